package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$27 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$27(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Preset with no rhythm and no velocity, output type 2; buttons and engine values are set
        // in pairs.
        panel.getNoRhythmButton().setSelected(true);
        panel.engine.setRhythmType(0);
        panel.getNoVelocityButton().setSelected(true);
        panel.engine.setVelocityType(0);
        panel.getOutputType2Button().setSelected(true);
        panel.engine.setOutputType(2);
        panel.updateControls(false);
    }
}
