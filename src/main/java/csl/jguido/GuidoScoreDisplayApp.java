/*
 * Shows incoming melodies as score text in a display panel. The constructor starts a background
 * thread that, while notes are active, converts them to GMN text and publishes it under the
 * "melody" parameter, then sleeps updateInterval ms. The panel from createPanel receives that
 * parameter. release() ends the loop by clearing displayThread.
 */
package csl.jguido;

import MusES.player.AbstractInteractor;

import seldevik.Melody;
import seldevik.GmnConverter;
import seldevik.InteractorPanel;

public class GuidoScoreDisplayApp extends AbstractInteractor {
	protected static long updateInterval = 50;
	volatile Thread displayThread;
	
	public GuidoScoreDisplayApp() {
		super("GuidoScoreDisplay");
		startDisplayThread();
		displayScore(initialMelody());
	}
	
	private Melody initialMelody() {
		Melody mel = Melody.parse("[C4{2, 3}10]");
		return mel;
	}

	@Override
	public void release() {
		super.release();
		displayThread = null;
	}
	
	private void startDisplayThread() {
		displayThread = new Thread() {
			public void run() {
				// runs until release() clears displayThread
				while(displayThread == Thread.currentThread()) {
					if(hasActiveNotes()) {
						displayScore(getActiveNotes());
					}
					try {
						sleep(updateInterval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		displayThread.start();
	}

	@Override
	public void onNotesReady(Melody m) {}
	
	private void displayScore(Melody mel) {
		// Timing wraps both conversion steps and the notification. For example, 12 ms of work
		// gives a 24 ms interval, and work under 1 ms truncates to 0.
		long before = System.nanoTime();
		String gmn = GmnConverter.buildGmn(mel);
		gmn = GmnConverter.applyMidi2Gmn(gmn);
		notifyObjectParameter("melody", gmn);
		// the refresh interval is twice the time spent rendering
		updateInterval = ((System.nanoTime() - before) / 1000000) * 2;
	}
	
	@Override
	public InteractorPanel createPanel() {
		return new ScoreDisplayView(this);
	}	
}
