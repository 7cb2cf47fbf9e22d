/*
 * Copies the response tabs' selected index to the input tabs on each change; SettingsPanel$28
 * copies the other way for the first two tabs.
 */
package ctor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SettingsPanel$22 implements ChangeListener {

    final SettingsPanel panel;

    SettingsPanel$22(SettingsPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent e) {
        // keep both tab panes on the same tab
        panel.getInputTabs().setSelectedIndex(panel.responseTabs.getSelectedIndex());
    }
}
