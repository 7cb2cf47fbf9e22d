package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$13 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$13(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Rhythm type 1; controls are refreshed afterwards to reflect it.
        panel.engine.setRhythmType(1);
        panel.updateControls(true);
    }
}
