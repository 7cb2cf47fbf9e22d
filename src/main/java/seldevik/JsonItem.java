package seldevik;

/**
 * A JSON value: a String, a number (BigDecimal), a Boolean or null (null value). JsonObject and
 * JsonList are the containers. toString gives the JSON text.
 */
public class JsonItem {

	final Object value;

	JsonItem(Object value) {
		this.value = value;
	}

	/**
	 * Throws ClassCastException when this is not an object.
	 */
	public JsonObject asObject() {
		return (JsonObject) this;
	}

	public String toString() {
		return value instanceof String ? quote((String) value) : String.valueOf(value);
	}

	/**
	 * Quotes and escapes a string the way JsonLexer reads it back.
	 */
	static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c <= 0x1f || (c >= 0x7f && c <= 0x9f)) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}
}
