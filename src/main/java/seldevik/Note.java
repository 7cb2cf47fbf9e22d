/*
 * A playable note with a beat span, a Note2 pitch, a cached MIDI key and a velocity. The key
 * starts at -1 and getKey fills it from the pitch on first use, so a note built from a Note2 alone
 * still has a key. playAt schedules a key-on at the given date and a key-off one note length
 * later, while encode instead builds a single note event carrying the duration. Both apply the
 * engine's transpose and velocity factor and use the engine's channel unless it is negative.
 */
package seldevik;

import MusES.player.BasePlayer;
import grame.midishare.Midi;

import java.io.Serializable;

/**
 * A note with a pitch, a velocity and a beat range.
 * 
 */

public class Note extends Event implements Serializable, Comparable,
		MusicElement {

	public Note(int key, double beatstart, double beatend, int velocity,
			int channel) {
		// The channel goes to the Event constructor; the velocity is stored as given, without the
		// clamp that setVelocity2 applies.
		super(channel, new BeatSpan(beatstart, beatend));
		pitch = Note2.fromMidiPitch(key);
		this.velocity = velocity;
		this.key = key;
	}

	public Note(Note2 p, BeatSpan r) {
		super(r);
		// The key stays -1 here, so getKey derives it from the pitch.
		pitch = p;
	}

	public Note(int key, float beatstart, float beatend) {
		super(new BeatSpan(beatstart, beatend));
		pitch = Note2.fromMidiPitch(key);
		this.key = key;
	}

	@Override
	public boolean isNote() {
		return true;
	}

	public Note(int key, float beatstart, float beatend, int velocity) {
		super(new BeatSpan(beatstart, beatend));
		pitch = Note2.fromMidiPitch(key);
		setVelocity2(velocity);
		this.key = key;
	}

	public Note(int key, double beatstart, double beatend) {
		super(new BeatSpan(beatstart, beatend));
		pitch = Note2.fromMidiPitch(key);
		this.key = key;
	}

	public int getVelocity() {
		return velocity;
	}

	@Override
	public void setVelocity2(int value) {
		// Clamps to 0 through 127: 140 becomes 127 and -5 becomes 0.
		velocity = Math.max(0, Math.min(127, value));
	}

	@Override
	public void transpose(int i) {
		pitch = Note2.fromMidiPitch(pitch.getMidiPitch() + i);
		// An unset key stays -1 and is later derived from the shifted pitch.
		if (key >= 0) {
			key += i;
		}
	}

	public void setKey(int k) {
		pitch = Note2.fromMidiPitch(k);
		key = k;
	}

	public Note2 getPitch() {
		return pitch;
	}

	/** Falls back to the pitch's MIDI value when no key was set. */
	public int getKey() {
		if (key < 0) {
			// Caches the derived value so later calls skip the lookup.
			key = pitch.getMidiPitch();
		}
		return key;
	}

	@Override
	public Engine createContext(BasePlayer d) {
		Engine r = new Engine(d, this);
		// The engine gets this note's channel and the player's output port.
		r.setChannel(getValue());
		r.setPort(d.getOutputPort());
		return r;
	}

	@Override
	public String toString() {
		return pitch.toString() + range.toString() + velocity;
	}

	public static Note parse(String parse) {
		// Expects pitch text, then a span from the first "{" to the first "}", then the velocity
		// digits; without a "{" the substring end is -1 and it throws.
		int firstBracket = parse.indexOf("{");
		int lastBracket = parse.indexOf("}");
		Note2 pitch = Note2.fromString(parse.substring(0, firstBracket));
		BeatSpan r = BeatSpan.parse(parse.substring(firstBracket, lastBracket
				+ 1));
		int velocity = new Integer(parse.substring(lastBracket + 1));
		Note n = new Note(pitch, r);
		// The parsed velocity goes through the 0 to 127 clamp.
		n.setVelocity2(velocity);
		return n;
	}

	@Override
	public long encode(long d, Engine b) {
		long t = Midi.NewEv(Midi.typeNote);
		int c = b.getChannel();
		if (c < 0) {
			c = getValue();
		}
		if (t != 0) {
			Midi.SetChan(t, c);
			Midi.SetPort(t, b.getPort());
			Midi.SetDate(t, d);
			// Field 0 is the key plus the engine's transpose. Field 1 is the velocity times the
			// factor, capped at 127 with no lower bound, so 100 at factor 1.5 gives 127. Field 2
			// is lengthMs of the span at the engine's tempo.
			Midi.SetField(t, 0, b.getTranspose() + getKey());
			Midi.SetField(t, 1, Math
					.min(127, (int) (b.getVelocityFactor() * getVelocity())));
			Midi.SetField(t, 2, getRange().lengthMs(
					b.getTempo()));
		}
		return t;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Note))
			return false;
		Note n = (Note) o;
		// Equality uses key, velocity and span only; channel, label and flag are ignored.
		if (getKey() != n.getKey())
			return false;
		if (velocity != n.getVelocity())
			return false;
		if (!range.sameAs(n.getRange()))
			return false;
		return true;
	};

	@Override
	public int hashCode() {
		// Sum of the span hash, the key and the velocity, the same fields that equals compares.
		return range.hashCode() + getKey() + velocity;
	}

	@Override
	public void sendNoteOff(long time, Engine d) {
		// A muted engine sends nothing.
		if (d.isMuted())
			return;
		long o = newNoteOff(time, d);
		if (o != 0)
			Midi.SendAt(d.getRefNum(), o, time);
	}

	@Override
	public void playAt(long d, Engine c) {
		if (c.isMuted())
			return;
		// Keys below 1 are not played.
		if (getKey() < 1)
			return;
		long t = newNoteOn(d, c);
		if (t != 0)
			Midi.SendAt(c.getRefNum(), t, d);
		// The key-off is dated one note length, from lengthMs at the engine's tempo, after the
		// key-on date.
		long o = newNoteOff(d, c);
		if (o != 0)
			Midi.SendAt(c.getRefNum(), o, d
					+ getRange().lengthMs(c.getTempo()));
	}

	private long newNoteOn(long d, Engine c) {
		long t = Midi.NewEv(Midi.typeKeyOn);
		int ch = c.getChannel();
		if (ch < 0) {
			ch = getValue();
		}
		if (t != 0) {
			Midi.SetChan(t, ch);
			Midi.SetPort(t, c.getPort());
			Midi.SetDate(t, d);
			Midi.SetField(t, 0, c.getTranspose() + getKey());
			Midi.SetField(t, 1, Math
					.min(127, (int) (c.getVelocityFactor() * getVelocity())));
		}
		return t;
	}

	private long newNoteOff(long d, Engine c) {
		long t = Midi.NewEv(Midi.typeKeyOff);
		int ch = c.getChannel();
		if (ch < 0) {
			ch = getValue();
		}
		if (t != 0) {
			Midi.SetChan(t, ch);
			Midi.SetPort(t, c.getPort());
			Midi.SetDate(t, d);
			Midi.SetField(t, 0, c.getTranspose() + getKey());
			// The key-off carries the same scaled velocity as the key-on.
			Midi.SetField(t, 1, Math
					.min(127, (int) (c.getVelocityFactor() * getVelocity())));
		}
		return t;
	}

	public int compareKey(Note n2) {
		// Orders by key alone, reduced to -1, 0 or 1.
		int k = getKey() - n2.getKey();
		if (k < 0)
			return -1;
		if (k > 0)
			return 1;
		return 0;
	}

	@Override
	public float getVolume() {
		return velocity;
	}

	@Override
	public float getMeanPitch() {
		return getKey();
	}

	@Override
	public int compareTo(Object o) {
		// Only Note arguments are accepted; any other type fails the cast.
		Note n2 = (Note) o;
		return compareKey(n2);
	}

	@Override
	public int noteCount() {
		return 1;
	}

	@Override
	public int maxPitch() {
		return getKey();
	}

	@Override
	public int minPitch() {
		return getKey();
	}

	@Override
	public void scaleTime(int i) {
		// Multiplies the length by i.
		setLength(getLength() * i);
	}

	@Override
	public void scaleDurations(int i) {
		// Sets the length to i itself, not to a multiple of the current length.
		setLength(i);
	}

	//
	//
	// FIELDS
	//
	//

	public Note2 pitch;
	/**
	 * Default velocity when a constructor does not set one.
	 */
	protected int velocity = 100;
	/**
	 * -1 means no key has been set yet.
	 */
	private int key = -1;
	private String label;
	private boolean flag = false;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public Event copy4() {
		return duplicate();
	}

	@Override
	public Event2 copy() {
		return duplicate();
	}

	public Note duplicate() {
		// The key is not copied; the copy derives it from the copied pitch when first asked.
		Note n = new Note(pitch.copy(), range.copy());
		n.setValue(value);
		n.setVelocity2(velocity);
		n.setLabel(label);
		n.setFlag(flag);
		return n;
	}
}
