/*
 * Tempo change at one beat that encodes a MidiShare event of type 144 whose field 0 holds
 * microseconds per quarter note, worked out from the BPM.
 */
package seldevik;

import grame.midishare.Midi;

public class Tempo extends Event {

	private int bpm;

	public Tempo(float beat, int bpm) {
		super(new BeatSpan(beat, 0));
		this.bpm = bpm;
	}

	@Override
	public String toString() {
		// Prints only the BPM.
		return "" + bpm;
	}

	public int getBpm() {
		return bpm;
	}

	public Tempo duplicate() {
		return new Tempo(getStart(), getBpm());
	}

	@Override
	public long encode(long d, Engine b) {
		// uS per quarter note
		long t = Midi.NewEv(144);
		int c = b.getChannel();
		if (c < 0) {
			c = getValue();
		}
		if (t != 0) {
			Midi.SetChan(t, c);
			Midi.SetPort(t, b.getPort());
			Midi.SetDate(t, d);
			// 60,000,000 / bpm: 120 bpm gives 500000; this is integer division, so a bpm of 0
			// throws ArithmeticException.
			Midi.SetField(t, 0, 60000000 / bpm);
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
