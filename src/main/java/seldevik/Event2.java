/*
 * Contract for timed sequencer items: a beat range with getters and setters, conversion to a
 * MidiShare event through encode, and playback through an Engine that createContext builds from a
 * BasePlayer.
 */
package seldevik;

import MusES.player.BasePlayer;

public interface Event2 {

	public BeatSpan getRange();

	public void setRange(BeatSpan range);

	public float getStart();

	public float getEnd();

	public float getLength();

	public int toTicks(int ticksPerQuarter);

	public Event2 copy();

	public void playAt(long date, Engine d);

	public long encode(long date, Engine context);

	public Engine createContext(BasePlayer d);

	public boolean isNote();

	/**
	 * BaseEvent implements this by setting the span's start.
	 */
	public void setEnd(float endBeat);

	public void setLength(float length);

	public void sendNoteOff(long time, Engine d);

	public void receive(Engine c, long time);

	public void clipTo(float start, float end);
}
