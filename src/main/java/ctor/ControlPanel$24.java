package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$24 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$24(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // The radio button and the engine are set together so the display and the setting agree.
        panel.getOutputType0Button().setSelected(true);
        panel.engine.setOutputType(0);

        panel.updateControls(false);
    }
}
