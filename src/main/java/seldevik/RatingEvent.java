/*
 * Shared state of melody and piece ratings: the rated melody, the answer string and the liked
 * flag. isRating is true, and isMe matches "me" ignoring case, so "notMe" yields false.
 */
package seldevik;

public abstract class RatingEvent extends TrialEvent {
	protected Melody melody;
	protected boolean liked;
	protected String who;

	public RatingEvent(long l, String who, Melody melody, boolean liked) {
		super(l);
		this.who = who;
		this.melody = melody;
		this.liked = liked;
	}

	public boolean isLiked() {
		return liked;
	}

	@Override
	public boolean isRating() {
		return true;
	}

	@Override
	public Melody getMelody() {
		return melody;
	}

	public boolean isMe() {
		return who.equalsIgnoreCase("me");
	}

	public boolean isMelodyRating() {
		return true;
	}
}
