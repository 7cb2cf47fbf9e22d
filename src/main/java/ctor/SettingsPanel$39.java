/*
 * Shows the name of the memory's current mapper in the viewpoint info field, then repaints the
 * panel.
 */
package ctor;

class SettingsPanel$39 implements Runnable {

    final SettingsPanel panel;

    SettingsPanel$39(SettingsPanel panel) {
        this.panel = panel;
    }

    public void run() {
        panel.getViewpointInfoField().setText(panel.continuator.getMemory().getMapper().getName());
        panel.repaint();
    }
}
