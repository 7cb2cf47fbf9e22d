/*
 * Domain base that holds an IntervalSet; isEmpty delegates to it.
 */
package seldevik;

@SuppressWarnings("serial")
public abstract class AbstractDomain<E> implements Domain<E>{
    public IntervalSet variable;
    public boolean isEmpty(){
        return variable.isEmpty();
    }
}
