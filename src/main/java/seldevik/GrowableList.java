/*
 * Growable list backed by an Object array, whose first size slots hold the elements. Every
 * structural change increments the inherited modCount, so the iterators from AbstractList fail
 * fast. Capacity grows by roughly half plus one whenever an insertion needs more room.
 * Serialization writes only the used slots.
 */
package seldevik;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

public class GrowableList<E> extends AbstractList<E> implements Serializable, Cloneable, List<E>,
		RandomAccess {

	/**
	 * Transient because writeObject and readObject store just the size live slots. Slots at or
	 * after size are always null, which removal and clear keep true.
	 */
	private transient Object[] elements;

	private int size;

	public GrowableList(int capacity) {
		super();
		// Zero capacity is allowed: the first add grows the array from 0 to 1, since 0*3/2+1 is 1.
		if (capacity < 0)
			throw new IllegalArgumentException("Illegal Capacity: " + capacity);
		this.elements = new Object[capacity];
	}

	public GrowableList() {
		this(10);
	}

	/**
	 * This method counts as a modification even when no growth happens, which makes every add
	 * structural. Growth example: capacity 10 needing 11 becomes 16. Adding 30 items to a list of
	 * capacity 10 jumps straight to 30.
	 */
	public void ensureCapacity(int minCapacity) {
		modCount++;
		int oldCapacity = elements.length;
		if (minCapacity > oldCapacity) {
			int newCapacity = (oldCapacity * 3) / 2 + 1;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			elements = Arrays.copyOf(elements, newCapacity);
		}
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public boolean isEmpty() {
		return size == 0;
	}

	@Override
	public boolean contains(Object o) {
		return indexOf(o) >= 0;
	}

	@Override
	public int indexOf(Object o) {
		// Null is matched by identity; otherwise the argument's equals is called against each
		// element, from the front.
		if (o == null) {
			for (int i = 0; i < size; i++)
				if (elements[i] == null)
					return i;
		} else {
			for (int i = 0; i < size; i++)
				if (o.equals(elements[i]))
					return i;
		}
		return -1;

	}

	@Override
	public int lastIndexOf(Object o) {
		if (o == null) {
			for (int i = size - 1; i >= 0; i--)
				if (elements[i] == null)
					return i;
		} else {
			for (int i = size - 1; i >= 0; i--)
				if (o.equals(elements[i]))
					return i;
		}
		return -1;

	}

	@Override
	public Object clone() {
		try {
			@SuppressWarnings("unchecked")
			GrowableList<E> v = (GrowableList<E>) super.clone();
			// The copy's array is trimmed to size and shares the same element objects. Its
			// modCount restarts at zero.
			v.elements = Arrays.copyOf(elements, size);
			v.modCount = 0;
			return v;
		} catch (CloneNotSupportedException e) {
			// this shouldn't happen, since we are Cloneable
			throw new InternalError();
		}
	}

	@Override
	public Object[] toArray() {
		return Arrays.copyOf(elements, size);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T[] toArray(T[] a) {
		// A too-small array is replaced by a new one of the same runtime type. Otherwise the slot
		// just past the copied elements is set to null as an end marker.
		if (a.length < size)
			return (T[]) Arrays.copyOf(elements, size, a.getClass());
		System.arraycopy(elements, 0, a, 0, size);
		if (a.length > size)
			a[size] = null;
		return a;

	}

	@Override
	@SuppressWarnings("unchecked")
	public E get(int index) {
		return (E) elements[index];
	}

	@Override
	public E set(int index, E element) {
		Object oldValue = elements[index];
		elements[index] = element;
		@SuppressWarnings("unchecked")
		E result = (E) oldValue;
		return result;
	}

	@Override
	public boolean add(E e) {
		ensureCapacity(size + 1); // Increments modCount!!
		elements[size++] = e;
		return true;
	}

	@Override
	public void add(int index, E element) {
		if (index > size || index < 0)
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		ensureCapacity(size + 1); // Increments modCount!!
		// Shifts the tail right by one slot. For example, inserting at 1 into size 4 moves slots
		// 1..3 to 2..4.
		System.arraycopy(elements, index, elements, index + 1, size - index);
		elements[index] = element;
		size++;
	}

	@Override
	public E remove(int index) {
		modCount++;

		@SuppressWarnings("unchecked")
		E oldValue = (E) elements[index];

		// Count of elements after index that shift left. For example, removing index 1 from size 5
		// moves 3 elements, then the freed last slot is nulled.
		int numMoved = size - index - 1;
		if (numMoved > 0)
			System.arraycopy(elements, index + 1, elements, index, numMoved);
		elements[--size] = null; // Let gc do its work

		return oldValue;
	}

	@Override
	public boolean remove(Object o) {
		// Only the first match is removed; fastRemove skips the bounds check and the return value.
		if (o == null) {
			for (int index = 0; index < size; index++)
				if (elements[index] == null) {
					fastRemove(index);
					return true;
				}
		} else {
			for (int index = 0; index < size; index++)
				if (o.equals(elements[index])) {
					fastRemove(index);
					return true;
				}
		}
		return false;
	}

	private void fastRemove(int index) {
		modCount++;
		int numMoved = size - index - 1;
		if (numMoved > 0)
			System.arraycopy(elements, index + 1, elements, index, numMoved);
		elements[--size] = null; // Let gc do its work
	}

	@Override
	public void clear() {
		modCount++;

		// Let gc do its work
		for (int i = 0; i < size; i++) {
			elements[i] = null;
		}

		size = 0;
	}

	/**
	 * Appends all of the elements in the specified Collection to the end of
	 * this list, in the order that they are returned by the specified
	 * Collection's toArray.
	 *
	 * @param c
	 *            elements to be inserted into this list.
	 * @return <tt>true</tt> if this list changed as a result of the call.
	 * @throws NullPointerException
	 *             if the specified collection is null.
	 */
	@Override
	public boolean addAll(Collection<? extends E> c) {
		// The collection is snapshotted with toArray. An empty collection still bumps modCount via
		// ensureCapacity but returns false.
		Object[] a = c.toArray();
		int numNew = a.length;
		ensureCapacity(size + numNew); // Increments modCount
		System.arraycopy(a, 0, elements, size, numNew);
		size += numNew;
		return numNew != 0;
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c) {
		if (index > size || index < 0)
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);

		Object[] a = c.toArray();
		int numNew = a.length;
		ensureCapacity(size + numNew); // Increments modCount

		// Example: index 2, size 5, three new items. Slots 2..4 move to 5..7, then the new items
		// fill 2..4.
		int numMoved = size - index;
		if (numMoved > 0)
			System.arraycopy(elements, index, elements, index + numNew, numMoved);

		System.arraycopy(a, 0, elements, index, numNew);
		size += numNew;
		return numNew != 0;
	}

	@Override
	protected void removeRange(int fromIndex, int toIndex) {
		modCount++;
		// Example: size 10 with range 2 to 5. Slots 5..9 move to 2..6, then slots 7..9 are nulled
		// and size ends at 7.
		int numMoved = size - toIndex;
		System.arraycopy(elements, toIndex, elements, fromIndex, numMoved);

		// Let gc do its work
		int newSize = size - (toIndex - fromIndex);
		while (size != newSize)
			elements[--size] = null;
	}

	/**
	 * defaultWriteObject stores size first, so readObject can allocate an array of exactly that
	 * length, leaving no spare capacity.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		for (int i = 0; i < size; i++)
			s.writeObject(elements[i]);
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		elements = new Object[size];
		for (int i = 0; i < size; i++)
			elements[i] = s.readObject();
	}

}
