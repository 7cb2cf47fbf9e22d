package seldevik;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Encodes an audio file (WAV, AIFF, AU) into an MP3 file with the LAME encoder of jump3r. The
 * source is first converted by Java Sound to 16-bit PCM at the options' channel count and
 * sampling rate, which throws IllegalArgumentException when no conversion exists.
 */
public class Mp3Encoder {

	public void encode(File source, File target, EncodingOptions options) throws EncoderException, InputFormatException {
		Mp3EncoderOptions audio = options.audioOptions;
		if (!"mp3".equals(options.format) || !"libmp3lame".equals(audio.codec)) {
			throw new EncoderException("Only mp3 through libmp3lame is supported, not " + options.format + "/" + audio.codec, null);
		}
		AudioFormat pcm = new AudioFormat(audio.samplingRate, 16, audio.channels, true, false);
		LameEncoder lame = new LameEncoder(pcm, audio.bitRate / 1000,
				audio.channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_STEREO, LameEncoder.QUALITY_MIDDLE, false);
		AudioInputStream in;
		try {
			in = AudioSystem.getAudioInputStream(source);
		} catch (UnsupportedAudioFileException | IOException e) {
			lame.close();
			throw new InputFormatException("Cannot read audio from " + source, e);
		}
		try (AudioInputStream src = in;
				AudioInputStream pcmIn = AudioSystem.getAudioInputStream(pcm, src);
				OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
			byte[] buffer = new byte[lame.getPCMBufferSize()];
			byte[] mp3 = new byte[lame.getMP3BufferSize()];
			int n;
			while ((n = pcmIn.readNBytes(buffer, 0, buffer.length)) > 0) {
				out.write(mp3, 0, lame.encodeBuffer(buffer, 0, n, mp3));
			}
			out.write(mp3, 0, lame.encodeFinish(mp3));
		} catch (IOException e) {
			throw new EncoderException("Cannot write " + target, e);
		} finally {
			lame.close();
		}
	}
}
