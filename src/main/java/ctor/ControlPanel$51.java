package ctor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ControlPanel$51 implements ChangeListener {

    final ControlPanel panel;

    ControlPanel$51(ControlPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent changeevent) {
        // The spinner holds a percentage: 150 becomes 1.5, sent to both the engine and the input
        // view.
        float f = (float) ((Integer) panel.legatoSpinner.getValue()).intValue() / 100f;
        panel.engine.setMaxLegatoRatio(f);
        panel.inputView.setLegatoRatio(f);
        panel.settingsChanged();
    }
}
