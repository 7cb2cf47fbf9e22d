/*
 * Iterable collection of values with membership, size, positional get and removal; removeAll and
 * removeValue may throw ConstraintFailedException.
 */
package seldevik;

import java.util.List;

public interface Domain<E> extends Iterable<E>{
    public int size();
    public boolean contains(E value);
    public void removeAll(List<?> values) throws ConstraintFailedException;
    public E max() ;
    public boolean remove(E value) ;
    public boolean removeValue(E value) throws ConstraintFailedException ;
    public E get(int position) throws EnumerationException ;
    public boolean isEmpty();

}
