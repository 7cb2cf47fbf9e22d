package seldevik;

/**
 * Unchecked failure while reading JSON text: bad input or an I/O error underneath.
 */
public class JsonReadException extends RuntimeException {

	public JsonReadException(String message) {
		super(message);
	}

	public JsonReadException(String message, Throwable cause) {
		super(message, cause);
	}
}
