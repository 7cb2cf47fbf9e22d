/*
 * Label that blinks by running a Swing timer every 200 ms, starting at once, with each tick
 * handled by a ColorBlinker.
 */
package seldevik;

import javax.swing.JLabel;
import javax.swing.Timer;

public class BlinkLabel extends JLabel {
	boolean blinkOn = true;
	private Timer blinkTimer;

	private void restartTimer() {
		// renew timer if exists
		if (blinkTimer != null) {
			// The old timer is stopped before the new one is made, so a restart never leaves two
			// timers running.
			blinkTimer.stop();
		}
		blinkTimer = new Timer(200, new ColorBlinker(this, this));
		blinkTimer.setInitialDelay(0);
		blinkTimer.start();
	}

	public void stopBlinking() {
		if (blinkTimer != null) {
			blinkTimer.stop();
		}
	}

	public void startBlinking() {
		restartTimer();
	}
}
