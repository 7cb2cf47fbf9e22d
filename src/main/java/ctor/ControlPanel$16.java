package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControlPanel$16 implements ActionListener {

    final ControlPanel panel;

    ControlPanel$16(ControlPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Unticking disables the spinner and sends -1; the spinner keeps its value and it is sent
        // again when ticked.
        if (panel.keepLastMelodiesCheckBox.isSelected()) {
            panel.getKeepLastMelodiesSpinner().setEnabled(true);
            panel.engine.setKeepNLastMelodies((Integer) panel.getKeepLastMelodiesSpinner().getValue());
        } else {
            panel.getKeepLastMelodiesSpinner().setEnabled(false);
            panel.engine.setKeepNLastMelodies(-1);
        }
        panel.settingsChanged();
    }
}
