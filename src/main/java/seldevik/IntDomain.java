/*
 * Integer domain backed by an IntervalSet. Values are read by position through elementAt and
 * bounds through getMin and getMax, while each removal goes to the set and raises
 * ConstraintFailedException once the set is empty. Each Object-parameter overload casts its
 * argument and forwards it to an Integer-typed method, which fits the raw Domain and BoundedDomain
 * types. Methods that declare no checked exception still report an emptied domain, by rethrowing
 * through sneakyThrow.
 */
package seldevik;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("serial")
public class IntDomain extends AbstractDomain implements BoundedDomain  {
    
    public IntDomain(int min, int max){
        variable = new IntervalSet(min,max);
    }
    /**
     * A copy is sorted, so the caller's list stays unchanged and the IntervalSet gets ascending
     * values; e.g. [5, 1, 2] becomes [1, 2, 5].
     */
    public IntDomain( List<Integer> values ){
        List<Integer> sorted = new ArrayList<Integer>(values);
        Collections.sort(sorted);
        variable = new IntervalSet(sorted);
    }

    /**
     * Uses the given set itself, not a copy, so removals made here change it too.
     */
    public IntDomain(IntervalSet intervalSet) {
        variable = intervalSet;

    }
    public boolean contains(Integer value){
        return variable.contains(value);
    }
    public Integer getAt(int index) throws EnumerationException{
        try {
            return variable.elementAt(index);
        }
        catch(IndexOutOfRangeException ioore){
            throw new EnumerationException();
        }
    }
    public int size(){
        return variable.size();
    }
    //the single value, or null if there are several
    public Integer min(){
        return (this.size() ==1 ? variable.getHead().getStart() : null);
    }
    /**
     * The emptiness check runs after the removal, so on failure the set is already empty.
     */
    public boolean remove(Integer value) throws ConstraintFailedException {
        boolean success = variable.removeValue((int)value);
        if ((this.isEmpty())) throw new ConstraintFailedException();
        return success;
    }
    public boolean removeValue(Integer value) {
        try {
            boolean success = variable.fixValue(value);
            if ((this.isEmpty())) throw new ConstraintFailedException();
            return     success;
        }
        catch(Throwable t) {
            // Catches the ConstraintFailedException thrown just above, as well as anything from
            // fixValue, and rethrows it undeclared.
            throw sneakyThrow(t);
        }
    }
    /**
     * Keeps only the values found in the list. The others are gathered first and removed
     * afterwards, because removing while indexing by position would shift later positions; e.g.
     * domain 1..4 with values [2, 3] removes 1 and 4. Any remove may throw once the set empties,
     * and a getAt failure is printed and skipped.
     */
    @SuppressWarnings("unchecked")
    public void removeAll(List values) throws ConstraintFailedException {
        List removers = new GrowableList();
        for( int i=0; i<size();i++){
            try {
                int next = getAt(i);
                if (!values.contains( (Integer)next))  removers.add( next );
            }
            catch (EnumerationException ee) {
                ee.printStackTrace();
            }
        }
        for(Integer j:(List<Integer>)removers){
            remove(j);
        }
    }
    
    /**
     * Iterates by position and calls size() on every hasNext, so removals made during iteration
     * are reflected. remove only prints a message, and next yields null if getAt fails.
     */
    public Iterator<Integer> iterator() {
        return new Iterator<Integer>(){
            private int cursor = 0;
            public boolean hasNext(){
                return cursor < size();
            }
            public Integer nextValue(){
                try{
                    return getAt(cursor++); 
                }
                catch(EnumerationException ee){
                    ee.printStackTrace();
                    return null;
                }
            }
            public void remove(){
                System.err.println("Should not implement");
            }
			@Override
			public Integer next() {
				return nextValue();
			}
        };
        
    }
    public String toString() {
        return variable.toString();
    }
    public Integer maxElement() {
        return variable.getMax();
    }

    public Integer minElement() {
        return variable.getMin();
    }

    public boolean deleteAt(Integer to) {
        try {
            boolean success = variable.lowerMax(to);
            if ((this.isEmpty())) throw new ConstraintFailedException();
            return success;
        }
        catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }
    public boolean eraseAt(Integer from) {
        try {
            boolean success = variable.raiseMin(from);
            if ((this.isEmpty())) throw new ConstraintFailedException();
            return success;
        }
        catch(Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public boolean remove(Object value) {
        return removeValue((Integer) value);
    }

    public boolean removeValue(Object value) throws ConstraintFailedException {
        return remove((Integer) value);
    }

    public boolean contains(Object value) {
        return contains((Integer) value);
    }

    public Object max() {
        return min();
    }

    public Object get(int position) throws EnumerationException {
        return getAt(position);
    }

    public boolean deleteAt(Object value) {
        return deleteAt((Integer) value);
    }

    public boolean eraseAt(Object value) {
        return eraseAt((Integer) value);
    }

    //rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so a checked exception passes
        // without a throws clause; the method always throws, and callers write throw
        // sneakyThrow(t) only to satisfy the compiler.
        throw (T) thrown;
    }

}
