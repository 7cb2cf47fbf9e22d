/*
 * Hands the click to the panel's resetDefaults; this listener sets nothing itself.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$29 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$29(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.resetDefaults();
    }
}
