/*
 * Copies the transpose checkbox state into the continuator on each click, then calls
 * updateInfoText instead of setStatus.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$5 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$5(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.setTranspose(panel.transposeCheckBox.isSelected());
        panel.updateInfoText();
    }
}
