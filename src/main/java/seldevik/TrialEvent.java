/*
 * Base for timestamped events in the experiment log. Subclasses serialize themselves as
 * colon-separated fields with a melody index, and parse turns such a line back into an event
 * through the same melody list.
 */
package seldevik;

import java.util.List;

public abstract class TrialEvent {

	public static int LISTEN_TYPE = 0;
	public static int RATE_TYPE = 1;
	protected long time;

	public TrialEvent(long l) {
		time = l;
	}

	public abstract String serialize(List<Melody> melodies);

	public long getTime() {
		return time;
	}

	/**
	 * For example, "1200:rateMelody:3:me:true" becomes a MelodyRatingEvent at 1200 for
	 * melodies.get(3), with who "me" and liked true. An unknown type returns null, and an index of
	 * -1 makes get throw.
	 */
	public static TrialEvent parse(String line, List<Melody> melodies) {
		String[] parts = line.split(":");
		long time = Long.parseLong(parts[0]);
		String eventType = parts[1];
		if (eventType.equalsIgnoreCase("listen")) {
			int i = Integer.parseInt(parts[2]);
			return new ListenEvent(time, melodies.get(i));
		} else if (eventType.equalsIgnoreCase("rateMelody")) {
			int i = Integer.parseInt(parts[2]);
			String who = parts[3];// me or notMe
			boolean liked = Boolean.parseBoolean(parts[4]);
			return new MelodyRatingEvent(time, who, melodies.get(i), liked);
		} else if (eventType.equalsIgnoreCase("ratePiece")) {
			int i = Integer.parseInt(parts[2]);
			String who = parts[3];// me or notMe
			boolean liked = Boolean.parseBoolean(parts[4]);
			return new PieceRatingEvent(time, who, melodies.get(i), liked);
		} else {
			return null;
		}
	}

	public boolean isRating() {
		return false;
	}

	public Melody getMelody() {
		return null;
	}

	public String toShortString() {
		return this.toString();
	}
}
