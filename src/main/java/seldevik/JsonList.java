/*
 * Keeps array items in the order they were added and prints them as compact JSON text.
 */
package seldevik;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON array.
 */
public class JsonList extends JsonContainer implements Iterable<JsonItem> {

	private final List<JsonItem> items = new ArrayList<JsonItem>();

	void add(JsonItem item) {
		items.add(item);
	}

	public Iterator<JsonItem> iterator() {
		return items.iterator();
	}

	public String toString() {
		StringBuilder b = new StringBuilder("[");
		for (JsonItem item : items) {
			// The builder holds only "[" until the first item is written, so commas fall only
			// between items.
			b.append(b.length() > 1 ? "," : "").append(item);
		}
		return b.append(']').toString();
	}
}
