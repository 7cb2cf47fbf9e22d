package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seldevik.Scale;

class ControlPanel$42 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$42(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        // Ticking applies the selected scale type and root; unticking clears the quantizer, and
        // the Scale cast on null selects which setQuantizer overload runs.
        if (panel.quantizeCheckBox.isSelected()) {
            panel.setScale(panel.scaleTypeCombo.getSelectedItem(), panel.getScaleRootCombo().getSelectedItem());
        } else
            panel.engine.setQuantizer((Scale) null);
        panel.updateControls(true);
    }
}
