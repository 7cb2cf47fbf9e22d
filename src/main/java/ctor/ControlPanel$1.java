package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$1 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$1(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // No upper bound; the field shows the new count before the engine gets it.
        int k = panel.engine.getNbLoops();
        k++;
        panel.nbLoopsField.setText("" + k);
        panel.engine.setNbLoops(k);
    }
}
