package ctor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Mirrors the display tab index onto the control tabs; later display tabs leave them unchanged.
 */
class ControlPanel$28 implements ChangeListener {

    final ControlPanel panel;

    ControlPanel$28(ControlPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent evt) {
        int k = panel.displayTabs.getSelectedIndex();
        // only the first two tabs have a counterpart
        if (k < 2) {
            panel.getControlTabs().setSelectedIndex(k);
        }
    }
}
