package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$2 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$2(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Opening the load dialog is left entirely to the engine.
        panel.engine.showLoadDialog();
    }
}
