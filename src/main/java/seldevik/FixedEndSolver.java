package seldevik;

import ctor.AbstractContinuator;

/**
 * Continuation that ends where a learned phrase ends on the seed's last key.
 */
public class FixedEndSolver<T extends MusicElement, U> extends FallbackContinuator<T, U> {

    public FixedEndSolver(AbstractContinuator<T, U> continuator) {
        super(continuator);
    }

    @Override
    protected IntegerVariable createLastVariable() throws ConstraintFailedException {
        return createVariable("V_" + (voiceCount - 1),
                retainIndices(selector.getSequenceEnds(), selector.getPositionsOfEvent(lastNote)));
    }
}
