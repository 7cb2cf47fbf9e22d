/*
 * Forwards MidiShare task callbacks to a CompositionPanel, tagged with its track index: Execute
 * reports a tick with its time, and stopTrack reports that the track stopped.
 */
package compo;

import grame.midishare.MidiAppl;
import grame.midishare.MidiTask;

public class TrackTask extends MidiTask {

    private CompositionPanel take;
    private int trackIndex;

    public TrackTask(CompositionPanel take, int trackIndex) {
        this.take = take;
        this.trackIndex = trackIndex;
    }

    public void Execute(MidiAppl appl, long time) {
        take.onTick(this, trackIndex, time);
    }
    
    public void stopTrack() {
        take.onTaskStopped(trackIndex);
    }
}
