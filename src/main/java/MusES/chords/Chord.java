package MusES.chords;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import MusES.player.BasePlayer;

import seldevik.BeatSpan;
import seldevik.ChordPlayer;
import seldevik.ChordRecognizer;
import seldevik.Engine;
import seldevik.EventList;
import seldevik.Event2;
import seldevik.Melody;
import seldevik.Note;
import seldevik.Phrase;
import seldevik.Pitch;
import seldevik.Player;

/**
 * A subclass of {@code Melody} used to represent chord symbols.
 * {@code Engine}s and players created from {@code Chord}s are
 * {@code ChordPlayer}s.
 * Static methods enable the creation of {@code Chord}s by symbol.
 */
public class Chord extends Melody {

	private String annotation;

	/**
	 * Root and quality parts of the title given at construction.
	 */
	private String rootName, qualityName;


	/**
	 * Creates an empty {@code Chord}.
	 */
	public Chord() {}

	/**
	 * Entry to {@code Chord} object creation by symbol string. Looks up
	 * the quality and transposes the found chord to the root.
	 * 
	 * @param root pitch and accidental (eg., Cb, D#)
	 * @param quality description of type of chord (eg., dim7, 11)
	 * @return the chord, a no-chord for "NC", or null for an unknown quality
	 */
	public static Chord fromSymbol(String root, String quality) {
		// "NC" in any case yields a no-chord at beat 1 lasting 4 beats, whatever the quality.
		if (root.equalsIgnoreCase("NC")) {
			return noChord(1, 4);
		}
		Chord general = ChordDatabase.getChord(quality);
		if (general == null) {
			return null;
		}
		// The database chord is copied, so transposing never alters the stored entry.
		Chord result = general.copy3();
		// The transposition is by the interval from C to the root, so database entries are treated
		// as built on C.
		result.transposeBy(Pitch.noteC.intervalTo(Pitch.parsePitch(root)));
		// trim drops the trailing space when quality is empty: "D " becomes "D".
		result.setTitle((root + " " + quality).trim());

		return result;
	}


	public static Chord noChord(float onset, float length) {
		Chord nc = new Chord();
		nc.setEndBeat(onset);
		nc.setLength(length);
		nc.setTitle("NC");
		return nc;
	}

	public Chord(String title, List<Note> notes) {
		this(title, notes, true);
	}

