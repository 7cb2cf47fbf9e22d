package ctor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ControlPanel$52 implements ChangeListener {

    final ControlPanel panel;

    ControlPanel$52(ControlPanel panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent changeevent) {
        // Applies each spinner change directly, without reporting a settings change.
        panel.engine.setKeepNLastMelodies((Integer) panel.keepLastMelodiesSpinner.getValue());
    }
}
