/*
 * Shows the ratio given at construction in cpuField, with "ms" appended; for example, 2.5 becomes
 * "2.5ms".
 */
package ctor;

class SettingsPanel$40 implements Runnable {

    final SettingsPanel panel;

    SettingsPanel$40(SettingsPanel panel, float ratio) {
        this.panel = panel;
        this.ratio = ratio;
    }

    public void run() {
        panel.cpuField.setText("" + ratio + "ms");
    }

    final float ratio;
}
