/*
 * Subtracts one from the continuator's loop count on each click, shows it in orderField and stores
 * it back.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$12 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$12(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        int k = panel.continuator.getNbLoops();
        // At -1 or below nothing changes, so from 0 one click gives -1 and later clicks do
        // nothing.
        if (k <= -1) {
            return;
        }
        k--;
        panel.orderField.setText("" + k);
        panel.continuator.setNbLoops(k);
    }
}
