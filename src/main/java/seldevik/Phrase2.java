/*
 * Wraps a list of Notes as one MusicElement, so a whole phrase can sit beside single notes in a
 * Score2. Every copy path (copy, copy2, getSelf, duplicate) goes through copy10, which duplicates
 * each note.
 */
package seldevik;

import java.util.List;

/**
 * Each constructor and insertSorted end with refreshRange, so the phrase's range follows its notes;
 * copy10 sets the span directly instead.
 */
@SuppressWarnings("serial")
public class Phrase2 extends Melody implements MusicElement{

	public Phrase2(List<Note> events) {
		super(events);
		refreshRange();
	}

	public Phrase2() {
		refreshRange();
	}

	public void insertSorted(Note event) {
		super.insertSorted(event);
		refreshRange();
	}

	@Override
	public String toString() {
		return events.toString();
	}

	public List<Note> getNotes() {
		return events;
	}

	public Phrase2 copy10() {
		// Copies start, length and the header fields first, then adds a duplicate of each Note
		// through addAndExtend, so later edits to the copy leave this phrase's notes untouched.
		Phrase2 result = new Phrase2();
		BeatSpan span = result.getRange();
		span.setStart(getStart());
		span.setLength(getLength());
		result.setTempo(this.tempo);
		if(this.title != null) {
			result.setTitle(this.title);
		}
		if(this.subtitle != null) {
			result.setSubtitle(this.subtitle);
		}
		result.setVelocity(this.velocity);
		result.setLoopCount(this.loopCount);
		for(Note e : this.events) {
			result.addAndExtend(e.duplicate());
		}
		return result;
	}

	@Override
	public void setEnd(float absoluteEnd) {
		// Passes absoluteEnd minus getStart() to shift; e.g. start 4 and absoluteEnd 10 give
		// shift(6).
		shift(absoluteEnd - getStart());
	}

	@Override
	public void setLength(float length) {
		scaleLengthTo(length);
	}

	@Override
	public void playAt(long millis, Engine instrument) {
		// Offsets are measured from getAt(0), so an empty phrase plays nothing.
		if(size2() == 0) {
			return;
		}
		float start = getAt(0).getStart();
		int beatsPerMinute = instrument.getTempo();
		for(Note ev : events) {
			// Offset in ms is the beat distance from the first item times 60000 over
			// getTempo(); e.g. 2 beats at 120 gives 1000 ms after millis.
			long offset = (int)((ev.getStart() - start) * 60000f / beatsPerMinute);
			// The (int) cast truncates, so 1 beat at 70 bpm gives 857 ms, not 857.14.
			ev.playAt(millis + offset, instrument);
		}
	}

	public Melody getChord() {
		Melody result = new Melody(events);
		result.refreshRange();
		return result;
	}

	public void setVelocity2(int newVelocity) {
		for(Note n : getEvents()) n.setVelocity2(newVelocity);
	}

	public void scaleTime(int factor) {
		// Multiplies the stored span length directly, while scaleDurations below recomputes the
		// range from the notes.
		range.setLength(range.getLength() * factor);
		for(MusicElement e : events) {
			e.scaleTime(factor);
		}
	}

	public void scaleDurations(int factor) {
		for(MusicElement e : events) {
			e.scaleDurations(factor);
		}
		refreshRange();
	}

	public Melody copy2() {
		return copy10();
	}

	@Override
	public Phrase getSelf() {
		return copy10();
	}

	@Override
	public EventList duplicate() {
		return copy10();
	}

	@Override
	public Phrase2 copy() {
		return copy10();
	}

}
