package ctor;

class ControlPanel$39 implements Runnable {

    final ControlPanel panel;

    ControlPanel$39(ControlPanel panel) {
        this.panel = panel;
    }

    public void run() {
        // Shows the summary of the memory's current item, then repaints the panel.
        panel.getMemoryLabel().setText(panel.engine.getMemory().getCurrentItem().getSummary());
        panel.repaint();
    }
}
