package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$54 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$54(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        // Hands off to the panel; nothing on the engine changes here.
        panel.showViewer();
    }
}
