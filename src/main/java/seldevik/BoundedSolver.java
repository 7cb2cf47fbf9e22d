/*
 * Builds a phrase with no seed context. The first variable ranges over positions where learned
 * phrases start, and the last over positions where they end. Each is narrowed by the matching
 * exclusion list when that list is set.
 */
package seldevik;

import ctor.AbstractContinuator;

import java.util.List;

/**
 * Statement: a phrase from the model alone, beginning where a learned phrase begins and ending
 * where one ends.
 */
public class BoundedSolver<T extends MusicElement, U> extends FallbackContinuator<T, U> {

    public BoundedSolver(AbstractContinuator<T, U> continuator) {
        super(continuator);
    }

    @Override
    protected List<T> getNotesToSolve() {
        // The selector gets null instead of the seed as the context of its walk.
        return null;
    }

    @Override
    protected IntegerVariable createFirstVariable() throws ConstraintFailedException {
        List<Integer> starts = selector.getSequenceStarts();
        if (!startExclusions.isEmpty()) {
            // If no start is in startExclusions, the domain is empty and createVariable throws
            // ConstraintFailedException.
            starts = retainIndices(starts, startExclusions);
        }
        return createVariable("V_0", starts);
    }

    @Override
    protected IntegerVariable createLastVariable() throws ConstraintFailedException {
        List<Integer> endings = selector.getSequenceEnds();
        if (!endExclusions.isEmpty()) {
            endings = retainIndices(endings, endExclusions);
        }
        return createVariable("V_" + (voiceCount - 1), endings);
    }
}
