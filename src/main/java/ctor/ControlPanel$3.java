package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$3 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$3(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // No upper bound on max order; the field is updated before the engine.
        int k = panel.engine.getMaxOrder();
        k++;
        panel.maxOrderField.setText("" + k);
        panel.engine.setMaxOrder(k);
    }
}
