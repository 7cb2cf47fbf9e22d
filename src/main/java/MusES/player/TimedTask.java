/*
 * Reports its run date plus a fixed offset to a listener: date 1000 with offset 50 gives 1050.
 */
package MusES.player;

import grame.midishare.MidiAppl;
import grame.midishare.MidiTask;

public class TimedTask extends MidiTask {
	TimerListener listener;
	int offset;

	public TimedTask(TimerListener listener, int offset) {
		this.listener = listener;
		this.offset = offset;
	}

	public void Execute(MidiAppl appl, long date) {
		listener.onTimer(date + offset, this);
	}

}
