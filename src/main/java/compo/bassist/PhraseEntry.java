/*
 * Holds one take produced by the composer: its Melody, a label, a note selector and a kind code,
 * and turns the code into a readable kind name.
 */
package compo.bassist;

import seldevik.Melody;
import seldevik.Note;
import seldevik.PhraseSelector;

public class PhraseEntry {
	private Melody chords;
	
	private String label;
	
	private int kind = 0;
	public PhraseEntry(Melody l, String s, PhraseSelector<Note,Integer> sel, int k) {
		chords = l;
		label = s;
		noteWeights = sel;
		kind = k;
	}
	public String getLabel() {
		return label;
	}
	public Melody getChords() {
		return chords;
	}
	/**
	 * @return Returns the noteWeights.
	 */
	public PhraseSelector<Note,Integer> getNoteWeights() {
		return noteWeights;
	}
	
	private PhraseSelector<Note,Integer> noteWeights;
	
	public String toString() {
		return chords.toString()+" on top of "+label+" built by "+describeKind();
	}
	/**
	 * Codes 0 to 3 give Continuation, Variation, Statement and Answer; any other code gives null,
	 * which shows as "null" in text built from it.
	 */
	private String describeKind() {
		if (kind == 0) {
			return "Continuation";
		}
		if (kind == 1) {
			return "Variation";
		}
		if (kind == 3) {
			return "Answer";
		}
		if (kind == 2) {
			return "Statement";
		}
		return null;
	}
	public String getKindName() {
		return describeKind();
	}
}
