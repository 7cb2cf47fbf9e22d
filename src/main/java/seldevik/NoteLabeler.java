package seldevik;

/**
 * Turns a music element into the text shown as its label.
 */
public interface NoteLabeler {

	public String labelFor( MusicElement item );
	
}
