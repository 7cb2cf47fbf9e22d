// Stands in for MidiShare: writes a sequence of Midi events to a standard MIDI file through javax.sound.midi.
package grame.midishare.midifile;

import grame.midishare.Midi;

import java.io.File;
import java.io.IOException;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

public class MidiFileStream {
	/** MIDI status of Midi event types 0-7 (a note starts with a key-on). */
	private static final int[] STATUS = { 0x90, 0x90, 0x80, 0xA0, 0xB0, 0xC0, 0xD0, 0xE0 };

	/** Dates in ms are written as ticks: with clicks = 500 at the default tempo one tick is one ms. */
	public void Save(File file, long seq, MidiFileInfos infos) throws IOException, InvalidMidiDataException {
		Sequence sequence = new Sequence(Sequence.PPQ, infos.clicks);
		Track track = sequence.createTrack();
		for (long ev = Midi.GetFirstEv(seq); ev != 0; ev = Midi.GetLink(ev)) {
			int type = Midi.GetType(ev);
			long date = Midi.GetDate(ev);
			int chan = Midi.GetChan(ev);
			if (type == 144) {
				int t = Midi.GetField(ev, 0);
				byte[] data = { (byte) (t >> 16), (byte) (t >> 8), (byte) t };
				track.add(new MidiEvent(new MetaMessage(0x51, data, 3), date));
			} else if (type >= 0 && type < STATUS.length) {
				track.add(new MidiEvent(new ShortMessage(STATUS[type], chan, Midi.GetField(ev, 0), Midi.GetField(ev, 1)), date));
				if (type == Midi.typeNote)
					track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, chan, Midi.GetField(ev, 0), 0),
							date + Midi.GetField(ev, 2)));
			}
		}
		MidiSystem.write(sequence, infos.format, file);
	}
}
