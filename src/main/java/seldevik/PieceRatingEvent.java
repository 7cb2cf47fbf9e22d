/*
 * Rating of a composed piece, serialized with "ratePiece" in the same layout as a melody rating.
 * isMelodyRating returns false, which is what tells it apart from a melody rating.
 */
package seldevik;

import java.util.List;

public class PieceRatingEvent extends RatingEvent {

	public PieceRatingEvent(long l, String who, Melody melody, boolean liked) {
		super(l, who, melody, liked);
	}

	@Override
	public String toString() {
		return time + ":" + "ratePiece:" + melody + ":" + liked;
	}

	@Override
	public String serialize(List<Melody> melodies) {
		return time + ":" + "ratePiece:" + melodies.indexOf(melody) + ":"
				+ who + ":" + liked;

	}

	@Override
	public boolean isMelodyRating() {
		return false;
	}

	@Override
	public String toShortString() {
		return time + " : " + "Piece: " + who + " : " + liked;

	}
}
