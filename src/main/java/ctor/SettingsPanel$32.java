/*
 * Builds a new Compositor for the panel's continuator and calls its createFrame; every click
 * builds another one.
 */
package ctor;

import compo.Compositor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsPanel$32 implements ActionListener {

    final SettingsPanel panel;

    SettingsPanel$32(SettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        new Compositor(panel.continuator).createFrame();
    }
}
