package seldevik;

/**
 * The source file is not audio the encoder can read.
 */
public class InputFormatException extends Exception {

	public InputFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
