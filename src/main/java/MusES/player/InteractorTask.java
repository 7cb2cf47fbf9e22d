package MusES.player;

import grame.midishare.MidiAppl;
import grame.midishare.MidiTask;

/**
 * A task that flushes the chord collected by an interactor.
 */
public class InteractorTask extends MidiTask {

	private AbstractInteractor interactor;

	/**
	 * One instance per interactor, reused for every chord.
	 */
	public InteractorTask(AbstractInteractor interactor) {
		this.interactor = interactor;
	}

	public void Execute(MidiAppl aAppl, long aDate) {
		interactor.flushChord();
	}
}
