/*
 * Adds one to the continuator's maximum order on each click, shows it in limitField and stores it;
 * no upper limit is checked here.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$3 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$3(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        int k = panel.continuator.getMaxOrder();
        k++;
        panel.limitField.setText("" + k);
        panel.continuator.setMaxOrder(k);
    }
}
