/*
 * Passes the MIDI thru checkbox state to the panel's own setMidiThru rather than to the
 * continuator, then calls updateInfoText.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$21 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$21(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.setMidiThru(panel.midiThruCheckBox.isSelected());
        panel.updateInfoText();
    }
}
