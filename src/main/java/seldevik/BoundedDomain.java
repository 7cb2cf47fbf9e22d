/*
 * Extends Domain with minimum and maximum elements and two per-value operations, eraseAt and
 * deleteAt.
 */
package seldevik;

/**
*   meant for ordered domains
*/
public interface BoundedDomain<E> extends Domain<E> {    
    public E minElement();
    public E maxElement();

    public boolean eraseAt(E value);
    public boolean deleteAt(E value);
}
