/*
 * Copies the quantize checkbox state into the continuator on each click, then calls
 * setStatus(true) with the new setting stored.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$15 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$15(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.setQuantize(panel.quantizeCheckBox.isSelected());
        panel.setStatus(true);
    }
}
