/*
 * Sets the continuator's rhythm type to 2, then calls setStatus(true) once the new value is in
 * place.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$14 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$14(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.setRhythmType(2);
        panel.setStatus(true);
    }
}
