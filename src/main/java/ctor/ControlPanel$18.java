package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$18 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$18(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Velocity type 1, matching the piano velocity button in the presets.
        panel.engine.setVelocityType(1);
        panel.updateControls(true);
    }
}
