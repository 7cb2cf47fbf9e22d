/*
 * Common base for events that hold a mutable BeatSpan and pass timing queries and edits straight
 * to it. Subclasses supply encoding and playback context, and playAt hands off to the engine. The
 * plain setters change the span in place, while shift and scaleRange swap in the span returned by
 * shifted or scaled.
 */
package seldevik;

import java.io.Serializable;

public abstract class BaseEvent implements Serializable, Event2 {

	protected BeatSpan range;

	public BaseEvent(BeatSpan r) {
		range = r;
	}

	public BaseEvent() {
		// Start 1 with a zero second argument, the same span EventList.computeRange returns for an
		// empty list.
		range = new BeatSpan(1, 0);
	}

	@Override
	public boolean isNote() {
		return false;
	}

	@Override
	public BeatSpan getRange() {
		return range;
	}

	@Override
	public void setRange(BeatSpan range) {
		this.range = range;
	}

	@Override
	public float getStart() {
		return range.getStart();
	}

	@Override
	public float getEnd() {
		return range.getEnd();
	}

	public void setEndBeat(float s) {
		range.setEndBeat(s);
	}

	@Override
	public void setEnd(float s) {
		// Passes the beat to the span's start setter; EventList.shift and reverse call this to
		// move events.
		range.setStart(s);
	}

	@Override
	public void setLength(float l) {
		range.setLength(l);
	}

	@Override
	public float getLength() {
		return range.getLength();
	}

	@Override
	public int toTicks(int ppq) {
		return range.lengthMs(ppq);
	}

	public int toEndTicks(int ppq) {
		return range.endMs(ppq);
	}

	public int toStartTicks(int ppq) {
		return range.startMs(ppq);
	}

	public void scaleRange(double s) {
		setRange(range.scaled(s));
	}

	public void shift(float beats) {
		setRange(range.shifted(beats));
	}

	@Override
	public String toString() {
		return getClass().getName() + " " + range.toString();
	}

	@Override
	public void playAt(long date, Engine d) {
		d.playAt(date);
	}

	@Override
	public void clipTo(float start, float end) {
		float e = getEnd();
		// The end is saved first so the upper clip uses the end from before the start moved; the
		// start is raised to at least start and the end lowered to at most end.
		setEnd(Math.max(start, getStart()));
		setEndBeat(Math.min(end, e));
	}

}
