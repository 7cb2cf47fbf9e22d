package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$35 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$35(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Output type 21; history mode off and controls refreshed afterwards.
        panel.engine.setOutputType(21);
        panel.getOutputDisplay().setHistoryMode(false);
        panel.updateControls(true);
    }
}
