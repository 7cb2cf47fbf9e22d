package ctor;

import seldevik.Melody;

/**
 * Polling thread; it stops once panel.updateThread refers to a different thread.
 */
class ControlPanel$38 extends Thread {

    final ControlPanel panel;

    ControlPanel$38(ControlPanel panel) {
        this.panel = panel;
    }

    public void run() {
        // poll for new melodies until another thread replaces this one
        while (panel.updateThread == Thread.currentThread()) {
            if (panel.engine.hasNewMelody()) {
                Melody m = panel.engine.getNewMelody();
                panel.inputView.setContent(m.toChords(panel.engine.getMaxLegatoRatio()));
                panel.invalidate();
            }
            try {
                // Polls every 100 ms; an interrupt is printed and the loop keeps running.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
