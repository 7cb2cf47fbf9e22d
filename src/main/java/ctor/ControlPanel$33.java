package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$33 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$33(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Output type 20 turns history mode off, then refreshes the controls.
        panel.engine.setOutputType(20);
        panel.getOutputDisplay().setHistoryMode(false);
        panel.updateControls(true);
    }
}
