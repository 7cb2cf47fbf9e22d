package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$44 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$44(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Same as changing the scale type: applies the scale and ticks quantize.
        panel.setScale(panel.scaleTypeCombo.getSelectedItem(), panel.getScaleRootCombo().getSelectedItem());
        panel.getQuantizeCheckBox().setSelected(true);
        panel.updateControls(true);
    }
}
