package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$20 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$20(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Output type 5 also turns history mode off and refreshes controls, unlike type 4.
        panel.engine.setOutputType(5);
        panel.getOutputDisplay().setHistoryMode(false);
        panel.updateControls(true);
    }
}
