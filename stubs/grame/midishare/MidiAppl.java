// Stands in for MidiShare: an application of the in-process router in Midi.
package grame.midishare;

public class MidiAppl {
	public int refnum = -1;
	public long filter = Midi.newFilter();

	public void Open(String name) throws MidiException {
		refnum = Midi.open(name, this);
	}

	public void Close() {
		Midi.Close(refnum);
	}

	/** Called on the router's thread with a copy the application owns and must free. */
	public void ReceiveAlarm(long event) {
		Midi.FreeEv(event);
	}

	public void ScheduleTask(MidiTask task, long date) {
		Midi.schedule(this, task, date);
	}
}
