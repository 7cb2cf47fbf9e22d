/*
 * Character input plus a text buffer for the token being read, as used by the JSON lexer.
 */
package seldevik;

import java.io.Closeable;

interface CharSource extends Closeable {

	int read();

	void append(int character);

	void reset();

	String getText();
}
