package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$45 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$45(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // The engine flag copies the checkbox, then the settings change is reported.
        panel.engine.setLearnInput(panel.learnInputCheckBox.isSelected());
        panel.settingsChanged();
    }
}
