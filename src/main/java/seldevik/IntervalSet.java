package seldevik;

import java.util.Iterator;
import java.util.List;

/**
 * A sorted set of non-intersecting intervals.
 */
public final class IntervalSet implements Iterable<Integer> {

	/** Interval list head */
	protected Interval head;
	/** Interval list tail */
	protected Interval tail;
	/** Min value (generally equals <code>tail.start</code>) under constraints */
	protected int minValue;
	/** Max value (generally equals <code>head.end</code>) under constraints */
	protected int maxValue;
	/**
	 * Intervals run from head (highest values) to tail (lowest). next points to the lower
	 * neighbour and previous to the higher. count is the number of values, not of intervals.
	 */
	private int count;
	private Interval lookupCursor;
	/**
	 * Last interval visited by findInterval. Lookups start there, so it must be moved off any
	 * interval that is unlinked or dropped.
	 */
	private Interval hintCursor;

	/**
	 * IntervalSet constructor.
	 * 
	 * @param minValue
	 *            the min range bound (inclusive).
	 * @param maxValue
	 *            the max range bound (inclusive).
	 */
	public IntervalSet(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		head = new Interval(minValue, maxValue);
		tail = head;
		// Example: (0, 9) gives one interval [0,9] with count 10.
		count = maxValue - minValue + 1;
	}

	/**
	 * {@code IntervalSet} constructor with content.
	 * 
	 * @param list a set of integer values sorted in increasing order.
	 */
	public IntervalSet(List<Integer> list) {
		// Each value either extends the head or becomes a new head, so the list must be
		// increasing: [1,2,3,7] gives [7] -> [1,3]. An empty list fails at list.get(0).
		Integer i;
		int value;
		for (Integer element : list) {
			i = element;
			value = i.intValue();
			if (head == null) {
				head = new Interval(value, value);
				tail = head;
			} else {
				if (value == head.end + 1) {
					head.end = value;
				} else
					prependInterval(new Interval(value, value));
			}
		}
		minValue = list.get(0).intValue();
		int lastIndex = list.size() - 1;
		maxValue = list.get(lastIndex).intValue();
		count = lastIndex + 1;
	}

	/**
	 * IntervalSet constructor.
	 */
	public IntervalSet() {
		clear();
	}

	/**
	 * The new interval becomes head, so it must lie above every existing value.
	 */
	private void prependInterval(Interval i) {
		if (head != null)
			head.previous = i;
		if (tail == null)
			tail = i;
		i.next = head;
		head = i;
	}

	/**
	 * Append a new interval to the set.
	 * 
	 * @param i
	 *            the interval to append.
	 * @throws ConversionException
	 */
	public final void appendInterval(Interval i) throws ConversionException {
		// The interval must start at least two above the maximum, so it neither overlaps nor
		// touches: with max 5, start 7 is accepted and 6 is not.
		if (i.start <= maxValue + 1)
			throw new ConversionException();
		if (tail == null) {
			tail = i;
			minValue = i.start;
			maxValue = i.end;
		} else {
			if (head != null)
				head.previous = i;
		}
		i.next = head;
		head = i;
		maxValue = i.end;
		count += i.size();
	}

	/**
	 * Test if the set contains <code>value</code>
	 * 
	 * @param value
	 * @return true if <i>value</i> is well-defined and included in the set.
	 */
	public final boolean contains(int value) {
		return findInterval(value, hintCursor) != null;
	}

	/**
	 * Remove a value.
	 * 
	 * @param value
	 * @return false if <i>value</i> is not present in the set, true otherwise.
	 */
	public final boolean removeValue(int value) {
		Interval interval = findInterval(value, hintCursor);
		if (interval == null) {
			return false;
		}
		// A one-value interval is removed whole; a wider one is trimmed or split.
		if (interval.size() == 1) {
			// Taken before unlink, which changes head and tail.
			boolean updateMin = interval == tail;
			boolean updateMax = interval == head;
			unlink(interval);
			if (updateMin && tail != null)
				minValue = tail.start;
			if (updateMax && head != null)
				maxValue = head.end;
		} else
			splitInterval(value, interval);
		return true;
	}

