package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$5 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$5(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Copies the checkbox to the engine and reports the settings change.
        panel.engine.setTranspose(panel.transposeCheckBox.isSelected());
        panel.settingsChanged();
    }
}
