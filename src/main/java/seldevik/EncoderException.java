package seldevik;

/**
 * The encoder could not make the target file: unsupported options or a write failure.
 */
public class EncoderException extends Exception {

	public EncoderException(String message, Throwable cause) {
		super(message, cause);
	}
}
