package seldevik;

/**
 * What Mp3Encoder makes: the container format and the audio stream's options.
 */
public class EncodingOptions {

	String format;

	Mp3EncoderOptions audioOptions;

	public void setFormat(String format) {
		this.format = format;
	}

	public void setAudioOptions(Mp3EncoderOptions audioOptions) {
		this.audioOptions = audioOptions;
	}
}
