/*
 * An ordered list of Note events with title, tempo and playback settings, plus pitch and velocity
 * statistics, transposition, MIDI and audio export, text parsing and grouping of overlapping notes
 * into chords. The mean pitch is cached: every method here that adds notes or changes pitches
 * resets it, except transpose, which shifts it. writeMidi works on a copy moved to beat 1, builds
 * a MidiShare sequence through Player, adds a tempo event when needed, saves it and then clears
 * the sequence.
 */
package seldevik;

import MusES.player.BasePlayer;
import grame.midishare.Midi;
import grame.midishare.midifile.MidiFileInfos;
import grame.midishare.midifile.MidiFileStream;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import javax.swing.JFrame;

public class Melody extends Phrase<Note> {


	/**
	 * Set to null by every method that adds notes or changes their pitch.
	 */
	protected float[] cache;
	/**
	 * A negative value marks the mean pitch as not computed, so getMeanPitch recomputes it on the
	 * next call.
	 */
	private float cachedAverage = -1;
	private int beatsPerBar = 4;

	public Melody(BeatSpan r) {
		super(r);
	}

	public Melody() {
	
	}

	public Melody(List<Note> notes) {
		super(notes);
	}

	public int hashCode() {
		return events.hashCode();
	}

	/**
	 * Two melodies are equal when they hold the same number of notes and the notes are pairwise
	 * equal in order; title, tempo and range play no part.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Melody)) {
			return false;
		}

		Melody melo = (Melody) o;
		if (melo.size2() != size2()) {
			return false;
		}
		for (int i = 0; i < size2(); i++) {
			if (!getNote(i).equals(melo.getNote(i))) {
				return false;
			}
		}
		return true;
	}

	public String toString() {
		return (title == null ? "Melody : " : title + " : ") + super.toString();

	}

	/**
	 * Adding a note can change the mean pitch, so both caches are reset after the insertion.
	 */
	public void insertSorted(Note e) {
		super.insertSorted(e);
		cache = null;
		cachedAverage = -1;

	}

	public void addAndExtend(Note e) {
		super.addAndExtend(e);
		cache = null;
		cachedAverage = -1;
	}

	public int noteCount() {
		return events.size();
	}

	public Note getNote(int i) {
		return getAt(i);
	}

	/**
	 * The first note sounding at the given beat, null when none.
	 */
	public Note getElementAt(float beat) {
		for (Note n : events) {
			if (n.getStart() <= beat && beat < n.getEnd()) return n;
		}
		return null;
	}

	/**
	 * The channel of the first note, 0 when there is none.
	 */
	public int defaultChannel() {
		return isEmpty2() ? 0 : getNote(0).getValue();
	}

	public List<Integer> getPitches() {
		List<Integer> result = new ArrayList<Integer>(size2());
		for (Note n : events)
			result.add(n.getKey());
		return result;
	}

	/**
	 * Each note's velocity in event order. getVolume averages these values.
	 */
	public List<Integer> getVelocities() {
		List<Integer> result = new ArrayList<Integer>(size2());
		for (Note n : events)
			result.add(n.getVelocity());
		return result;
	}

	/**
	 * Returns -1 for an empty melody, while lowestPitch returns 128.
	 */
	public int highestPitch() {
		int highest = -1;
		for (int i = 0; i < size2(); i++)
			highest = Math.max(getNote(i).getKey(), highest);
		return highest;
	}

	public int lowestPitch() {
		int lowest = 128;
		for (int i = 0; i < size2(); i++)
			lowest = Math.min(getNote(i).getKey(), lowest);
		return lowest;
	}

	/**
	 * Each note's pitch object is changed in place, so both caches are reset.
	 */
	public void transposeBy(Interval2 s) {

		for (Note n : events) {
			n.getPitch().transpose(s);
		}
		cache = null;
		cachedAverage = -1;
	}

