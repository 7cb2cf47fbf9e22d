/*
 * Song with two named parts, a chord sequence and a melody, plus title, artist, genre and meter
 * fields. The constructor registers both parts before working out timing from them, and clipTo,
 * duplicate and flatten each act on both parts. Playback and context creation both produce a
 * LeadsheetPlayer over the piece, and encoding yields no event of its own.
 */
package seldevik;

import MusES.chords.Chord;
import MusES.player.BasePlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A song made of a chord sequence and a melody.
 * 
 */
public class Piece extends Song implements Serializable {

	// /////////////////////////////////////
	//
	// CONSTRUCTORS
	//
	// ///////////////////////////////////////

	public Piece(EventList<Chord> chords, Melody n, String abbreviation,
			String label, String artist, String label2, String label3) {
		// The parts must be registered first, since the timing below reads them back through
		// getParts and getChordSequence.
		addPart("chordsequence", chords);
		addPart("melody", n);
		// The arguments fill album, name, artist, genre and meter in that order.
		album = abbreviation;
		name = label;
		this.artist = artist;
		genre = label2;
		meter = label3;

		// Timing runs from the earlier start of melody and chords to the later end.
		// Starts 1 and 2 with lengths 8 and 12 give start 1 and length 13.
		float minStart = Math.min(getParts().getStart(), getChordSequence().getStart());
		float maxLength = Math.max(getParts().getEnd(), getChordSequence()
				.getEnd()) - minStart;
		timing = new BeatSpan(minStart, maxLength);
	}

	// /////////////////////////////////////
	//
	// CHORD SEQUENCE
	//
	// ///////////////////////////////////////

	@Override
	public EventList<Chord> getChordSequence() {
		// Stored under "chordsequence" by the constructor.
		return getPart("chordsequence");
	}

	// /////////////////////////////////////
	//
	// PARTS
	//
	// ///////////////////////////////////////

	public Melody getParts() {
		// The cast fails if the "melody" part is not a Melody.
		return (Melody) getPart("melody");
	}

	@Override
	public void clipTo(float start, float end) {
		getChordSequence().clipTo(start, end);
		getParts().clipTo(start, end);
	}

	@Override
	public String toString() {
		return getName() + "(" + getArtist() + ") " + getLabel() + "\r\n\t"
				+ "Melody:\r\n\t" + getParts() + "\r\nChords:\r\n\t"
				+ getChordSequence();
	}

	// /////////////////////////////////////
	//
	// UTILITY
	//
	// ///////////////////////////////////////

	public Piece duplicate() {
		// Each chord is copied with copy3 into a list sized for the chord count; the EventList
		// built from it takes its range from those copies.
		List<Chord> newChords = new ArrayList<Chord>(
				getChordSequence().size2());
		for (Chord c : getChordSequence().events) {
			newChords.add((Chord) c.copy3());
		}
		EventList<Chord> duplicatedChords = new EventList<Chord>(newChords);
		// The melody is copied too and the text fields are passed through, so the new Piece works
		// out its own timing.
		return new Piece(duplicatedChords, getParts().copy(), album, name, artist,
				genre, meter);
	}

	public String getLabel() {
		// Returns the genre, which toString prints as the label.
		return genre;
	}

	public LeadsheetPlayer createSequencePlayer(BasePlayer d) {
		return new LeadsheetPlayer(d, this);
	}

	@Override
	public AccompanimentPlayer createPlayer(BasePlayer d) {
		return createSequencePlayer(d);
	}

	@Override
	public long encode(long d, Engine b) {
		// No event of its own; returns 0.
		return 0;
	}

	@Override
	public void sendNoteOff(long time, Engine d) {
	}

	@Override
	public void receive(Engine c, long time) {
	}

	public Melody flatten() {
		// Notes generated from the chord sequence.
		Melody melodies = ChordSequenceBuilder.buildSequence(getChordSequence());
		// A copy of the piece's melody, so the chord notes are not added to the piece itself.
		Melody r = getParts().copy();
		r.addMelody(melodies);
		// The merged melody is turned into a score and the result of its getChord is returned.
		return r.toScore().getChord();
	}

	@Override
	public Engine createContext(BasePlayer d) {
		return createSequencePlayer(d);
	}

	public Song copy9() {
		return duplicate();
	}

	@Override
	public Piece copy() {
		return duplicate();
	}

}
