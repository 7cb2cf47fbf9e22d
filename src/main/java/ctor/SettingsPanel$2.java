/*
 * Asks the continuator to show its load dialog; nothing on the panel is read or changed here.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$2 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$2(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.showLoadDialog();
    }
}
