package seldevik;

/**
 * JSON text that breaks the grammar; the message ends with where it was found.
 */
public class JsonSyntaxException extends JsonReadException {

	public JsonSyntaxException(String message, JsonPosition position) {
		super(message + " at " + position);
	}
}
