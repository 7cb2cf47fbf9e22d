/*
 * Passes the threshold spinner's value to the continuator as the hold time on each change, then
 * calls updateInfoText.
 */
package ctor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SettingsPanel$50 implements ChangeListener {

    final SettingsPanel panel;

    SettingsPanel$50(SettingsPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent changeevent) {
        // The value is unboxed from Integer, so the spinner's model must hold Integer values.
        int k = (Integer) panel.thresholdSpinner.getValue();
        panel.continuator.setHoldTime(k);
        panel.updateInfoText();
    }
}
