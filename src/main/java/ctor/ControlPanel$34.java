package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$34 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$34(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ae) {
        // The engine reset is skipped when there is no engine, but both views are always cleared.
        if (panel.engine != null) panel.engine.reset2();
        panel.inputView.setContent("");
        panel.outputView.setContent("");
    }
}
