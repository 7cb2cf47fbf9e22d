package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$37 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$37(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // The engine flag is copied directly; no settings-change notice or control refresh
        // follows.
        panel.engine.setAllowLooserViewpoint(panel.allowLooserViewpointCheckBox.isSelected());
    }
}
