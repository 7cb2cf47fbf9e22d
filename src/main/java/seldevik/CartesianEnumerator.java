/*
 * Enumerates every combination of values of a list of variables as a mixed-radix counter, with the
 * last variable changing fastest. The constructor reads each variable's count as its radix,
 * multiplies the radices into total, and loads item 0 of each variable into a shared values array.
 * position counts combinations from -1, which means before the first. next steps the counter,
 * nextAt jumps ahead at one digit, and hasNext compares position with total. The same values array
 * is returned and changed on each step, so callers that keep a combination must take copyValues.
 */
package seldevik;

import java.util.List;

public class CartesianEnumerator {
    final int size;
    final List<? extends Editable<?>> variables;
    /**
     * radices has one extra slot, set to 1, so nextAt and setIndex can read radices[value + 1] for
     * the last variable too.
     */
    final int[] radices, indices;
    final Object[] values;
    final long total;
    private long position = -1;// index

    public CartesianEnumerator(List<? extends Editable<?>> variables) throws EnumerationException {
        this.variables = variables;
        size = variables.size();
        radices = new int[size + 1];
        indices = new int[size];
        values = new Object[size];
        long r = 1;
        for (int i = 0; i < size; ++i) {
            radices[i] = this.variables.get(i).getCount();
            r *= radices[i];
            indices[i] = 0;
            values[i] = this.variables.get(i).getItem(0);
        }
        radices[size] = 1;
        total = r;
        reset();
    }

    public boolean hasNext() {
        // With total 6, the sixth call to next leaves position at 5, and this returns false.
        return position < total - 1;
    }

    // ***********************************************************************//
    // MIXED RADIX
    // ***********************************************************************//
    public Object[] next() throws EnumerationException {
        // The first call after reset returns the combination already loaded without advancing.
        position++;
        if (position == 0)
            return values;
        // Works like an odometer: the rightmost index that can still grow is incremented and every
        // index to its right goes back to 0. With radices 2 and 3, indices [0,2] become [1,0].
        int incrementable = findIncrementable();
        if (incrementable == -1) {
            // Every index is at its maximum, so position is pinned to total and hasNext stays
            // false.
            position = total;
            return null;
        }
        indices[incrementable]++;
        values[incrementable] = variables.get(incrementable).getItem(
                indices[incrementable]);
        for (int i = incrementable + 1; i < size; i++) {
            indices[i] = 0;
            values[i] = variables.get(i).getItem(0);
        }
        return values;
    }

    public Object[] advanceUntilChanged(int value) throws EnumerationException {
        int init = indices[value], last = init;
        Object[] currVals = null;
        // Advances at least once and continues while the index at value equals its entry
        // value. Returns null if the enumeration ends first.
        while (hasNext() && last == init) {
            currVals = next();
            last = indices[value];
        }
        return last != init ? currVals : null;
    }

    /**
     * Skips the remaining combinations that share the current index at value: that index is
     * incremented, later indices reset to 0, and position is recomputed from all indices. With
     * radices 2 and 3 and indices [0,1], nextAt(1) gives [0,2] at position 2; nextAt(0) from there
     * gives [1,0] at position 3.
     */
    public Object[] nextAt(int value) throws EnumerationException {
        indices[value]++;
        if (indices[value] >= radices[value]) {// no more values to test
            position = total;
            return null;
        }
        // factor ends as the product of the radices after value + 1. Multiplied by radices[value +
        // 1], it gives the weight of the index at value, and each earlier index multiplies in the
        // next radix.
        long factor = 1;
        for (int i = size - 1; i > value; i--) {
            if (i < size - 1) {
                factor *= radices[i + 1];
            } else
                factor = 1;
            indices[i] = 0;
            values[i] = variables.get(i).getItem(0);
        }
        int truncated = indices[value];
        long realFactor = factor * radices[value + 1];
        position = truncated * realFactor;
        for (int i = value - 1; i >= 0; i--) {
            realFactor *= radices[i + 1];
            position += indices[i] * realFactor;
        }
        values[value] = variables.get(value).getItem(truncated);
        return values;
    }

    public int getIndex(int value) {
        return indices[value];
    }

    /**
     * Sets the value index of the variable at a position and updates the
     * enumeration position.
     * 
     * @param value
     *            the variable position.
     * @param i
     *            the new value index.
     */
    public void setIndex(int value, int i) {
        // The weight of the index at value is computed as in nextAt. position is then set from
        // this index alone, and the indices of the other variables are left as they are.
        long factor = 1;
        for (int index = size - 1; index > value; index--) {
            if (index < size - 1) {
                factor *= radices[index + 1];
            } else
                factor = 1;
        }
        long realFactor = factor * radices[value + 1];
        indices[value] = i;
        position = i * realFactor;
        try {
            values[value] = variables.get(value).getItem(i);
        } catch (EnumerationException e) {
            e.printStackTrace();
        }

    }

    public Object[] copyValues() {
        return (Object[]) values.clone();
    }

    protected int findIncrementable() {
        for (int i = size - 1; i >= 0; i--) {
            // Returns -1 only when every index equals its radix minus one.
            if (indices[i] < radices[i] - 1)
                return i;
        }
        return -1;
    }

    public void reset() throws EnumerationException {
        for (int i = 0; i < size; i++) {
            indices[i] = 0;
            values[i] = variables.get(i).getItem(0);
        }
        // Setting position to -1 makes the next call to next return the first combination.
        position = -1;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer("Enum: ");
        for (int i = 0; i < size; i++) {
            buf.append(indices[i] + " ");
        }
        return buf.toString();
    }

    public Object valueAt(int value) {
        try {
            // Returns null, after printing the stack trace, if the variable cannot supply the
            // item.
            return variables.get(value).getItem(indices[value]);
        } catch (EnumerationException e) {
            e.printStackTrace();
        }
        return null;
    }

}
