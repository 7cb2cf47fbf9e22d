/*
 * Sets output type 9 and takes the output view out of history mode, without calling setStatus,
 * unlike the type 5 handler.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$31 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$31(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.setOutputType(9);
        panel.getOutputView().setHistoryMode(false);
    }
}
