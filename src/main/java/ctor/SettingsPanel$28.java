/*
 * Copies the input tabs' selected index to the response tabs whenever the input selection changes.
 */
package ctor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SettingsPanel$28 implements ChangeListener {

    final SettingsPanel panel;

    SettingsPanel$28(SettingsPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent evt) {
        // For example, choosing input tab 1 selects response tab 1, while choosing tab 2 or higher
        // leaves the response tabs where they were.
        int k = panel.inputTabs.getSelectedIndex();
        // only the first two tabs have a counterpart
        if (k < 2) {
            panel.getResponseTabs().setSelectedIndex(k);
        }
    }
}
