package seldevik;

/**
 * Writes one JSON document, whose top is an object or an array.
 */
interface JsonDocumentWriter {

	void write(JsonContainer element);

	void close();
}