	private final void splitInterval(int value, Interval interval) {
		count--;
		int oldEnd = interval.end;
		// Three cases for [2,8]: removing 2 gives [3,8], removing 8 gives [2,7], and removing 5
		// gives [2,4] plus a new higher neighbour [6,8].
		if (value == interval.start) {
			interval.start = value + 1;
			if (interval == tail)
				minValue = value + 1;
		} else if (value == oldEnd) {
			interval.end = value - 1;
			if (interval == head)
				maxValue = value - 1;
		} else {
			interval.end = value - 1;
			Interval i2 = new Interval(value + 1, oldEnd);
			i2.next = interval;
			Interval item = interval.previous;
			i2.previous = item;
			interval.previous = i2;
			// With no higher neighbour the new interval becomes head. maxValue stays correct
			// because the top value is unchanged.
			if (item != null)
				item.next = i2;
			else
				head = i2;
		}
	}

	private void unlink(Interval i) {
		Interval n = i.next;
		Interval p = i.previous;
		if (n == null && p == null) { // condition for a singleton
			clear();
			return;
		}
		count -= i.size();
		if (n == null) { // end of list
			p.next = null;
			tail = p;
			minValue = tail.start;
			if (hintCursor == i)
				hintCursor = tail;
		} else if (p == null) { // start of list
			n.previous = null;
			head = n;
			maxValue = head.end;
			if (hintCursor == i)
				hintCursor = head;
		} else {
			if (hintCursor == i)
				hintCursor = p;
			n.previous = p;
			p.next = n;
		}
	}

	/**
	 * Raise the lower bound of the set.
	 * 
	 * @param newMin
	 *            the new lower bound (inclusive).
	 * @return true if the value actually changed.
	 * 
	 * 
	 */
	public final boolean raiseMin(int newMin) {
		// Returns false when nothing rises. On an empty set minValue is Integer.MAX_VALUE, so this
		// is always false.
		if (minValue >= newMin)
			return false;
		// Everything lies below newMin: the set is emptied, the loop does not run, and true is
		// returned.
		if (maxValue < newMin)
			clear();
		// Drops whole intervals below newMin from the tail. Example: {[1,3],[6,9]} with newMin 5
		// drops [1,3], then stops at [6,9] with min 6 and count 4.
		while (tail != null) {
			if (tail.contains(newMin)) {
				count -= newMin - (tail.start);
				tail.start = newMin;
				minValue = newMin;
				break;
			}
			if (tail.start > newMin) {
				minValue = tail.start;
				break;
			}
			count -= tail.size();
			if (hintCursor == tail)
				hintCursor = tail.previous;
			tail = tail.previous;
			(tail.next).previous = null;
			tail.next = null;
		}
		return true;
	}

	/**
	 * Lower the upper bound of the set.
	 * 
	 * @param newMax
	 *            the new upper bound (inclusive).
	 * @return true if the list was modified
	 * 
	 * 
	 */
	public final boolean lowerMax(int newMax) {
		// Mirror of raiseMin, working down from the head. On an empty set maxValue is
		// Integer.MIN_VALUE, so this returns false.
		if (maxValue <= newMax) {
			return false;
		}
		if (minValue > newMax)
			clear();
		while (head != null) {
			if (head.contains(newMax)) {
				count -= head.end - newMax;
				head.end = newMax;
				maxValue = newMax;
				break;
			}
			if (head.end < newMax) {
				maxValue = head.end;
				break;
			}
			count -= head.size();
			if (hintCursor == head)
				hintCursor = head.next;
			head = head.next;
			(head.previous).next = null;
			head.previous = null;
		}
		return true;
	}

	/**
	 * Reduce the set to a singleton.
	 * 
	 * @param value
	 * @return true if the set changed.
	 * @throws ConstraintFailedException
	 */
	public final boolean fixValue(int value) throws ConstraintFailedException {
		// An absent value fails. Returns false when the set already held only that value.
		if (!contains(value))
			throw new ConstraintFailedException();
		boolean ok = true;
		if (count == 1)
			ok = false;
		clear();
		prependInterval(new Interval(value, value));
		count = 1;
		minValue = maxValue = value;
		return ok;
	}

