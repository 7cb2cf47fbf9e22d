/*
 * Copies the relax checkbox state into the continuator's looser-viewpoint flag; no status or info
 * refresh follows.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$37 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$37(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.setAllowLooserViewpoint(panel.relaxCheckBox.isSelected());
    }
}
