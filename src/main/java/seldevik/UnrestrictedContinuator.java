/*
 * Fallback solver whose last variable takes its domain from the selector's getNonStartPositions
 * rather than getSequenceEnds, narrowed by any end exclusions. Unlike the parent, it keeps endings
 * that repeat the seed's last note.
 */
package seldevik;

import ctor.AbstractContinuator;

import java.util.List;

public class UnrestrictedContinuator<T extends MusicElement, U> extends FallbackContinuator<T, U> {

    public UnrestrictedContinuator(AbstractContinuator<T, U> continuator) {
        super(continuator);
    }

    @Override
    protected IntegerVariable createLastVariable() throws ConstraintFailedException {
        List<Integer> endings = selector.getNonStartPositions();

        if (endings.size() == 0) {
            throw new ConstraintFailedException();
        }

        if (!endExclusions.isEmpty()) {
            endings = retainIndices(endings, endExclusions);
            if (endings.isEmpty()) {
                throw new ConstraintFailedException();
            }
        }

        return new IntegerVariable("V_" + (voiceCount - 1), endings, markovIndex);

    }

}
