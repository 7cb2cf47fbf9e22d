/*
 * Copies the learn input checkbox state into the continuator's learn-input flag, then calls
 * updateInfoText rather than setStatus.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$45 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$45(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.setLearnInput(panel.learnInputCheckBox.isSelected());
        panel.updateInfoText();
    }
}
