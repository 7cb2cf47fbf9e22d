/*
 * Adds one to the continuator's loop count on each click, shows the new value in orderField, then
 * stores it back; no upper limit is checked.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$1 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$1(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        int k = panel.continuator.getNbLoops();
        k++;
        panel.orderField.setText("" + k);
        panel.continuator.setNbLoops(k);
    }
}
