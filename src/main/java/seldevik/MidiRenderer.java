/*
 * Renders MIDI to a WAV file through an AudioSynthesizer that writes into an audio stream, and can
 * then encode the WAV to MP3. midiFileToMp3 calls renderMidiFile, which loads the sequence and
 * passes it to renderSequence to load an optional SoundFont; renderToWav then feeds all events
 * through playSequence and writes the bounded stream. Errors are printed rather than thrown, so
 * callers detect failure by checking whether the output file exists.
 */
package seldevik;

import com.sun.media.sound.AudioSynthesizer;

import java.io.File;
import java.io.FileNotFoundException;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequence;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class MidiRenderer {

	public static void midiFileToMp3(File midiFile, File mp3File,
			File soundFont) {

		// The intermediate file sits in the working directory and is deleted first, so the exists
		// check below reflects only this render. Every call uses the same temp.wav path.
		File wavFile = new File("temp.wav");
		wavFile.delete();
		MidiRenderer.renderMidiFile(midiFile, wavFile, soundFont);
		if (!wavFile.exists()) {
			System.out.println("Could not render " + midiFile + ".");
			return;
		}
		// Encoding failures are printed inside Mp3Converter and not reported back here.
		Mp3Converter.encodeToMp3(wavFile, mp3File);
		wavFile.delete();

	}

	public static void renderSequence(Sequence seq, File wavFile,
			File soundFontFile) {

		// Stays null when no file is given, the file is missing or loading fails; the
		// synthesizer's default instruments are then used.
		Soundbank sf = null;
		try {
			if (soundFontFile != null && soundFontFile.exists())
				sf = MidiSystem.getSoundbank(soundFontFile);
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("Could not load SoundFont " + soundFontFile
					+ ". Using default.");
		}

		renderToWav(sf, seq, wavFile);
	}

	public static void renderMidiFile(File midiFile, File wavFile,
			File soundFontFile) {

		try {

			// A missing file goes to the catch below, so no WAV is written.
			if (!midiFile.exists())
				throw new FileNotFoundException();

			Sequence seq = MidiSystem.getSequence(midiFile);

			renderSequence(seq, wavFile, soundFontFile);

		} catch (Exception e) {
			System.out.println(e.toString());
			System.out.println();
		}

	}

	public static void renderToWav(Soundbank sf, Sequence seq,
			File destination_file) {
		AudioSynthesizer synth = null;
		try {
			synth = findAudioSynthesizer();

			if (synth == null) {
				System.out.println("No Audio Synthesizer was found!");
				// Ends only this render.
				return;
			}

			// To render offline, we must provide an AudioInputStream to
			// the SoftSynthesizer
			AudioInputStream stream = synth.openStream(null, null);

			// The default instruments are unloaded before the SoundFont's are loaded, so only the
			// SoundFont's instruments remain.
			if (sf != null) {
				Soundbank defaultSoundbank = synth.getDefaultSoundbank();
				if (defaultSoundbank != null)
					synth.unloadAllInstruments(defaultSoundbank);
				synth.loadAllInstruments(sf);
			}

			// get and open a Receiver to play the Sequence
			Receiver recv = synth.getReceiver();

			// Every event is queued at once with a microsecond timestamp, and the synthesizer
			// renders them as the stream is read. The return value is the time of the last event
			// in seconds.
			double seconds = playSequence(seq, recv);

			// Two seconds are added after the last event: at 44100 frames per second, 2.5 seconds
			// of events give 198450 frames.
			long totalFrames = (long) (stream.getFormat().getFrameRate() * (seconds + 2));

			// Bounding the length makes the synthesizer stream finite; the write ends two seconds
			// after the last event, so the last notes' release and reverb are kept.
			stream = new AudioInputStream(stream, stream.getFormat(),
					totalFrames);

			// write the wave file
			File file = destination_file;
			// Reading the stream here is what drives the synthesizer to produce audio.
			AudioSystem.write(stream, AudioFileFormat.Type.WAVE, file);
		} catch (Exception err) {
			err.printStackTrace();
		} finally {
			// Runs on success, failure and the early return alike, so the synthesizer is always
			// released once found.
			if (synth != null)
				synth.close();
		}
	}

	// Returns the default synthesizer if it can render to a stream, else the
	// first such MIDI device, or null if there is none.
	public static AudioSynthesizer findAudioSynthesizer()
			throws MidiUnavailableException {
		Synthesizer synth = MidiSystem.getSynthesizer();
		if (synth instanceof AudioSynthesizer)
			return (AudioSynthesizer) synth;
		MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();
		for (int i = 0; i < infos.length; i++) {
			MidiDevice dev = MidiSystem.getMidiDevice(infos[i]);
			if (dev instanceof AudioSynthesizer)
				return (AudioSynthesizer) dev;
		}
		return null;
	}

	/**
	 * Merges all tracks by repeatedly taking the earliest unread event; on equal ticks the lower
	 * track index wins because the test is strict. Each event is sent with its time in
	 * microseconds. With a null receiver only the timing is computed.
	 */
	public static double playSequence(Sequence seq, Receiver recv) {
		float divtype = seq.getDivisionType();
		assert (seq.getDivisionType() == Sequence.PPQ);
		Track[] tracks = seq.getTracks();
		// Index of the next unread event in each track.
		int[] trackspos = new int[tracks.length];
		// Microseconds per quarter note. 500000 applies until a tempo event arrives.
		int mpq = 500000;
		int seqres = seq.getResolution();
		long lasttick = 0;
		long curtime = 0;
		while (true) {
			MidiEvent selevent = null;
			int seltrack = -1;
			for (int i = 0; i < tracks.length; i++) {
				int trackpos = trackspos[i];
				Track track = tracks[i];
				if (trackpos < track.size()) {
					MidiEvent event = track.get(trackpos);
					if (selevent == null
							|| event.getTick() < selevent.getTick()) {
						selevent = event;
						seltrack = i;
					}
				}
			}
			if (seltrack == -1)
				break;
			trackspos[seltrack]++;
			long tick = selevent.getTick();
			if (divtype == Sequence.PPQ)
				curtime += ((tick - lasttick) * mpq) / seqres;
			else
				curtime = (long) ((tick * 1000000.0) / (divtype * seqres));
			lasttick = tick;
			MidiMessage msg = selevent.getMessage();
			if (msg instanceof MetaMessage) {
				if (divtype == Sequence.PPQ)
					if (((MetaMessage) msg).getType() == 0x51) {
						byte[] data = ((MetaMessage) msg).getData();
						mpq = ((data[0] & 0xff) << 16)
								| ((data[1] & 0xff) << 8) | (data[2] & 0xff);
					}
			} else {
				if (recv != null) {
					recv.send(msg, curtime);
				}
			}
		}
		return curtime / 1000000.0;
	}

}
