package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$43 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$43(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Picking a scale type applies it and ticks quantize so the checkbox reflects it.
        panel.setScale(panel.scaleTypeCombo.getSelectedItem(), panel.getScaleRootCombo().getSelectedItem());
        panel.getQuantizeCheckBox().setSelected(true);
        panel.updateControls(true);
    }
}
