package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$30 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$30(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Same no-rhythm, no-velocity preset as the output type 2 one, but with output type 9;
        // buttons mirror engine values.
        panel.getNoRhythmButton().setSelected(true);
        panel.engine.setRhythmType(0);
        panel.getNoVelocityButton().setSelected(true);
        panel.engine.setVelocityType(0);
        panel.getOutputType9Button().setSelected(true);
        panel.engine.setOutputType(9);
        panel.updateControls(false);
    }
}
