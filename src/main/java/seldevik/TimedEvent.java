package seldevik;

/**
 * A GMN line stamped with the beat it happens at and the MIDI pitch it concerns; index is the
 * number its note's on and off events share.
 */
public class TimedEvent extends GmnElement {

	protected int index;

	protected float time;

	protected int pitch;

	public TimedEvent(int index, float time, int pitch) {
		this.index = index;
		this.time = time;
		this.pitch = pitch;
	}

	public float getTime() {
		return time;
	}
}