	/**
	 * Empty set test method.
	 * 
	 * @return true if the set is empty.
	 */
	public final boolean isEmpty() {
		return count == 0;
	}

	private void clear() {
		// Sentinel bounds: every value falls outside [minValue, maxValue], so findInterval returns
		// null without walking.
		minValue = Integer.MAX_VALUE;
		maxValue = Integer.MIN_VALUE;
		head = tail = null;
		lookupCursor = null;
		hintCursor = null;
		count = 0;
	}

	private Interval findInterval(int value, Interval startItem) {
		if (value < minValue || value > maxValue)
			return null;
		// Starts at the last visited interval, or else the lowest one. Moving to previous goes up
		// and moving to next goes down; hintCursor follows each step.
		Interval current = startItem == null ? tail : startItem;
		boolean forwardCheck = false;
		boolean backwardCheck = false;
		while (current != null) {
			if (forwardCheck && backwardCheck)
				break; // value lies in a gap between two intervals
			if (current.end < value) {
				current = current.previous;
				hintCursor = current;
				forwardCheck = true;
			} else if (current.start <= value) {
				return current;
			} else {
				current = current.next;
				hintCursor = current;
				backwardCheck = true;
			}
		}
		return null;
	}

	/**
	 * Gives the number of values within the set.
	 * 
	 * @return the total number of elements.
	 */
	public final int size() {
		return count;
	}

	/**
	 * Access to the lower bound of the set.
	 * 
	 * @return the minimum value.
	 * 
	 * 
	 */
	public final int getMin() {
		return minValue;
	}

	/**
	 * Access to the upper bound of the set.
	 * 
	 * @return the maximum value.
	 * 
	 * 
	 */
	public final int getMax() {
		return maxValue;
	}

	/**
	 * Query method for interval index based value lookup.
	 * 
	 * @param index
	 * @return the value corresponding to index <code>index</code>.
	 * @throws IndexOutOfRangeException
	 */
	public final int elementAt(int index) throws IndexOutOfRangeException {
		if (index > count || index < 0)
			throw new IndexOutOfRangeException(index, count);
		// Index 0 is the smallest value. Example: in {[1,3],[6,9]}, index 4 skips three values and
		// returns 6 + 1 = 7.
		lookupCursor = tail;
		int diff;
		while (index >= 0 && lookupCursor != null) {
			diff = lookupCursor.size();
			if (diff > index) {
				return lookupCursor.start + index;
			}
			index -= diff;
			lookupCursor = lookupCursor.previous;
		}
		throw new IndexOutOfRangeException(index, count);
	}

	/**
	 * Convert set into string, visualisation method.
	 * 
	 * @return a compact string representation.
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// An empty set gives an empty string; otherwise intervals ascend, e.g. "[1,3];[6,9]".
		if (isEmpty())
			return buffer.toString();
		Interval current = tail;
		while (true) {
			buffer.append(current);
			current = current.previous;
			if (current == null)
				break;
			buffer.append(';');
		}
		return buffer.toString();
	}

	public Interval getHead() {
		// Returns the tail, which holds the lowest values.
		return tail;
	}

	@Override
	public Iterator<Integer> iterator() {

		return new Iterator() {

			// Yields values in ascending order: {[1,3],[6,9]} gives 1, 2, 3, 6, 7, 8, 9. hasNext
			// compares with the maximum captured here.
			Interval current = tail;
			Integer value = minValue - 1;
			int remaining = current == null ? 0 : current.size();
			final int end = maxValue;

			@Override
			public boolean hasNext() {
				return value < end;
			}

			public Integer advance() {
				// remaining counts the values left in the current interval. At -1 the walk jumps
				// to the next higher interval and restarts just below its start.
				if (--remaining < 0) {
					current = current.previous;
					remaining = current.size() - 1;
					value = current.start - 1;
				}
				return ++value;
			}

			@Override
			public void remove() {
				System.err.println("Not yet implemented");
			}

			@Override
			public Object next() {
				return advance();
			}
		};
	}

}
