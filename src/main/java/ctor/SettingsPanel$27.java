/*
 * Applies a preset: memory rhythm, memory amplitude and continuation buttons, with rhythm 0,
 * velocity 0 and output 2, then calls setStatus(false).
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$27 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$27(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Selecting in code fires no ActionEvent, so each radio button is paired with its own
        // continuator setter.
        panel.getMemoryButton().setSelected(true);
        panel.continuator.setRhythmType(0);
        panel.getMemoryAmplitudeButton().setSelected(true);
        panel.continuator.setVelocityType(0);
        panel.getContinuationButton().setSelected(true);
        panel.continuator.setOutputType(2);
        panel.setStatus(false);
    }
}
