package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$31 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$31(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Switches to output type 9 without refreshing the other controls.
        panel.engine.setOutputType(9);
        panel.getOutputDisplay().setHistoryMode(false);
    }
}
