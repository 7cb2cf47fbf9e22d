package ctor;

import MusES.player.AbstractInteractor;

import seldevik.Melody;

public class PhraseRecorder extends AbstractInteractor {

	public PhraseRecorder() {
		super("MidiShareRecorder");
		System.out.println("midishare recorder: " + holdTime);
	}

	/**
	 * to use with a continuator
	 */
	public PhraseRecorder(AbstractContinuator ctor) {
		super("ContinuatorRecorder");
		// Detached from the sequencer and connected to the continuator's output, so it hears the
		// continuator's events rather than live input.
		disconnectFromSequencer();
		ctor.connectTo(this);
		System.out.println("ctor recorder: "+ holdTime);
	}
	
	@Override
	public void onNotesReady(Melody phrase) {}

	@Override
	public void setHoldTime(int t) {
		super.setHoldTime(t);
		System.out.println("phraseThreshod changed to : "+ t);
	}

	

}
