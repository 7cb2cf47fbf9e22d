/*
 * Sets the continuator's output type to 4 and takes the output view out of history mode, without
 * calling setStatus afterwards.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$10 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$10(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.setOutputType(4);
        panel.getOutputView().setHistoryMode(false);
    }
}
