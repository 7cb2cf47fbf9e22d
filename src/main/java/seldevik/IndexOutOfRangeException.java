package seldevik;

/**
 * Exception for an index outside the valid range.
 */
public class IndexOutOfRangeException extends Exception {

	public IndexOutOfRangeException(int index, int size) {
		// The message shows the largest valid index, e.g. "Index 7 > 4" for size 5.
		super("Index " + index + (index < 0 ? " < 0" : " > " + (size - 1)));
	}
}
