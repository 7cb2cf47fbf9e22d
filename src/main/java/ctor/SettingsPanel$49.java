/*
 * Sets the repetition policy of the continuator's memory to AvoidanceLevel.tryHarder; the other
 * handlers set nothing and tryToAvoid.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seldevik.AvoidanceLevel;

class SettingsPanel$49 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$49(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        panel.continuator.getMemory().setRepetitionPolicy(AvoidanceLevel.tryHarder);
    }
}
