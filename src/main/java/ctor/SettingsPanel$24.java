/*
 * Switches responses off: selects the no-response button, sets output type 0, then calls
 * setStatus(false) instead of true.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$24 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$24(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.getNoResponseButton().setSelected(true);
        panel.continuator.setOutputType(0);

        panel.setStatus(false);
    }
}
