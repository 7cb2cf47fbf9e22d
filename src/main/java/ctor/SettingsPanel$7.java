/*
 * Selects output type 1 on the continuator, then sets the panel status to true, when its action
 * fires.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$7 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$7(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.setOutputType(1);
        panel.setStatus(true);
    }
}
