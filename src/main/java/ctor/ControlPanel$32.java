package ctor;

import compo.Compositor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$32 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$32(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // A new Compositor window sharing this engine opens on every click.
        new Compositor(panel.engine).createFrame();
    }
}
