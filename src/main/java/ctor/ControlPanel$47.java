package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seldevik.AvoidanceLevel;

class ControlPanel$47 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$47(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        // The avoidance level is set on the engine's memory, not on the engine itself.
        panel.engine.getMemory().setAvoidanceLevel(AvoidanceLevel.nothing);
    }
}
