/*
 * Fills the graph info area from describeStats, sets the clear memory button's icon from the
 * memory's contents, then repaints.
 */
package ctor;

import javax.swing.ImageIcon;

class SettingsPanel$41 implements Runnable {

    final SettingsPanel panel;

    SettingsPanel$41(SettingsPanel panel) {
        this.panel = panel;
    }

    public void run() {
        panel.getGraphInfoArea().setText(panel.describeStats());
        // A sequence count above zero picks the full trash icon and zero picks the empty one; both
        // images are loaded from the classpath.
        if (panel.continuator.getMemory().getSequenceCount() > 0)
            panel.clearMemoryButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/fulltrash.png")));
        else
            panel.clearMemoryButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/emptytrash.png")));
        panel.repaint();
    }
}
