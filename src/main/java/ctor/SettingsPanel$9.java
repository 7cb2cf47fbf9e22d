/*
 * Selects output type 3 on the continuator, then sets the panel status to true.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$9 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$9(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.continuator.setOutputType(3);
        // Unlike types 0 and 1, this choice also turns the output view's history mode off.
        panel.getOutputView().setHistoryMode(false);
        panel.setStatus(true);
    }
}
