package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$6 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$6(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Leaves history mode unchanged, unlike the type 2 and 3 handlers.
        panel.engine.setOutputType(0);
        panel.updateControls(true);
    }
}
