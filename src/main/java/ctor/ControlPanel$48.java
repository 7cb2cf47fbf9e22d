package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seldevik.AvoidanceLevel;

class ControlPanel$48 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$48(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        // Sets tryToAvoid on the memory; the panel is not refreshed afterwards.
        panel.engine.getMemory().setAvoidanceLevel(AvoidanceLevel.tryToAvoid);
    }
}
