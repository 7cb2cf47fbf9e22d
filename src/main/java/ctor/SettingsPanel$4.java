/*
 * Click handler that lowers the engine's max order by one, writing the new value to the limit
 * field before passing it to the engine.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$4 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$4(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        int k = panel.continuator.getMaxOrder();
        // Max order never goes below 0; at 0 the click does nothing.
        if (k <= 0) {
            return;
        }
        k--;
        // From 3, the field and the engine both become 2.
        panel.limitField.setText("" + k);
        panel.continuator.setMaxOrder(k);
    }
}
