/*
 * Sequencer event at one beat that encodes a MidiShare event of type 3 holding a key and a
 * pressure value, on the engine's channel unless that channel is negative.
 */
package seldevik;

import grame.midishare.Midi;

/**
 * Data or command value in sequencer.
 * 
 */

public class KeyPressure extends Event {

	public KeyPressure(int channel, float beat, int key, int pressure) {
		super(new BeatSpan(beat, 0));
		this.key = key;
		this.pressure = pressure;
		// The channel is kept in the inherited value, which encode and duplicate read back.
		setValue(channel);
	}

	private int key;

	private int pressure;

	public KeyPressure duplicate() {
		return new KeyPressure(getValue(), getStart(), key, pressure);
	}

	@Override
	public long encode(long d, Engine b) {
		long t = Midi.NewEv(3);
		int c = b.getChannel();
		// A negative engine channel falls back to this event's channel.
		if (c < 0) {
			c = getValue();
		}
		if (t != 0) {
			Midi.SetChan(t, c);
			Midi.SetPort(t, b.getPort());
			Midi.SetDate(t, d);
			Midi.SetField(t, 0, key);
			Midi.SetField(t, 1, pressure);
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
