/*
 * Applies a preset: three radio buttons plus the matching continuator values (rhythm 2, velocity
 * 1, output 3), then calls setStatus(false).
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$26 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$26(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // A button selected in code fires no action listener, so the continuator gets each value
        // right after its button.
        panel.getInputButtonOfGroup().setSelected(true);
        panel.continuator.setRhythmType(2);
        panel.getInputAmplitudeButton().setSelected(true);
        panel.continuator.setVelocityType(1);
        panel.getVariationButton().setSelected(true);
        panel.continuator.setOutputType(3);
        panel.setStatus(false);
    }
}
