package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$8 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$8(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Output type 2 turns history mode off before the controls refresh.
        panel.engine.setOutputType(2);
        panel.getOutputDisplay().setHistoryMode(false);
        panel.updateControls(true);
    }
}
