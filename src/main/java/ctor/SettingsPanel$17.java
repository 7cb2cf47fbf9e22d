/*
 * Sets the continuator's velocity type to 0, then calls setStatus(true) once the new value is in
 * place.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$17 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$17(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.setVelocityType(0);
        panel.setStatus(true);
    }
}
