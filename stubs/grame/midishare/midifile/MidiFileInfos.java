// Stands in for MidiShare: the header settings of a MIDI file (clicks = ticks per quarter note).
package grame.midishare.midifile;

public class MidiFileInfos {
	public int format;
	public int timedef;
	public int clicks;
}
