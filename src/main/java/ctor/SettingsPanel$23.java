/*
 * Listener bound to one SettingsPanel whose actionPerformed is empty, so events change no state.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$23 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$23(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ae) {
    }
}
