/*
 * Binary search for where a value belongs in an ascending list; an equal element already present
 * yields -1. insertSorted uses it to keep a list sorted and free of duplicates.
 */
package seldevik;

import java.util.List;

public class SortedLists {

	public static <E extends Comparable<E>> int binarySearchInsertIndex(
			E value, List<E> list) {

		int low = 0;
		int high = list.size() - 1;

		if (high < low)
			return 0;

		// A value above the last element is appended without searching; for example, 9 into [1, 4,
		// 7] gives 3.
		if (value.compareTo(list.get(high)) > 0)
			return high + 1;

		while (true) {

			int mid = (int) ((low + high) / 2);
			int comparison = value.compareTo(list.get(mid));
			if (comparison == 0) {
				return -1;
			} else if (comparison > 0) {
				low = Math.max(mid, low + 1);
			} else if (comparison < 0) {
				high = Math.min(mid, high - 1);
			}
			if (low >= high)
				break;
		}

		// the element at the final position has not been compared yet
		int index = Math.max(low, high);
		int last = value.compareTo(list.get(index));
		if (last == 0)
			return -1;
		// For example, 5 into [1, 4, 7] ends on index 2 and returns 2, while 6 into [1, 4] ends on
		// index 1 and returns 2.
		return last > 0 ? index + 1 : index;

	}

	public static <E extends Comparable<E>> void insertSorted(E value,
			List<E> list) {
		int index = binarySearchInsertIndex(value, list);
		if (index < 0)
			return;
		list.add(index, value);
	}

}
