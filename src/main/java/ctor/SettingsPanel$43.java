/*
 * Applies the selected key and mode, ticks the enforce checkbox to match, then calls
 * setStatus(true).
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$43 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$43(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.applyKey(panel.keyCombo.getSelectedItem(), panel.getModeCombo().getSelectedItem());
        // setSelected in code fires no ActionEvent, so no action listener on the checkbox runs.
        panel.getEnforceKeyCheckBox().setSelected(true);
        panel.setStatus(true);
    }
}
