package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$29 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$29(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // The whole reset is handed to the panel's defaults routine.
        panel.resetDefaults();
    }
}
