package MusES.chords;

import seldevik.BeatSpan;
import seldevik.Engine;
import seldevik.Event;
import seldevik.Event2;
import seldevik.Note;
import seldevik.Pitch;

/**
 * A chord placed at a beat span
 */
public class PlacedChord extends Event{
	
	private Chord2 chord;
	
	public PlacedChord(Chord2 chord, BeatSpan span) {
		super(span);
		this.chord = chord;
	}
	
	public PlacedChord copy5(){
		// The chord's structure and the span are both duplicated, so the copy shares neither with
		// this placement.
		return new PlacedChord(chord.copy(), getRange().copy());
	}
	
	public Chord2 getChord() {
		return chord;
	}

	public void setChord(Chord2 chord) {
		this.chord = chord;
	}

	@Override
	public String toString() {
		return chord.toString();
	}

	/**
	 * Places the same chord at another beat span
	 */
	public PlacedChord at(float startPoint, float length){
		// The new placement shares this chord object rather than a copy.
		return chord.at(new BeatSpan(startPoint, length));
	}

	/**
	 * Plays the chord tones as notes over this span: the root at the first key from MIDI 48 with
	 * its pitch class, each further tone at the first key above the previous one.
	 */
	@Override
	public void playAt(long playDate, Engine engine) {
		int key = 47;
		for (Pitch tone : chord.getChordTones()) {
			key = key + 1 + Math.floorMod(tone.semitones() - key - 1, 12);
			new Note(key, getStart(), getLength()).playAt(playDate, engine);
		}
	}

	@Override
	public Event copy4() {
		// Both copy methods return the same deep copy.
		return copy5();
	}

	@Override
	public Event2 copy() {
		return copy5();
	}
}
