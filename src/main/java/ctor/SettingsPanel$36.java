/*
 * Passes the viewpoint combo's selected item, cast to String, to setProjectorType, then notifies
 * the panel through onChanged.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$36 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$36(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.setProjectorType((String) panel.viewpointCombo.getSelectedItem());
        panel.onChanged();
    }
}
