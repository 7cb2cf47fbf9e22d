package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$46 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$46(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Copies the checkbox to the engine and refreshes the dependent controls afterwards.
        panel.engine.setQuantizeLastNote(panel.quantizeLastNoteCheckBox.isSelected());
        panel.updateControls(true);
    }
}
