package ctor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ControlPanel$50 implements ChangeListener {

    final ControlPanel panel;

    ControlPanel$50(ControlPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent changeevent) {
        // Assumes Integer spinner values; any other value type throws ClassCastException here.
        int k = (Integer) panel.parameterSpinner.getValue();
        panel.engine.setParameter(k);
        panel.settingsChanged();
    }
}
