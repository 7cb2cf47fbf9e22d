package seldevik;

/**
 * Labels an element with its mean pitch truncated, e.g. 60.7 gives "pitch = 60".
 */
public class PitchLabeler implements NoteLabeler {

	public PitchLabeler() {}

	@Override
	public String labelFor( MusicElement item ) {
		return "pitch = " + (int) item.getMeanPitch();
	}
}