	public Chord(String title, List<Note> notes, boolean checkUniquePitches) {
		super(notes);
		this.title = title.trim();
		// Only the first two space-separated tokens are kept. A title without a space leaves
		// qualityName null.
		String[] splitTitle = title.split(" ");
		rootName = splitTitle[0].trim();
		if (splitTitle.length > 1)
			qualityName = splitTitle[1].trim();

		if (checkUniquePitches) {
			checkUniquePitches();
		}

	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj))
			return false;
		String yourTitle = ((Chord) obj).getTitle();
		if (title == null ? yourTitle != null : !title.equals(yourTitle))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// The title hash is added only when a title exists, matching equals, which also compares
		// titles.
		if (title == null)
			return super.hashCode();
		return super.hashCode() + title.hashCode();
	}

	private void checkUniquePitches() {
		Set<?> firstSet = new HashSet<>(toSequence().getPitches());
		// Repeated pitches only trigger a warning; the chord is still built.
		if (firstSet.size() != size2()) {
			System.err.println("ill formed chord (no unique pitches): " + this);
		}
	}

	/**
	 * Creates a chord from the given notes, spanning from the earliest
	 * start to the latest end among them.
	 * 
	 * @param notes contents of this {@code Chord}
	 */
	public Chord(List<Note> notes) {
		super(notes);
		// Notes spanning 1–2 and 1.5–3 give a chord from 1 to 3. An empty list leaves the start at
		// Float.MAX_VALUE and the end at 0.
		float from = Float.MAX_VALUE;
		float to = 0;
		for (Note n : notes) {
			from = Math.min(from, n.getStart());
			to = Math.max(to, n.getEnd());
		}
		// setEnd moves the start keeping the length, setEndBeat then places the end.
		setEnd(from);
		setEndBeat(to);
	}


	public void stretchTo(float start, float length) {
		setRange(new BeatSpan(start, length));
		if (isEmpty2())
			return;
		// The old span runs from the first note's start to the last note's end, so notes are
		// expected in time order. Stretching 2 beats to 4 scales by 2, then all notes shift so the
		// first starts at start.
		float oldStart = getNote(0).getStart();
		float oldLength = getNote(noteCount() - 1).getEnd() - oldStart;
		float stretch = length / oldLength;
		for (Note n : events) {
			n.scaleRange(stretch);
		}
		float shift = start - getNote(0).getStart();
		for (Note n : events) {
			n.shift(shift);
		}
	}


	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(title);
		sb.append("{");
		sb.append(pitchNames());
		sb.append("}");
		sb.append(getRange());
		return sb.toString();
	}

	public Melody toSequence() {
		return toSequence(1);
	}


	public Melody toSequence(float duration) {
		// Duplicated notes are laid out one after another from beat 1, each lasting duration. The
		// chord itself is not changed.
		Melody seq = new Melody();
		seq.setRange(getRange().copy());
		for (Note n : events) {
			seq.addAndExtend(n.duplicate());
		}
		seq.moveStartTo(1);
		seq.setNoteLength(duration);
		seq.sequentialize();
		return seq;
	}


	/**
	 * Returns a copy of this chord with its title and annotation.
	 */ 
	public Chord copy3() {
		Chord chordCopy = new Chord();
		chordCopy.setRange(getRange().copy());
		for(Note n : events)
			chordCopy.appendNote(n.duplicate());
		// The title is set after the notes, because appendNote clears it. A null title leaves it
		// null.
		chordCopy.setTitle2(title);
		chordCopy.setAnnotation(annotation);
		return chordCopy;
	}

	// clears the title so that it is inferred again unless set afterwards
	private void appendNote(Note note) {
		addAndExtend(note);
		title = null;
	}


	public Chord transpose2(int semitones) {
		// A symbolic title is rebuilt from the database at the new root, with the remaining tokens
		// joined without spaces, and then fitted to this chord's range. Otherwise note copies are
		// transposed directly.
		if (title != null && !title.equals("NC") && !title.equals("no title")) {
			String[] chords = title.split(" ");
			Pitch transposedPitch = Pitch.parsePitch(chords[0]).transposeBySemitones(semitones);

			String chordType = "";
			for (int i = 1; i < chords.length; i++) {
				chordType += chords[i];
			}

			Chord transCh = Chord.fromSymbol(transposedPitch.toString(),chordType);

			transCh.stretchTo(getStart(), getLength());
			return transCh;
		} else {
			Chord transCh = (Chord) copy3();
			transCh.transpose(semitones);
			return transCh;
		}
	}

	public ChordPlayer toPlayable(BasePlayer player) {
		return new ChordPlayer(player, this);
	}

	@Override
	public String toNotation() {
		// The inferred name is cached in title, so later calls skip recognition.
		if (title == null) {
			title = inferName();
		}
		return title;
	}

	public String inferName() {
		ChordRecognizer identifier = new ChordRecognizer();
		identifier.describeRoot(ChordRecognizer.pitchClassesOfList(events));
		// A major third adds nothing and otherwise "min" is appended; a seventh appends "7", so a
		// minor seventh chord ends in "min7".
		String title = identifier.rootName() + " ";
		if (identifier.hasMajorThird()) {
			title += "";
		} else {
			title += "min";
		}
		if (identifier.hasSeventh()) {
			title += "7";
		}
		return title;
	}

	public void setTitle2(String title) {
		if (title == null) return;
		this.title = title.trim();
	}

	public String describe() {
		return describe(true);
	}

	public String describe(boolean escape) {
		StringBuffer sb = new StringBuffer();
		sb.append(title + " [");
		for (int i = 0; i < noteCount(); i++) {
			sb.append(getNote(i).toString());
			if (i < noteCount() - 1)
				sb.append(", ");
		}
		sb.append("]");
		if (escape)
			sb.append("\n");
		return sb.toString();
	}

	public String pitchNames() {
		List<Note> notes = getNotes();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size2(); i++) {
			sb.append(notes.get(i).getPitch());
			if (i < size2() - 1)
				sb.append(", ");
		}
		return sb.toString();
	}

	@Override
	public void setName(String annotation) {
		// Every note gets the label; setAnnotation also keeps it in the annotation field.
		for (Note n : getNotes()) {
			n.setLabel(annotation);
		}
	}

	public void setAnnotation(String someNote) {
		this.annotation = someNote;
		setName(someNote);
	}

	/**
	 * All copy variants go through copy3, so copies stay Chords with their title and annotation.
	 */
	@Override
	public Melody copy() {
		return copy3();
	}

	@Override
	public Phrase getSelf() {
		return copy3();
	}

	@Override
	public EventList duplicate() {
		return copy3();
	}

	@Override
	public Event2 copy6() {
		return copy3();
	}

	@Override
	public Engine createContext(BasePlayer player) {
		return toPlayable(player);
	}

	@Override
	public Player createListPlayer(BasePlayer player) {
		return toPlayable(player);
	}

}
