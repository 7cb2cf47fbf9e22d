/*
 * Holds a list of MusicElements and reads them from a bracketed text form. parseScore keeps each
 * [..] group as a Phrase2 and each loose piece as a Note, while parseMelody flattens both into one
 * Melody. readScores drops leading lines until one starts with '[' and then parses every remaining
 * line as a score. Aggregate operations forward to each element; getChord gathers the notes of
 * Note and Phrase2 elements into one Melody, and adjustTempo swaps in the toChords result of that
 * melody.
 */
package seldevik;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class Score2 extends Phrase<MusicElement> {

	private final static String placeholder = null;

	/**
	 * The caller's list itself becomes events.
	 */
	public Score2(List<MusicElement> events) {
		this.events = events;
		refreshRange();
	}


	public Score2() {
	}

	@Override
	public Score2 toScore() {
		return this;
	}

	public Score2(List<MusicElement> events, float fRhythmicUnit) {
		this(events);
		adjustTempo(fRhythmicUnit);
	}

	public void adjustTempo(float fRhythmicUnit) {
		// getChord flattens Phrase2 groups, so after this call events and range come from toChords
		// and the grouping is gone.
		Score2 chord = getChord().toChords(fRhythmicUnit);
		events = chord.getEvents();
		range = chord.getRange();
	}

	public static List<Score2> readScores(File f) {
		List<Score2> result = new ArrayList<Score2>();
		try {
			List<String> lines = FileDialogs.readLines(f);
			// Lines before the first one starting with '[' are dropped; every later line is
			// parsed, and an unparseable line adds a null entry. On IOException the list comes
			// back empty.
			while(lines.size() > 0 && !lines.get(0).startsWith("[")) {
				lines.remove(0);
			}
			while(lines.size() > 0) {
				Score2 score2 = Score2.parseScore(lines.get(0));
				lines.remove(0);
				result.add(score2);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static Melody parseMelody(String input) {
		Melody result = new Melody();
		if(!input.startsWith("[")) {
			try {
				Note note = Note.parse(input);
				result.insertSorted(note);
				return result;
			}
			catch(Exception e) {
				// not a single note: try the "title: melody" form
			}
			int p = input.indexOf(":");
			if(p < 0) {
				System.out.println("problem reading melody: " + input);
				return null;
			} else {
				String title = input.substring(0,p).trim();
				Melody melody = parseMelody(input.substring(p+1).trim());
				if(melody != null) melody.setTitle(title);
				return melody;
			}
		}
		String line = input;
		input = input.substring(1);
		int end;
		// The leading '[' is already cut, so p indexes the shortened text; e.g. "[x]" becomes
		// "x]", p is 1, and "x" is kept.
		int p = input.lastIndexOf("]");
		if(p < 0) {
			System.out.println("problem in reading: " + line);
			return null;
		}else{
			end = p;
		}
		input = input.substring(0, end);
		Note event;
		for(int p0 = 0; p0 < input.length(); ) {
			// A group runs to the first ']' after its '['; its notes are merged into the melody,
			// and then one comma and one space are skipped.
			if(input.startsWith("[", p0)) {
				p = input.indexOf("]", p0);
				result.addAll(Score2.parseNotes(input.substring(p0+1,p)));
				p0 = p+1;
				if(p0<input.length() && input.startsWith(",", p0)) p0++;
				if(p0<input.length() && input.startsWith(" ", p0)) p0++;
			}
			else {
				event = null;
				// A loose note ends at its second comma, so its own text holds one comma; e.g.
				// "a,b,c,d" yields "a,b" and then "c,d".
				p = input.indexOf(",", p0);
				p = input.indexOf(",", p+1);
				if(p < 0) {
					event = Note.parse(input.substring(p0));
					p0 = input.length();
				}
				else {
					event = Note.parse(input.substring(p0, p));
					p0 = p+1;
				}
				result.insertSorted(event);
			}
			if(p0<input.length() && input.startsWith(" ", p0)) p0++;
		}
		result.refreshRange();
		return result;
	}

	public static Score2 parseScore(String input) {
		Score2 result = new Score2();
		if(!input.startsWith("[")) {
			Note event = Note.parse(input);
			result.append2(event);
			result.refreshRange();
			return result;
		}
		String line = input;
		input = input.substring(1);
		int end;
		int p = input.lastIndexOf("]");
		if(p < 0) {
			System.out.println("problem in reading: " + line);
			return null;
		}else{
			end = p;
		}
		input = input.substring(0, end);
		Note event;
		for(int p0 = 0; p0 < input.length(); ) {
			MusicElement element;
			if(input.startsWith("[", p0)) {
				p = input.indexOf("]", p0);
				// Unlike parseMelody, this keeps each group as one Phrase2 element and appends
				// elements in text order.
				List<Note> notes = Score2.parseNotes(input.substring(p0+1,p));
				element = new Phrase2(notes);
				result.append2(element);
				p0 = p+1;
				if(p0<input.length() && input.startsWith(",", p0)) p0++;
				if(p0<input.length() && input.startsWith(" ", p0)) p0++;
			}
			else {
				event = null;
				p = input.indexOf(",", p0);
				p = input.indexOf(",", p+1);
				if(p < 0) {
					event = Note.parse(input.substring(p0));
					p0 = input.length();
				}
				else {
					event = Note.parse(input.substring(p0, p));
					p0 = p+1;
				}
				result.append2(event);
			}
			if(p0<input.length() && input.startsWith(" ", p0)) p0++;
		}
		result.refreshRange();
		return result;
	}

	public static List<Note> parseNotes(String s) {
		List<Note> result = new ArrayList<Note>();
		int p0 = 0, p;
		boolean end = false;
		while(end == false) {
			Note e = null;
			// Splits on every second comma in the same way; the last piece stops at the first ']'
			// found after position 0, or else at the end of the string.
			p = s.indexOf(",", p0);
			p = s.indexOf(",", p+1);
			if(p < 0) {
				end = true;
				p = s.indexOf("]");
				if(p > 0) {
					e = Note.parse(s.substring(p0, p));
				}
				else {
					e = Note.parse(s.substring(p0));
				}
			}
			else {
				e = Note.parse(s.substring(p0, p));
			}
			result.add(e);
			p0 = p+1;
		}
		return result;
	}

	@Override
	public Melody getChord() {
		Melody result = new Melody();
		for(MusicElement e : events) {
			// Elements other than Notes and Phrase2s contribute nothing.
			if(e.isNote()) result.insertSorted((Note) e);
			else if(e instanceof Phrase2) {
				for(Note n : ((Phrase2)e).getEvents()) result.insertSorted(n);
			}
		}
		result.refreshRange();
		return result;
	}

	public List<MusicElement> getEvents() {
		return events;
	}

	/**
	 * The bracketed text form that parseScore reads back, as trace lines need.
	 */
	@Override
	public String toString() {
		return toText();
	}

	public Score2 copy11() {
		Score2 score2 = new Score2();
		score2.setRange(getRange().copy());
		score2.setTempo(this.tempo);
		if(this.title != null) {
			score2.setTitle(this.title);
		}
		if(this.subtitle != null) {
			score2.setSubtitle(this.subtitle);
		}
		score2.setVelocity(this.velocity);
		score2.setLoopCount(this.loopCount);
		for(int i = 0; i < size2(); i++) {
			score2.append2((MusicElement) getAt(i).copy());
		}
		return score2;
	}

	public void transposeAll(int delta) {
		for(MusicElement e : events) {
			e.transpose(delta);
		}
	}

	/**
	 * Largest maxPitch() of any element, or 0 when there are none.
	 */
	public int maxDuration() {
		int max = 0;
		for(MusicElement e : getEvents()) {
			max = Math.max(max, e.maxPitch());
		}
		return max;
	}

	/**
	 * Smallest minPitch() of any element, or Integer.MAX_VALUE when there are none.
	 */
	public int minDuration() {
		int min = 0x7fffffff;
		for(MusicElement e : getEvents()) {
			min = Math.min(min, e.minPitch());
		}
		return min;
	}

	public int totalLength() {
		int total_length = 0;
		for(MusicElement e : events) {
			total_length += e.noteCount();
		}
		return total_length;
	}

	public int countNotes() {
		int count = 0;
		for(MusicElement e : events) {
			// Elements that are neither Note nor Phrase2 are counted by neither method.
			if(e instanceof Note) count++;
		}
		return count;
	}

	public int countPhrases() {
		int count = 0;
		for(MusicElement e : events) {
			if(e instanceof Phrase2) count++;
		}
		return count;
	}

	public void scaleTime(int tempoAdjustConstant) {
		// A factor of 1 returns before touching the elements or the range.
		if(tempoAdjustConstant == 1) return;
		for(MusicElement e : events) {
			e.scaleTime(tempoAdjustConstant);
		}
		range.setLength(range.getLength() * tempoAdjustConstant);
	}

	public void scaleDurationsAll(int factor) {
		for(MusicElement e : events) {
			e.scaleDurations(factor);
		}
		refreshRange();
	}

	public void shiftAll(float delta) {
		if(delta == 0f) return;
		for(MusicElement e : events) {
			// For a Phrase2, setEnd(start + delta) comes down to shift(delta), since its setEnd
			// passes the difference from its start; the score's own range start then moves by
			// delta too.
			e.setEnd(e.getStart() + delta);
		}
		range.setStart(range.getStart() + delta);
	}

	@Override
	public Phrase getSelf() {
		return copy11();
	}


	@Override
	public EventList duplicate() {
		return copy11();
	}


	@Override
	public Event2 copy() {
		return copy11();
	}

}
