package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$55 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$55(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Playback stops first, so continuing from input starts with nothing playing.
        panel.engine.stopPlayback();
        panel.engine.continueFromInput();
    }
}
