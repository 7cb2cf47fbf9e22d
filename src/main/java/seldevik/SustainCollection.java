/*
 * Control-change list that answers pedal questions about notes; both methods scan in list order
 * and assume the changes are sorted by start.
 */
package seldevik;

public class SustainCollection extends EventList<ControlChange> {

	public boolean isSustainedAt(Note n) {
		float time = n.getEnd();
		// The result is the state of the last change starting before the note's end: a pedal value
		// of 127 at beat 2 and 0 at beat 5 make a note ending at 4 sustained.
		boolean down = false;
		for (ControlChange d : getEvents()) {
			if (d.getStart() >= time)
				break;
			down = isPedalDown(d);
		}
		return down;
	}

	private boolean isPedalDown(ControlChange d) {
		// Values of 64 and up count as pedal down; the controller number is not checked.
		return d.getValue2() >= 64;
	}

	public float getDuration(Note n) {
		ThreadTimer tt = ThreadTimer.getTimer("getDurationFor").joinGroup(
				"SustainCollection").start();
		// Finds the first release after the note ends and measures from the note's start to that
		// release's end: a note from 1 to 3 and a release at 6 give 5. With no later release the
		// note's own length is returned, and the timer is stopped before either return.
		for (ControlChange d : getEvents()) {
			if (d.getStart() <= n.getEnd())
				continue;
			if (isPedalDown(d)) {
				continue;
			}
			tt.stop();
			return d.getEnd() - n.getStart();
		}
		tt.stop();
		return n.getLength();
	}
}
