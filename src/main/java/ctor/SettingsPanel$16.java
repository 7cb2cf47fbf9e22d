/*
 * Turns keeping of the last melodies on or off from the keep-last checkbox, then calls
 * updateInfoText.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$16 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$16(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // When ticked, the spinner is enabled and its Integer value is passed on; when cleared,
        // the spinner is disabled and -1 is passed instead.
        if (panel.keepLastCheckBox.isSelected()) {
            panel.getLastMelodiesSpinner().setEnabled(true);
            panel.continuator.setKeepNLastMelodies((Integer) panel.getLastMelodiesSpinner().getValue());
        } else {
            panel.getLastMelodiesSpinner().setEnabled(false);
            panel.continuator.setKeepNLastMelodies(-1);
        }
        panel.updateInfoText();
    }
}
