package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$35 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$35(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Output type 20 (single notes only); history mode off and controls refreshed afterwards.
        panel.continuator.setOutputType(20);
        panel.getOutputView().setHistoryMode(false);
        panel.setStatus(true);
    }
}
