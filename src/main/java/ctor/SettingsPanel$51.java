/*
 * Turns legato spinner changes into a ratio for the continuator and the input view, then refreshes
 * the info text.
 */
package ctor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SettingsPanel$51 implements ChangeListener {

    final SettingsPanel panel;

    SettingsPanel$51(SettingsPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent changeevent) {
        // Percent to ratio: a spinner value of 50 becomes 0.5f.
        float f = (float) ((Integer) panel.legatoSpinner.getValue()).intValue() / 100f;
        panel.continuator.setMaxLegatoRatio(f);
        panel.inputView.seekTo(f);
        panel.updateInfoText();
    }
}
