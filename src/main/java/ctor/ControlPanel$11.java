package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$11 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$11(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Rhythm type 0, then controls refresh to match the new setting.
        panel.engine.setRhythmType(0);
        panel.updateControls(true);
    }
}
