package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$33 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$33(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Output type 21 (clusters only) turns history mode off, then refreshes the controls.
        panel.continuator.setOutputType(21);
        panel.getOutputView().setHistoryMode(false);
        panel.setStatus(true);
    }
}
