/*
 * Applies a preset: three radio buttons plus the matching continuator values (rhythm 2, velocity
 * 1, output 1), then calls setStatus(false).
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$25 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$25(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Selecting a radio button in code fires no ActionEvent, so each continuator setter is
        // called directly next to its button.
        panel.getInputButtonOfGroup().setSelected(true);
        panel.continuator.setRhythmType(2);
        panel.getInputAmplitudeButton().setSelected(true);
        panel.continuator.setVelocityType(1);
        panel.getEchoButton().setSelected(true);
        panel.continuator.setOutputType(1);
        panel.setStatus(false);
    }
}
