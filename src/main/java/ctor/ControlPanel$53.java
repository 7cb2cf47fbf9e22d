package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$53 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$53(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Only stops playback; continuing from input is a separate action.
        panel.engine.stopPlayback();
    }
}
