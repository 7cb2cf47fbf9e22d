package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$25 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$25(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Preset: interval rhythm, piano velocity, output type 1; each button is selected
        // alongside its engine value so both agree.
        panel.getRhythmIntervalButton().setSelected(true);
        panel.engine.setRhythmType(2);
        panel.getVelocityPianoButton().setSelected(true);
        panel.engine.setVelocityType(1);
        panel.getOutputType1Button().setSelected(true);
        panel.engine.setOutputType(1);
        panel.updateControls(false);
    }
}
