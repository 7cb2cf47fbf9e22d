package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$36 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$36(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // An empty selection passes null to showMessage; the cast accepts null.
        panel.showMessage((String) panel.messageComboBox.getSelectedItem());
        panel.onChanged();
    }
}
