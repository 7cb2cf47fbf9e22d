/*
 * Applies the chosen key and mode at once, marks enforcement as on, then calls setStatus(true).
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$44 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$44(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.applyKey(panel.keyCombo.getSelectedItem(), panel.getModeCombo().getSelectedItem());
        // Ticking in code raises no ActionEvent, so the key is not applied a second time by a
        // checkbox listener.
        panel.getEnforceKeyCheckBox().setSelected(true);
        panel.setStatus(true);
    }
}
