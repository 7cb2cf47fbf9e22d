package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$7 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$7(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Like type 0, output type 1 leaves history mode as it is.
        panel.engine.setOutputType(1);
        panel.updateControls(true);
    }
}
