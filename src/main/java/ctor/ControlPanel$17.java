package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$17 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$17(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Velocity type 0, the value the no-velocity presets also use.
        panel.engine.setVelocityType(0);
        panel.updateControls(true);
    }
}
