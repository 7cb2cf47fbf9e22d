package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$19 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$19(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Unlike the other output-type handlers, this one turns history mode on.
        panel.engine.setOutputType(7);
        panel.getOutputDisplay().setHistoryMode(true);
    }
}
