package ctor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Mirrors the settings tab index onto the view tabs, which need a tab at each such index.
 */
class ControlPanel$22 implements ChangeListener {

    final ControlPanel panel;

    ControlPanel$22(ControlPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent e) {
        // keep both tab panes on the same tab
        panel.getViewTabs().setSelectedIndex(panel.settingsTabs.getSelectedIndex());
    }
}
