/*
 * Writes small MIDI files with javax.sound.midi into temporary folders and reads them back with
 * StandardMidiParser. The first test checks the Score that comes back: its track order, title,
 * channel, program and tempo, and each note's key, velocity, start and length in beats. The second
 * test feeds a file cut off mid-track and a text that is no MIDI file at all, and expects an
 * EOFException within the timeout instead of a hang.
 */
package seldevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.EOFException;
import java.io.File;
import java.nio.file.Files;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Test;

/**
 * S2: a MIDI file written with javax.sound.midi is read back by StandardMidiParser the way the
 * melody recorder and editor load files.
 */
public class MidiImportTest {

	/**
	 * Adds one note to the track as a key-on at tick on and a zero-velocity key-on at tick off, so
	 * the note spans off - on ticks.
	 */
	private static void note(Track t, int ch, int key, int vel, long on, long off) throws Exception {
		t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, ch, key, vel), on));
		// note-on with velocity 0 is the note-off most files use
		t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, ch, key, 0), off));
	}

	@Test
	public void testS2ParsesMidiFileIntoNotes() throws Exception {
		// At 480 ticks per quarter, a tick count divided by 480 gives beats, and the parser puts
		// tick 0 on beat 1, as the start asserts below show.
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		Track lead = seq.createTrack();
		byte[] tempo = { 0x09, (byte) 0x27, (byte) 0xC0 }; // 600000 us per quarter = 100 bpm
		lead.add(new MidiEvent(new MetaMessage(0x51, tempo, 3), 0));
		note(lead, 0, 60, 100, 0, 480);
		note(lead, 0, 64, 90, 480, 720);
		note(lead, 0, 67, 80, 960, 1920);
		Track violin = seq.createTrack();
		byte[] name = "violin".getBytes();
		violin.add(new MidiEvent(new MetaMessage(0x03, name, name.length), 0));
		// Program 40 on channel 1, the values checked through getChannel and getProgram.
		violin.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 1, 40, 0), 0));
		violin.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 1, 72, 70), 480));
		// This end is a true NOTE_OFF rather than a zero-velocity key-on, so both ways of ending a
		// note are parsed.
		violin.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 1, 72, 0), 1440));
		File dir = Files.createTempDirectory("s2").toFile();
		File f = new File(dir, "take.mid");
		// File type 1 keeps the two tracks apart in the file.
		MidiSystem.write(seq, 1, f);

		Score score = new StandardMidiParser().parse(f);
		assertEquals(2, score.trackCount());
		// the program change opened the first track, named after its track
		Track2 v = score.getTrack(0);
		assertEquals("violin", v.getTitle());
		assertEquals(1, v.getChannel());
		assertEquals(40, v.getProgram());
		Melody vm = v.toMelody();
		assertEquals(1, vm.noteCount());
		assertEquals(72, vm.getNote(0).getKey());
		// The violin note runs from tick 480 to 1440: it starts at 480 / 480 + 1 = beat 2 and
		// lasts 960 / 480 = 2 beats.
		assertEquals(2f, vm.getNote(0).getStart(), 1e-4);
		assertEquals(2f, vm.getNote(0).getLength(), 1e-4);

		Melody m = score.getTrack(1).toMelody();
		// The tempo comes from the meta event at tick 0 of the lead track.
		assertEquals(100, score.getTrack(1).getTempo());
		int[] keys = { 60, 64, 67 };
		int[] vels = { 100, 90, 80 };
		// Ticks 0, 480 and 960 become beats 1, 2 and 3. The lengths are 480, 240 and 960 ticks,
		// which give 1, 0.5 and 2 beats.
		float[] starts = { 1, 2, 3 };
		float[] lengths = { 1, 0.5f, 2 };
		assertEquals(3, m.noteCount());
		for (int i = 0; i < 3; i++) {
			Note n = m.getNote(i);
			assertEquals(keys[i], n.getKey());
			assertEquals(vels[i], n.getVelocity());
			assertEquals(0, n.getValue());
			assertEquals(starts[i], n.getStart(), 1e-4);
			assertEquals(lengths[i], n.getLength(), 1e-4);
		}
		// The whole score as one melody holds the 3 lead notes plus the 1 violin note.
		assertEquals(4, score.toMelody().noteCount());
		// The file goes first, because the folder can only be deleted once it is empty.
		f.delete();
		dir.delete();
	}

	@Test(timeout = 10000)
	public void testS2TruncatedFileFailsInsteadOfHanging() throws Exception {
		File f = File.createTempFile("cut", ".mid");
		// header, then a track cut off inside the delta time of its first event
		Files.write(f.toPath(), new byte[] { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 1, (byte) 0xE0,
				'M', 'T', 'r', 'k', 0, 0, 0, 20, (byte) 0x83 });
		assertThrows(EOFException.class, () -> new StandardMidiParser().parse(f));
		// The same file is overwritten with text that has no MIDI header, a second way for the
		// read to fail.
		Files.write(f.toPath(), "HTTP/1.1 200 OK\r\n".getBytes());
		assertThrows(EOFException.class, () -> new StandardMidiParser().parse(f));
		f.delete();
	}
}
