/*
 * Sets the repetition policy of the continuator's memory to AvoidanceLevel.tryToAvoid; the other
 * handlers set nothing and tryHarder.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seldevik.AvoidanceLevel;

class SettingsPanel$48 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$48(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        panel.continuator.getMemory().setRepetitionPolicy(AvoidanceLevel.tryToAvoid);
    }
}
