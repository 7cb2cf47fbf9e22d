package seldevik;

import ctor.AbstractContinuator;

import java.util.List;

/**
 * Variation: a new phrase that begins on the key the seed begins with and ends on the key it
 * ends with. The walk starts without the seed as context.
 */
public class LastNoteSolver<T extends MusicElement, U> extends FallbackContinuator<T, U> {

    public LastNoteSolver(AbstractContinuator<T, U> continuator) {
        super(continuator);
    }

    @Override
    protected List<T> getNotesToSolve() {
        return null;
    }

    @Override
    protected IntegerVariable createFirstVariable() throws ConstraintFailedException {
        return createVariable("V_0", selector.getPositionsOfEvent(candidates.get(0)));
    }

    @Override
    protected IntegerVariable createLastVariable() throws ConstraintFailedException {
        return createVariable("V_" + (voiceCount - 1), selector.getPositionsOfEvent(lastNote));
    }
}
