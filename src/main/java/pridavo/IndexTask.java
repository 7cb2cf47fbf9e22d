/*
 * MidiShare task whose execution passes its stored index and the execution time to the timeline
 * panel's runScheduledFrom.
 */
package pridavo;

import grame.midishare.MidiAppl;
import grame.midishare.MidiTask;

public class IndexTask extends MidiTask {
	private TimeLinePanel performer;
	private int index;

	public IndexTask(TimeLinePanel player, int index) {
		super();
		this.performer = player;
		this.index = index;
	}

	@Override
	public void Execute(MidiAppl arg0, long arg1) {
		performer.runScheduledFrom(index, arg1);
	}

}
