package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$26 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$26(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Same preset as the output type 1 one but with output type 3; buttons and engine values
        // are set in pairs.
        panel.getRhythmIntervalButton().setSelected(true);
        panel.engine.setRhythmType(2);
        panel.getVelocityPianoButton().setSelected(true);
        panel.engine.setVelocityType(1);
        panel.getOutputType3Button().setSelected(true);
        panel.engine.setOutputType(3);
        panel.updateControls(false);
    }
}
