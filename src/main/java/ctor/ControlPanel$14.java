package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$14 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$14(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Rhythm type 2, the same value the interval presets set.
        panel.engine.setRhythmType(2);
        panel.updateControls(true);
    }
}
