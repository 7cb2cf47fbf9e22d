package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$56 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$56(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // The save dialog is left entirely to the engine.
        panel.engine.showSaveDialog();
    }
}
