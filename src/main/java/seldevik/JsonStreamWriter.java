/*
 * Writes a single JSON array or object through a compact or pretty output, chosen from the config.
 * The closed flag makes the writer one-shot: after any write or close, further writes throw
 * IllegalStateException. write dispatches on the container type to writeArray or writeObject,
 * which open, fill and end the output.
 */
package seldevik;

import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

class JsonStreamWriter implements JsonDocumentWriter {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final JsonOutput writer;

	private boolean closed;

	JsonStreamWriter(Writer writer) {
		this(writer, Collections.<String, Object> emptyMap());
	}

	@SuppressWarnings("unchecked")
	JsonStreamWriter(Writer writer, Map<String, ?> config) {
		this.writer = JsonSettings.isPrettyPrinting(config) ? new PrettyJsonOutput(writer) : new CompactJsonOutput(writer);
	}

	public void writeArray(JsonList array) {
		if (closed) {
			throw new IllegalStateException("write/writeObject/writeArray/close method is already called.");
		}
		// The flag is set before any output, so a write that fails partway still blocks later
		// writes.
		closed = true;
		writer.startArray();
		for (JsonItem value : array) {
			writer.writeValue(value);
		}
		writer.end();
	}

	public void writeObject(JsonObject object) {
		if (closed) {
			throw new IllegalStateException("write/writeObject/writeArray/close method is already called.");
		}
		closed = true;
		writer.startObject();
		for (Map.Entry<String, JsonItem> entry : object.entrySet()) {
			// Entries are written in the map's iteration order.
			writer.writeEntry(entry.getKey(), entry.getValue());
		}
		writer.end();
	}

	@Override
	public void write(JsonContainer element) {
		// Anything that is not a JsonList is cast to JsonObject, so other types throw
		// ClassCastException.
		if (element instanceof JsonList) {
			writeArray((JsonList) element);
		} else {
			writeObject((JsonObject) element);
		}
	}

	@Override
	public void close() {
		// Close also marks the writer as used, so a later write throws instead of reaching a
		// closed output.
		closed = true;
		writer.close();
	}
}
