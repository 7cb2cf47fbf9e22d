/*
 * Trial event logging that a melody was played at a given time; its serialized form stores the
 * melody's list index, which TrialEvent.parse maps back.
 */
package seldevik;

import java.util.List;

public class ListenEvent extends TrialEvent {
	private Melody melody;

	public ListenEvent(long l, Melody melody) {
		super(l);
		this.melody = melody;
	}

	@Override
	public String toString() {
		return time + ":" + "listen:" + melody;
	}

	@Override
	public String serialize(List<Melody> melodies) {
		// indexOf gives -1 when the melody is not in the list.
		return time + ":" + "listen:" + melodies.indexOf(melody);
	}

	@Override
	public Melody getMelody() {
		return melody;
	}

	@Override
	public String toShortString() {
		return time + ":" + "listen";

	}
}
