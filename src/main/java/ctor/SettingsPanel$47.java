/*
 * Sets the repetition policy of the continuator's memory to AvoidanceLevel.nothing; the other
 * handlers set tryToAvoid and tryHarder.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seldevik.AvoidanceLevel;

class SettingsPanel$47 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$47(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        panel.continuator.getMemory().setRepetitionPolicy(AvoidanceLevel.nothing);
    }
}
