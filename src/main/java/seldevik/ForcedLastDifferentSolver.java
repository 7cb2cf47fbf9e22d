package seldevik;

import ctor.AbstractContinuator;

/**
 * Weak variation: begins on the seed's first key and ends on the end of a learned phrase whose
 * key differs from the seed's last one.
 */
public class ForcedLastDifferentSolver<T extends MusicElement, U> extends LastNoteSolver<T, U> {

    public ForcedLastDifferentSolver(AbstractContinuator<T, U> continuator) {
        super(continuator);
    }

    @Override
    protected IntegerVariable createLastVariable() throws ConstraintFailedException {
        return createVariable("V_" + (voiceCount - 1),
                excludeIndices(selector.getSequenceEnds(), selector.getPositionsOfEvent(lastNote)));
    }
}
