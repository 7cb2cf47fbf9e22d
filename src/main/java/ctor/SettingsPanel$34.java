/*
 * Resets the continuator through reset2 and blanks the empty-view messages of the input and output
 * views.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$34 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$34(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ae) {
        // The null check lets both views be cleared even when no continuator is attached.
        if (panel.continuator != null) panel.continuator.reset2();
        panel.inputView.setEmptyMessage("");
        panel.outputView.setEmptyMessage("");
    }
}
