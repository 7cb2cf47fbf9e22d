package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seldevik.AvoidanceLevel;

class ControlPanel$49 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$49(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        // Sets tryHarder on the memory; no settings notice or refresh follows.
        panel.engine.getMemory().setAvoidanceLevel(AvoidanceLevel.tryHarder);
    }
}
