/*
 * Sequencer event at one beat that encodes a MidiShare channel-pressure event with a single value
 * in field 0, on the engine's channel unless that channel is negative.
 */
package seldevik;

import grame.midishare.Midi;

/**
 * Data or command value in sequencer.
 * 
 * 
 */

public class PitchWheel extends Event {

	private int value2;

	public PitchWheel(int channel, float beat, int wheelvalue) {
		super(new BeatSpan(beat, 0));
		this.value2 = wheelvalue;
		// The channel is kept in the inherited value, which encode and duplicate read back.
		setValue(channel);
	}

	public PitchWheel duplicate() {
		return new PitchWheel(getValue(), getStart(), value2);
	}

	@Override
	public long encode(long d, Engine b) {
		long t = Midi.NewEv(Midi.typeChanPress);
		int c = b.getChannel();
		// A negative engine channel falls back to this event's channel.
		if (c < 0) {
			c = getValue();
		}
		if (t != 0) {
			Midi.SetChan(t, c);
			Midi.SetPort(t, b.getPort());
			Midi.SetDate(t, d);
			Midi.SetField(t, 0, value2);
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
