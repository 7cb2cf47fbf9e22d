package seldevik;

/**
 * An integer interval linked to its neighbouring intervals.
 */
public class Interval {

	/**
	 * The interval start coordinate.
	 */
	protected int start;

	/**
	 * The interval end coordinate.
	 */
	protected int end;
	/**
	 * The previous interval if any.
	 */
	protected Interval previous;
	/**
	 * The next interval if any.
	 */
	protected Interval next;

	/**
	 * Interval constructor.
	 * 
	 * @param start
	 * @param end
	 */
	public Interval(int start, int end) {
		this.start = start;
		this.end = end;
	}

	/**
	 * Test for inclusion within the interval.
	 * 
	 * @param value
	 *            the value to test.
	 * @return true if <code>value</code> is included in the range
	 *         <code>[start,end]</code>
	 */
	public final boolean contains(int value) {
		// Both bounds are inclusive; an interval with start > end contains nothing.
		return this.start <= value && this.end >= value;
	}

	public final int getStart() {
		return start;
	}

	public final int getEnd() {
		return end;
	}

	public final Interval getPrevious() {
		return previous;
	}

	/**
	 * Interval size method.
	 * 
	 * @return the number of elements within this interval.
	 */
	public final int size() {
		// Bounds are inclusive: [3,5] has size 3 and [4] has size 1.
		return end - start + 1;
	}

	/**
	 * String conversion.
	 */
	@Override
	public String toString() {
		// A one-value interval prints as [4], not [4,4].
		return "[" + start + (end == start ? "" : "," + end) + "]";
	}
}
