/*
 * Rating of a melody trial. serialize writes the time, "rateMelody", the melody's list index, the
 * answer string and the liked flag, in the form TrialEvent.parse reads; toString leaves out the
 * answer string.
 */
package seldevik;

import java.util.List;

public class MelodyRatingEvent extends RatingEvent {

	public MelodyRatingEvent(long l, String who, Melody melody, boolean liked) {
		super(l, who, melody, liked);
	}

	@Override
	public String toString() {
		return time + ":" + "rateMelody:" + melody + ":" + liked;
	}

	@Override
	public String serialize(List<Melody> melodies) {
		return time + ":" + "rateMelody:" + melodies.indexOf(melody) + ":"
				+ who + ":" + liked;

	}

	@Override
	public String toShortString() {
		return time + " : " + "Melody: " + who + " : " + liked;

	}
}
