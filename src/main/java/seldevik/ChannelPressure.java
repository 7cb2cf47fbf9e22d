/*
 * Sequencer event at a single beat that encodes a MidiShare pitch-bend event carrying two field
 * values, on the engine's channel unless the engine reports a negative one.
 */
package seldevik;

import grame.midishare.Midi;

/**
 * Data or command value in sequencer.
 * 
 * 
 */

public class ChannelPressure extends Event {

	public ChannelPressure(int channel, float beat,
			int midichannelrelativepitchbend, int pitchbend) {
		// A zero second argument gives the event a start beat and nothing more.
		super(new BeatSpan(beat, 0));
		first = midichannelrelativepitchbend;
		second = pitchbend;
		// The channel is kept in the inherited value, which encode and duplicate read back.
		setValue(channel);
	}

	/**
	 * Package-private, so any class in seldevik can read or change these directly.
	 */
	int first;
	int second;

	public ChannelPressure duplicate() {
		return new ChannelPressure(getValue(), getStart(), first, second);
	}

	@Override
	public long encode(long d, Engine b) {
		long t = Midi.NewEv(Midi.typePitchBend);
		int c = b.getChannel();
		// A negative engine channel means none is forced, so the event's own channel is used.
		if (c < 0) {
			c = getValue();
		}
		// A zero handle is left unfilled and returned as is.
		if (t != 0) {
			Midi.SetChan(t, c);
			Midi.SetPort(t, b.getPort());
			Midi.SetDate(t, d);
			Midi.SetField(t, 0, first);
			Midi.SetField(t, 1, second);
		}
		return t;
	}

	@Override
	public String toString() {
		return super.toString() + " " + first + "/" + second;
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
