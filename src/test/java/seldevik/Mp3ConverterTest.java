package seldevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.sciss.jump3r.lowlevel.LameDecoder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * S1 "save as MP3": a MIDI file rendered to WAV by MidiRenderer, then encoded by Mp3Converter.
 */
public class Mp3ConverterTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void testS1RenderedWavEncodesToMp3() throws Exception {
		Sequence seq = new Sequence(Sequence.PPQ, 480);
		Track track = seq.createTrack();
		for (int i = 0; i < 3; i++) {
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60 + 4 * i, 100), i * 480));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60 + 4 * i, 0), i * 480 + 400));
		}
		File mid = dir.newFile("a.mid"), wav = new File(dir.getRoot(), "a.wav"), mp3 = new File(dir.getRoot(), "a.mp3");
		MidiSystem.write(seq, 0, mid);
		MidiRenderer.renderMidiFile(mid, wav, null);
		Mp3Converter.encodeToMp3(wav, mp3);

		// MPEG-1 layer III frames at 256 kbit/s, 44.1 kHz, as many seconds as the WAV: the MIDI
		// file's and a 2-second tail for the last note's release
		byte[] bytes = Files.readAllBytes(mp3.toPath());
		assertEquals(0xFF, bytes[0] & 0xFF);
		assertEquals(0xFA, bytes[1] & 0xFE);
		assertEquals(0xD0, bytes[2] & 0xFC);
		float wavSeconds = MidiSystem.getSequence(mid).getMicrosecondLength() / 1e6f;
		assertEquals(wavSeconds + 2, bytes.length * 8 / 256000f, 0.2f);

		// and it decodes to sound
		LameDecoder decoder = new LameDecoder(mp3.getPath());
		ByteBuffer pcm = ByteBuffer.allocate(1152 * 4);
		int sound = 0;
		for (int frame = 0; frame < 20; frame++) {
			decoder.decode(pcm, true);
			for (byte b : pcm.array()) {
				sound += b != 0 ? 1 : 0;
			}
		}
		decoder.close();
		assertTrue(sound > 0);
	}
}
