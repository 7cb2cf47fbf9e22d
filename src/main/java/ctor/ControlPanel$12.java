package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$12 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$12(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        int k = panel.engine.getNbLoops();
        // Stops at -1: from 0 one more click gives -1, then further clicks do nothing.
        if (k <= -1) {
            return;
        }
        k--;
        panel.nbLoopsField.setText("" + k);
        panel.engine.setNbLoops(k);
    }
}
