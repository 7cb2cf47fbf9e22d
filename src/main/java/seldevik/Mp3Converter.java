/*
 * Encodes a WAV file to MP3 with the libmp3lame codec, bit rate 256000, two channels and sampling
 * rate 44100. Encoder failures are printed and not rethrown, so callers learn nothing of them.
 */
package seldevik;

import java.io.File;

public class Mp3Converter {
	
	public static void encodeToMp3(File wavFile, File mp3File) {

		Mp3EncoderOptions mp3Opts = new Mp3EncoderOptions();
		mp3Opts.setCodec("libmp3lame");
		mp3Opts.setBitRate(new Integer(256000));
		mp3Opts.setChannels(new Integer(2));
		mp3Opts.setSamplingRate(new Integer(44100));

		EncodingOptions encOpts = new EncodingOptions();
		encOpts.setFormat("mp3");
		encOpts.setAudioOptions(mp3Opts);

		Mp3Encoder encoder = new Mp3Encoder();
		try {
			encoder.encode(wavFile, mp3File, encOpts);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (EncoderException e) {
			e.printStackTrace();
		} catch (InputFormatException e) {
			e.printStackTrace();
		}
	}

}
