// Stands in for MidiShare: a task run once at its date by the router in Midi, unless forgotten.
package grame.midishare;

public abstract class MidiTask {
	Midi.Item pending;

	public void Execute(MidiAppl appl, long date) {
	}

	public void Forget() {
		Midi.forget(this);
	}
}
