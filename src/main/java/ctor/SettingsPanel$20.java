/*
 * Sets output type 5 and turns off history mode in the output view, then calls setStatus(true),
 * which the type 4 and 9 handlers skip.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$20 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$20(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.setOutputType(5);
        panel.getOutputView().setHistoryMode(false);
        panel.setStatus(true);
    }
}
