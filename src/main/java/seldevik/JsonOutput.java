package seldevik;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes JSON text: containers are started and ended explicitly, values and entries go into the
 * innermost open one, separated by commas. With an indent, each member starts a new line indented
 * once per open container; without one, nothing is added between tokens. I/O errors are thrown as
 * UncheckedIOException.
 */
abstract class JsonOutput {

	private final Writer writer;

	private final String indent;

	private final Deque<String> closers = new ArrayDeque<String>();

	/**
	 * True until the innermost open container gets its first member.
	 */
	private boolean first;

	JsonOutput(Writer writer, String indent) {
		this.writer = writer;
		this.indent = indent;
	}

	void startArray() {
		start("[", "]");
	}

	void startObject() {
		start("{", "}");
	}

	void writeValue(JsonItem value) {
		separate();
		write(value.toString());
	}

	void writeEntry(String key, JsonItem value) {
		separate();
		write(JsonItem.quote(key) + (indent == null ? ":" : ": ") + value);
	}

	void end() {
		String closer = closers.pop();
		if (!first) {
			newLine();
		}
		write(closer);
		first = false;
	}

	void close() {
		try {
			writer.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void start(String opener, String closer) {
		if (!closers.isEmpty()) {
			separate();
		}
		write(opener);
		closers.push(closer);
		first = true;
	}

	private void separate() {
		if (!first) {
			write(",");
		}
		first = false;
		newLine();
	}

	private void newLine() {
		if (indent != null) {
			write("\n");
			for (int i = 0; i < closers.size(); i++) {
				write(indent);
			}
		}
	}

	private void write(String s) {
		try {
			writer.write(s);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
