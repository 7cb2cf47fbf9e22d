/*
 * Copies the last-melodies spinner's value into the continuator's setKeepNLastMelodies setting on
 * each change.
 */
package ctor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SettingsPanel$52 implements ChangeListener {

    final SettingsPanel panel;

    SettingsPanel$52(SettingsPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent changeevent) {
        // The unboxing cast expects the spinner to hold an Integer.
        panel.continuator.setKeepNLastMelodies((Integer) panel.lastMelodiesSpinner.getValue());
    }
}