	/**
	 * A zero shift returns at once. Otherwise a computed mean is shifted rather than recomputed: a
	 * mean of 60.5 moved by 3 becomes 63.5.
	 */
	public void transpose(int semitones) {
		if (semitones == 0)
			return;
		for (Note n : events)
			n.transpose(semitones);
		cache = null;
		if (cachedAverage >= 0)
			cachedAverage += semitones;

	}

	/**
	 * The range is set after the notes are added, so the copy ends up with this melody's range no
	 * matter how addAndExtend changed it. Each note is duplicated rather than shared.
	 */
	public Melody copy()
	{
		Melody result = new Melody();
			   result.setTempo(this.tempo);
		result.setTitle(title);
		result.setSubtitle(subtitle);
		result.setVelocity(velocity);
		result.setLoopCount(loopCount);

		for (int i = 0; i < size2(); i++)
			result.addAndExtend(getNote(i).duplicate());
		result.setRange(getRange().copy());
		return result;

	}

	public void saveAsMidi(File destFile, BasePlayer tempCx) {
		writeMidi(destFile, tempCx, true);
	}

	public void writeMidi(File destFile, BasePlayer tempCx, boolean getRidOfOffset) {

		// Working on a copy keeps this melody's start beat unchanged when the offset is removed.
		Melody dup = this.copy();
		if (getRidOfOffset) {
			dup.moveStartTo(1);
			dup.refreshRange();
		}
		Player player = new Player(tempCx, dup);
		long seq = player.buildSequence(0);


		// A tempo event is added only when the tempo differs from 120.
		if (tempo != 120) {
			Tempo changeTempo = new Tempo(1, (int) tempo);
			Midi.AddSeq(seq, changeTempo.encode(0, changeTempo.createContext(tempCx)));
		}

		MidiFileStream midifile = new MidiFileStream();
		grame.midishare.midifile.MidiFileInfos infos = new grame.midishare.midifile.MidiFileInfos();
		infos.clicks = 500;
		infos.format = 1;
		infos.timedef = 0;

		// A failed save is printed and passed on. The sequence is cleared either way.
		try {
			midifile.Save(destFile, seq, infos);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		finally {
			Midi.ClearSeq(seq);
		}

	}

	/**
	 * Goes through temp.mid in the working directory, which the finally block deletes; failures
	 * are printed, not thrown.
	 */
	public void exportAudio(File wavDestFile, BasePlayer tempCx) {
		File tempMidi = new File("temp.mid");
		try {
			saveAsMidi(tempMidi, tempCx);
			MidiRenderer.midiFileToMp3(tempMidi, wavDestFile, null);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			tempMidi.delete();
		}

	}

	public String toNotation() {
		return new ChordRecognizer().describeChord(this);
	}

	/**
	 * An empty collection gives 0; {60, 64, 67} gives 191 / 3, about 63.67.
	 */
	public float average(Collection<Integer> numbers) {
		if (numbers.size() == 0) {
			return 0;
		}
		float total = 0;
		for (Integer n : numbers)
			total += n;
		return total / numbers.size();
	}

	/**
	 * An empty collection gives Integer.MAX_VALUE here and 0 from max, so minPitch and maxPitch of
	 * an empty melody are those values.
	 */
	private int min(Collection<Integer> numbers) {
		int min = Integer.MAX_VALUE;
		for (Integer n : numbers)
			min = Math.min(min, n);
		return min;
	}

	private int max(Collection<Integer> numbers) {
		int max = 0;
		for (Integer n : numbers)
			max = Math.max(max, n);
		return max;
	}

	/**
	 * Computed on the first call and reused until a change resets cachedAverage.
	 */
	public float getMeanPitch() {
		if (cachedAverage < 0) {
			cachedAverage = average(getPitches());
		}
		return cachedAverage;

	}

	public int minPitch() {
		return min(getPitches());
	}

	public int maxPitch() {
		return max(getPitches());
	}

	public float getVolume() {
		return average(getVelocities());
	}

	public Scale recognizeScale() {
		return new ChordRecognizer().recognize(this);
	}

	/**
	 * An empty list returns without resetting the caches, since nothing changes.
	 */
	public void addAll(List<Note> ev) {
		if (ev.isEmpty()) {
			return;
		}
		super.addAll(ev);
		cache = null;
		cachedAverage = -1;

	}

	public Score2 toScore() {
		return toChords(1);
	}

	// groups each note with the previous group when they overlap by at least the given ratio
	public Score2 toChords(float ratio) {
		ArrayList<MusicElement> merge = new ArrayList<MusicElement>();
		if (events.size() == 0) {
			Score2 result = new Score2();
			result.setRange(getRange().copy());
			return result;
		}
		Note current = events.get(0);
		float currBigger = current.getEnd(), nextBigger, sizeInter;
		float currStart = 0, nextStart;
		float nextEnd;

		int i = 0;
		merge.add(current);

		while (i < (events.size() - 1)) {
			Note next = getNote(i + 1);

			nextStart = next.getStart();
			nextEnd = next.getEnd();

			sizeInter = nextEnd - nextStart;

			if ((currBigger - nextStart) / sizeInter >= ratio) {
				appendToLast(merge, next);
			} else {
				merge.add(next);
				// Resetting to 0 makes the next max take the new group's end alone.
				currBigger = 0;
			}

			nextBigger = Math.max(currBigger, nextEnd);
			i++;
			current = next;

			currBigger = nextBigger;

		}
		Score2 result = new Score2(merge);
		result.setRange(getRange().copy());
		result.setTitleText(title);

		return result;
	}

	/**
	 * A single-note entry is replaced by a Phrase2 holding that note before the new note is added,
	 * so one-note groups stay bare Notes in the result.
	 */
	private void appendToLast(List<MusicElement> merge, Note next) {
		MusicElement lastMerge = merge.get(merge.size() - 1);

		Phrase2 last = null;
		if (lastMerge.isNote()) { 
			merge.set(merge.size() - 1, last = new Phrase2());
			last.insertSorted((Note) lastMerge);
		}
		else {
			last = (Phrase2) lastMerge;
		}

		last.insertSorted(next);

	}

	/**
	 * Returns the events list itself rather than a copy.
	 */
	public List<Note> getNotes() {
		return events;
	}

	public int getDelay(int beatMs) {
		if (events.isEmpty()) {
			return toTicks(beatMs);
		}
		else {
			// Range end in milliseconds minus the first note's start; an empty melody falls back
			// to toTicks.
			return range.endMs(beatMs) - getAt(0).toStartTicks(beatMs);
		}
	}

	public float getOffset(int beatMs) {
		if (!isEmpty2()) {
			return getNote(0).toStartTicks(beatMs);
		} else {
			return 0;
		}
	}

	public Melody getChord() {
		return this;
	}

	/**
	 * Reads "title: [n1, n2, ...]": text before the first ":" becomes the title. Without "[" the
	 * rest is one note. An empty string gives an empty melody, and a missing "]" gives null.
	 */
	public static Melody parse(String asString)
	{
		Melody result = new Melody();
		if (asString.isEmpty()) return result;
		int indexOfTitle = asString.indexOf(":");
		if (indexOfTitle != -1) {
			String name = asString.substring(0, indexOfTitle);
			asString = asString.substring(indexOfTitle + 1).trim();
			result.setTitle(name);
		}
		
		
		if (!asString.startsWith("["))
		{
			result.insertSorted(Note.parse(asString));
			result.refreshRange();
			return result;
		}
		asString = asString.substring(1);
		int indexOfClose = asString.lastIndexOf("]");
		if (indexOfClose < 0)
		{ System.out.println("problem in reading: "+asString); return null; }
		asString = asString.substring(0, indexOfClose);
		int position=0;
		while (position < asString.length())
		 {
			Note newNote = null;
			if ( asString.startsWith("[", position))
			 { System.out.println("cannot parse nested melodies, use StructuredMelody instead"); break; }
			 else {
				 int start;
				int indexOfComma1  = asString.indexOf(",",position);
				// Each note's text holds one comma, so notes are cut at every second comma; "[a,b,
				// c,d]" gives "a,b" and "c,d".
				int indexOfComma2 = asString.indexOf(",", indexOfComma1+1);
				 if (indexOfComma2 < 0)
					{
					 newNote = Note.parse(asString.substring(position));
					 position = asString.length();
					}
					else {
						newNote = Note.parse(asString.substring(position, indexOfComma2));
						position = indexOfComma2 + 1;
					}
				 result.insertSorted(newNote);
			 }
			 // Only one space after the separating comma is skipped.
			 if (position < asString.length()) { if (asString.startsWith(" ", position)) position++;  }

		 }
		result.refreshRange();
		return result;
		
	}

	public static List<Melody> pickRandom(List<Melody> candidates,int n) { 
		// Returns null when there are fewer candidates than n; chosen melodies are removed from
		// the caller's list, so none is picked twice.
		if(candidates.size()<n) return null;
		List<Melody> melos = new ArrayList<Melody>(n);
		Random myRand = new Random();
		int idx;
		for (int i=0;i<n;i++){
			idx = myRand.nextInt(candidates.size());
			melos.add(candidates.get(idx));
			candidates.remove(idx);
		}
		return melos;
	}

	/**
	 * Stops early once candidates runs out, returning fewer than n melodies.
	 */
	public static List<Melody> pickRandomUpTo(List<Melody> candidates,int n) {
		List <Melody> melos = new ArrayList<Melody>(n);
		Random myRand = new Random();
		int idx;
		for (int i=0;(!candidates.isEmpty()) && i<n;i++){
			idx = myRand.nextInt(candidates.size());
			melos.add(candidates.get(idx));
			candidates.remove(idx);
		}
		return melos;
	}

	public JFrame createFrame(BasePlayer player ){

		
		JFrame window = new MelodyPanel(toScore(),player).createWindow();
		return window;
	}
		
	
	public void setName(String string) {

		for(Note n : getNotes()){
			n.setLabel(string);
		}
		
	}
	
	public void setVelocity2(int velo) {

		for(Note n : getNotes()){
			n.setVelocity2(velo);
		}
	}

	
	/**
	 * Generates one short note per beat from p to p + a: pitch diff on beats whose
	 * index modulo count is 1, pitch f on the others when f is positive.
	 */
	public static Melody generate (int count, int diff, int f, float p, float a){
		Melody m = new Melody();
		// With p=1.5 and a=4, notes fall on beats 2, 3, 4 and 5; the end beat ceil(5.5)=6 is
		// excluded. With count=4 the diff pitch lands on beats 1, 5, 9 and so on.
		int start = (int) Math.ceil(p);
		int end = (int) Math.ceil(p + a);
		for (int i=start; i<end; i++){
			if (i%count==1){
				m.insertSorted(new Note(diff, i, 0.2f));
			} else {
				if (f>0) m.insertSorted(new Note(f, i, 0.2f));
			}
		}
		// The range is the span asked for, not the span of the generated notes.
		m.setRange(new BeatSpan(p, a));
		return m;
	}


	public void addMelody(Melody x) {
		for (Note n : x.getNotes()){
			insertSorted(n);
		}
		
	}

	public Phrase getSelf() {
		
		return this.copy();
	}

	public EventList duplicate() {
		return copy();
	}

	public Event2 copy6() {
		return copy();
	}

	/**
	 * Gives every note the same length.
	 */
	public void setNoteLength(float length) {
		for (Note n : events)
			n.setLength(length);
	}

	/**
	 * Lays the notes out one after another, each starting where the previous one ends.
	 */
	public void sequentialize() {
		// The first note keeps its place; lengths 1, 2 and 0.5 starting at beat 3 end up starting
		// at 3, 4 and 6. Only timing changes, so the cached mean pitch stays valid.
		for (int i = 1; i < size2(); i++)
			getNote(i).setRange(new BeatSpan(getNote(i - 1).getEnd(), getNote(i).getLength()));
		refreshRange();
	}

}// of class Melody
