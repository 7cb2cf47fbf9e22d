/*
 * Stops the continuator's playback and then has it continue from the input, in that order, when
 * its action fires.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$55 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$55(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.stopPlayback();
        panel.continuator.continueFromInput();
    }
}
