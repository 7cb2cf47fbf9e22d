package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$21 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$21(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Copies the checkbox state to the engine and reports the settings change.
        panel.engine.setOptionEnabled(panel.optionCheckBox.isSelected());
        panel.settingsChanged();
    }
}
