package ctor;

import seldevik.Melody;

/**
 * Polling thread; it stops once panel.thread refers to a different thread.
 */
class SettingsPanel$38 extends Thread {

    final SettingsPanel panel;

    SettingsPanel$38(SettingsPanel panel) {
        this.panel = panel;
    }

    public void run() {
        // poll for new melodies until another thread replaces this one
        while (panel.thread == Thread.currentThread()) {
            if (panel.continuator.hasActiveNotes()) {
                Melody m = panel.continuator.getActiveNotes();
                panel.inputView.setMelody(m.toChords(panel.continuator.getMaxLegatoRatio()));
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
