/*
 * Sequencer event at one beat that encodes a MidiShare program-change event with the program
 * number in field 0, on the engine's channel unless that channel is negative.
 */
package seldevik;

import grame.midishare.Midi;

/**
 * Data or command value in sequencer.
 * 
 */

public class ProgramChange extends Event {

	public ProgramChange(int channel, float beat, int programvalue) {
		super(new BeatSpan(beat, 0));
		this.program = programvalue;
		// The channel is kept in the inherited value, which encode and duplicate read back.
		setValue(channel);
	}

	@Override
	public String toString() {
		// Prints the program number and then the span.
		return "Pgm Change " + program + " " + range.toString();
	}

	private int program;

	public ProgramChange duplicate() {
		return new ProgramChange(getValue(), getStart(), program);
	}

	@Override
	public long encode(long d, Engine b) {
		long t = Midi.NewEv(Midi.typeProgChange);
		int c = b.getChannel();
		// A negative engine channel falls back to this event's channel.
		if (c < 0) {
			c = getValue();
		}
		if (t != 0) {
			Midi.SetChan(t, c);
			Midi.SetPort(t, b.getPort());
			Midi.SetDate(t, d);
			Midi.SetField(t, 0, program);
		}
		return t;
	}

	@Override
	public Event copy4() {
		return duplicate();
	}

	@Override
	public Event2 copy() {
		return duplicate();
	}
}
