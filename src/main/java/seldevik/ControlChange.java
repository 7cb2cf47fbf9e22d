/*
 * Sequencer event at one beat that encodes a MidiShare control-change event from a controller
 * number and value. It also lets callers test for controller 64 and read the value, as
 * SustainCollection does through getValue2.
 */
package seldevik;

import grame.midishare.Midi;

/**
 * Data or command value in sequencer.
 * 
 */

public class ControlChange extends Event {

	public ControlChange(int channel, float beat, int controllerid,
			int controllervalue) {
		super(new BeatSpan(beat, 0));
		controller = controllerid;
		value3 = controllervalue;
		setValue(channel);
	}

	@Override
	public String toString() {
		return "Ctrl Change " + controller + "/" + value3 + " "
				+ range.toString();
	}

	private int controller;

	private int value3;

	/**
	 * Returns the controller value; SustainCollection treats 64 or more as pedal down.
	 */
	public int getValue2() {
		return value3;
	}

	public ControlChange duplicate() {
		return new ControlChange(getValue(), getStart(), controller, value3);
	}

	@Override
	public long encode(long d, Engine b) {
		long t = Midi.NewEv(Midi.typeCtrlChange);
		int c = b.getChannel();
		// A negative engine channel falls back to this event's channel.
		if (c < 0) {
			c = getValue();
		}
		if (t != 0) {
			Midi.SetChan(t, c);
			Midi.SetPort(t, b.getPort());
			Midi.SetDate(t, d);
			Midi.SetField(t, 0, controller);
			Midi.SetField(t, 1, value3);
		}
		return t;
	}

	/**
	 * True only for controller number 64; the value is not checked.
	 */
	public boolean isSustain() {
		return controller == 64;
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
