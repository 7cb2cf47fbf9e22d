/*
 * Stops the continuator's playback when its action fires; nothing else on the panel changes.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$53 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$53(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.stopPlayback();
    }
}
