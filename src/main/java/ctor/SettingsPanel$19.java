/*
 * Sets output type 7 and, unlike the handlers for output types 4, 5 and 9, puts the output view
 * into history mode.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$19 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$19(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.setOutputType(7);
        panel.getOutputView().setHistoryMode(true);
    }
}
