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
        for (IntegerVariable v : variables) {
            List<Object> kept = new ArrayList<Object>();
            for (Integer p : v.getTrack()) {
                if (accepts(selector.getEvent(p))) {
                    kept.add(p);
                }
            }
            if (kept.isEmpty()) {
                throw new ConstraintFailedException();
            }
            v.setValues(kept);
        }
    }
}
