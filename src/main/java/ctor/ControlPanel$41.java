package ctor;

import javax.swing.ImageIcon;

class ControlPanel$41 implements Runnable {

    final ControlPanel panel;

    ControlPanel$41(ControlPanel panel) {
        this.panel = panel;
    }

    public void run() {
        panel.getStatusLabel().setText(panel.getStatusText());
        // The full-trash icon shows whenever the memory holds at least one trashed item; both
        // icons load from the classpath root.
        if (panel.engine.getMemory().getTrashCount() > 0)
            panel.trashLabel.setIcon(new ImageIcon(getClass().getResource("/Miror/images/fulltrash.png")));
        else
            panel.trashLabel.setIcon(new ImageIcon(getClass().getResource("/Miror/images/emptytrash.png")));
        panel.repaint();
    }
}
