/*
 * Turns key enforcement on or off from the enforce checkbox, then calls setStatus(true).
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seldevik.Scale;

class SettingsPanel$42 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$42(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        // When ticked, the selected key and mode are applied; when cleared, the quantizer is set
        // to null, and the cast to Scale fixes which setQuantizer overload is called.
        if (panel.enforceKeyCheckBox.isSelected()) {
            panel.applyKey(panel.keyCombo.getSelectedItem(), panel.getModeCombo().getSelectedItem());
        } else
            panel.continuator.setQuantizer((Scale) null);
        panel.setStatus(true);
    }
}
