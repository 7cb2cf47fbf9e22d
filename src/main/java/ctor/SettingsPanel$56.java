/*
 * Opens the continuator's save dialog when its action fires; the panel reference is its only
 * state.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$56 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$56(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.showSaveDialog();
    }
}
