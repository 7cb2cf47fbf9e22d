/*
 * Holds one phrase of a composition together with the memory it was built from and an int type
 * code. The type code alone decides the segment's display name, its color and how it is parsed
 * back from text. nameOf and parseType map codes to names and back, and case-insensitive matching
 * lets the names that nameOf produces parse back to the same codes.
 */
package compo;

import java.awt.Color;

import seldevik.MusicElement;
import seldevik.Phrase;
import seldevik.PhraseSelector;
import seldevik.ScoreRollPanel;

/**
 * This class encapsulates a phrase generated from a model and with its context. The context represents the model used to produce
 * the phrase.
 *
 */
public class Segment {

	/**
	 * These codes are the segment types used by Compositor.generate. They are separate from the
	 * solver numbers in generateContinuation.
	 */
	public static final int STATEMENT = 2;
	public static final int QUESTION = 7;
	public static final int VARIATION = 1;
	public static final int CONTINUATION = 0;
	public static final int CONCLUSION = 4;
	public static final int ANSWER = 3;
	public static final int REST = 6;
	public static final int ORIGINAL = 5;
	public static final int COPY = 8;
	
	private Phrase statement;
	
	private int type = 0;
	private PhraseSelector<MusicElement, Integer> context;

	public Segment( Phrase statement, PhraseSelector<MusicElement, Integer> context, int type) {
		this.statement = statement;
		this.context = context;
		this.type = type;
	}
	
	public Phrase getStatement() { return statement; }

	public String toString() { return statement.toString() + " built by " + nameOf( type) ; }
	
	/**
	 * Returns null for a code that has no constant.
	 */
	public static String nameOf(int type) {
		if( type == CONTINUATION )
			return "Continuation";
		if( type == VARIATION)
			return "Variation";
		if( type == ANSWER )
			return "Answer";
		if( type == STATEMENT )
			return "Statement";
		if( type == ORIGINAL )
			return "OriginalStatement";
		if( type == QUESTION )
			return "Question";
		if( type == REST )
			return "Rest";
		if( type == CONCLUSION )
			return "Conclusion";
		if( type == COPY )
			return "Copy";
		return null;
	}

	public int getType() { return type; }

	public String getTypeName() { return nameOf( type);  }

	/**
	 * The copy shares the same context and type, with the statement taken from getSelf.
	 */
	public Segment copy() { return new Segment( statement.getSelf(), context, type); }

	/**
	 * COPY and any unknown code fall through to pink.
	 */
	public Color getColor() {
		if( type == STATEMENT )
			return ScoreRollPanel.violetColor();
		else if( type == ORIGINAL )
			return ScoreRollPanel.magentaColor();
		else if( type == QUESTION )
			return ScoreRollPanel.blueColor();
		else if( type == CONTINUATION )
			return ScoreRollPanel.orangeColor();
		else if( type == VARIATION )
			return ScoreRollPanel.cyanColor();
		else if( type == CONCLUSION )
			return ScoreRollPanel.greenColor();
		else if( type == ANSWER)
			return ScoreRollPanel.yellowColor();
		else if( type == REST)
			return ScoreRollPanel.grayColor();
		else
			return ScoreRollPanel.pinkColor();
	}

	public void setType(int newType) { type = newType; }

	/**
	 * An unknown name is reported on stderr and treated as CONTINUATION.
	 */
	public static int parseType(String command) {
		if( command.equalsIgnoreCase( "CONTINUATION")) return CONTINUATION;
		if( command.equalsIgnoreCase( "VARIATION")) return VARIATION;
		if( command.equalsIgnoreCase( "ANSWER")) return ANSWER;
		if( command.equalsIgnoreCase( "STATEMENT")) return STATEMENT;
		if( command.equalsIgnoreCase( "ORIGINALSTATEMENT")) return ORIGINAL;
		if( command.equalsIgnoreCase( "QUESTION")) return QUESTION;
		if( command.equalsIgnoreCase( "REST")) return REST;
		if( command.equalsIgnoreCase( "CONCLUSION")) return CONCLUSION;
		if( command.equalsIgnoreCase( "COPY")) return COPY;
		System.err.println( "unknown type: " + command);
		return CONTINUATION;
	}

}
