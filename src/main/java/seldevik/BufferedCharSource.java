/*
 * Reads characters one at a time and collects the current token's characters in a growable array,
 * building a string from them on demand.
 */
package seldevik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

class BufferedCharSource implements CharSource {

	private final Reader reader;

	private char[] buffer = new char[8 * 1024];

	private int length;

	private String cache;

	BufferedCharSource(Reader reader) {
		// Unless the reader is already buffered, it is wrapped so single-character reads don't
		// reach the underlying source each time.
		if (!(reader instanceof BufferedReader)) {
			reader = new BufferedReader(reader);
		}
		this.reader = reader;
	}

	@Override
	public int read() {
		try {
			return reader.read();
		} catch (IOException e) {
			throw new JsonReadException("I/O error while tokenizing JSON", e);
		}
	}

	@Override
	public void append(int character) {
		// Capacity doubles when full, e.g. 8192 to 16384 chars.
		if (length == buffer.length) {
			buffer = Arrays.copyOf(buffer, buffer.length * 2);
		}
		buffer[length++] = (char) character;
	}

	@Override
	public void reset() {
		// The grown array is kept; only the length and the cached text are cleared.
		length = 0;
		cache = null;
	}

	@Override
	public String getText() {
		// The string is built once and reused until reset clears it.
		if (cache == null) {
			cache = new String(buffer, 0, length);
		}
		return cache;
	}

	@Override
	public void close() throws IOException {
		reader.close();
	}
}
