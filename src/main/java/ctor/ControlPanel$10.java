package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$10 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$10(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Output type 4 always turns history mode off on the display.
        panel.engine.setOutputType(4);
        panel.getOutputDisplay().setHistoryMode(false);
    }
}
