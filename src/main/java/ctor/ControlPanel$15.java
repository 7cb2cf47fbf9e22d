package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$15 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$15(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // The engine flag copies the checkbox state, then controls refresh from it.
        panel.engine.setAutoStart(panel.autoStartCheckBox.isSelected());
        panel.updateControls(true);
    }
}
