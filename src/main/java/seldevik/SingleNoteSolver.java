/*
 * Keeps a fallback continuation to single notes: after super.createVariables builds the variables,
 * each one is rebuilt under its own name from only those of its positions whose event has exactly
 * one note, so a variable may be left with an empty list.
 */
package seldevik;

import ctor.AbstractContinuator;

import java.util.ArrayList;
import java.util.List;

/**
 * Continuation made of single notes only.
 */
public class SingleNoteSolver<T extends MusicElement, U> extends FallbackContinuator<T, U> {

    public SingleNoteSolver(AbstractContinuator<T, U> continuator) {
        super(continuator);
    }

    protected boolean accepts(T element) {
        return element.noteCount() == 1;
    }

    @Override
    protected void createVariables() throws ConstraintFailedException {
        super.createVariables();
        for (int i = 0; i < variables.size(); i++) {
            List<Integer> kept = new ArrayList<Integer>();
            for (Integer p : valuesOf(variables.get(i))) {
                if (accepts(selector.getEvent(p))) {
                    kept.add(p);
                }
            }
            // Setting at index i keeps the order and names that super.createVariables gave the
            // variables.
            variables.set(i, createVariable(variables.get(i).getName(), kept));
        }
    }
}
