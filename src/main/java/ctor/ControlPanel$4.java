package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$4 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$4(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        int k = panel.engine.getMaxOrder();
        // Max order never goes below 0; at 0 the click does nothing.
        if (k <= 0) {
            return;
        }
        k--;
        panel.maxOrderField.setText("" + k);
        panel.engine.setMaxOrder(k);
    }
}
