package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$23 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$23(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ae) {
    }
}
