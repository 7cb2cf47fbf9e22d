/*
 * Sets the continuator's rhythm type to 1, then calls setStatus(true) once the new value is in
 * place.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$13 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$13(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.setRhythmType(1);
        panel.setStatus(true);
    }
}
