/*
 * Selects output type 0 on the continuator, then sets the panel status to true, when its action
 * fires.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$6 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$6(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.setOutputType(0);
        panel.setStatus(true);
    }
}
