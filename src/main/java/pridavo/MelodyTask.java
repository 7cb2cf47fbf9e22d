/*
 * MidiShare task holding one melody; when executed, it asks the timeline panel to play the answer
 * after that melody at the execution time.
 */
package pridavo;

import grame.midishare.MidiAppl;
import grame.midishare.MidiTask;

import seldevik.Melody;

public class MelodyTask extends MidiTask {

	private TimeLinePanel performer;
	private Melody melody;

	public MelodyTask(TimeLinePanel player, Melody melody) {
		super();
		this.performer = player;
		this.melody = melody;
	}

	@Override
	public void Execute(MidiAppl arg0, long arg1) {
		performer.playAnswerAfter(melody, arg1);
	}

	

}
