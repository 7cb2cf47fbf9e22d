package seldevik;

/**
 * The audio stream Mp3Encoder writes: codec name, bit rate in bit/s, channel count and sampling
 * rate in Hz.
 */
public class Mp3EncoderOptions {

	String codec;

	Integer bitRate;

	Integer channels;

	Integer samplingRate;

	public void setCodec(String codec) {
		this.codec = codec;
	}

	public void setBitRate(Integer bitRate) {
		this.bitRate = bitRate;
	}

	public void setChannels(Integer channels) {
		this.channels = channels;
	}

	public void setSamplingRate(Integer samplingRate) {
		this.samplingRate = samplingRate;
	}
}
