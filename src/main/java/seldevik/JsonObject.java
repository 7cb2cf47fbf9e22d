package seldevik;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object; its entries keep the order they were read in.
 */
public class JsonObject extends JsonContainer {

	private final Map<String, JsonItem> entries = new LinkedHashMap<String, JsonItem>();

	void put(String key, JsonItem value) {
		entries.put(key, value);
	}

	public Set<String> keySet() {
		return entries.keySet();
	}

	public Set<Map.Entry<String, JsonItem>> entrySet() {
		return entries.entrySet();
	}

	public boolean containsKey(String key) {
		return entries.containsKey(key);
	}

	public JsonObject getObject(String key) {
		return entries.get(key).asObject();
	}

	/**
	 * null for a JSON null; ClassCastException for a value that is not a string.
	 */
	public String getString(String key) {
		return (String) entries.get(key).value;
	}

	public String toString() {
		StringBuilder b = new StringBuilder("{");
		for (Map.Entry<String, JsonItem> e : entries.entrySet()) {
			b.append(b.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(e.getValue());
		}
		return b.append('}').toString();
	}
}
