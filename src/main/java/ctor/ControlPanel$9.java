package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$9 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$9(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Output type 3 also turns history mode off, then refreshes the controls.
        panel.engine.setOutputType(3);
        panel.getOutputDisplay().setHistoryMode(false);
        panel.updateControls(true);
    }
}
