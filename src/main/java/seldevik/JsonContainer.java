package seldevik;

/**
 * A JSON object or array, the only things a document holds at its top.
 */
public abstract class JsonContainer extends JsonItem {

	JsonContainer() {
		super(null);
	}
}
