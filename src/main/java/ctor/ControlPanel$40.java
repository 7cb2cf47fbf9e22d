package ctor;

class ControlPanel$40 implements Runnable {

    final ControlPanel panel;

    ControlPanel$40(ControlPanel panel, float ratio) {
        this.panel = panel;
        this.ratio = ratio;
    }

    public void run() {
        // A ratio of 12.5 is shown as "12.5ms".
        panel.timeLabel.setText("" + ratio + "ms");
    }

    final float ratio;
}
