/*
 * On its action, asks the panel to show its viewer; the listener keeps no state beyond the panel.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$54 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$54(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        panel.showViewer();
    }
}
