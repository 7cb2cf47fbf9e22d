/*
 * Passes the end tonic checkbox state to the continuator's setQuantizeLastNote, then calls
 * setStatus(true) once it is stored.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$46 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$46(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.setQuantizeLastNote(panel.endTonicCheckBox.isSelected());
        panel.setStatus(true);
    }
}
