package seldevik;

/**
 * Line and column count from 1, the character offset from 0.
 */
class SimpleJsonPosition implements JsonPosition {

	private final long line;

	private final long column;

	private final long offset;

	SimpleJsonPosition(long line, long column, long offset) {
		this.line = line;
		this.column = column;
		this.offset = offset;
	}

	public String toString() {
		return "line " + line + ", column " + column + " (offset " + offset + ")";
	}
}
