/*
 * A timed event carrying an integer value; playAt skips done engines and sends whatever encode
 * returns through MidiShare at the play date. The base encode returns 0, which playAt treats as
 * nothing to send, so any sound must come from an overriding encode.
 */
package seldevik;

import MusES.player.BasePlayer;
import grame.midishare.Midi;

public class Event extends BaseEvent {

	protected int value=0;
	public int getValue() { return value; }
	public void setValue(int value) { this.value = value; }

	Event(int value, BeatSpan bSpan){

		super(bSpan);
		this.value =value;


	}

	protected Event(BeatSpan bSpan) {
		super(bSpan);
		value=0;
	}

	public Event2 copy(){
		return (new Event(value, (BeatSpan)this.range.copy()) );
	}

	public Engine createContext(BasePlayer player) {
		return new Engine(player,this);
	}

	public void playAt(long playDate, Engine engine) {

		if (engine.isDone()) return;
		long midi = encode(playDate, engine);
		if (midi != 0) Midi.SendAt(engine.getRefNum(), midi, playDate);
	}

	public long encode(long playDate, Engine engine)
	{ return 0; }

	public void sendNoteOff(long date, Engine player) { }



	public void receive(Engine engine, long date) {}

	public Event copy4() {
		return (Event) copy();
	}
}
