/*
 * Fallback solver whose final variable may only take positions where the seed's last note occurs,
 * so the phrase closes on that note.
 */
package seldevik;

import ctor.AbstractContinuator;

import java.util.List;

public class AnswerContinuator<T extends MusicElement, U> extends FallbackContinuator<T, U> {

    public AnswerContinuator(AbstractContinuator<T, U> continuator) {
        super(continuator);
    }

    @Override
    protected IntegerVariable createLastVariable() throws ConstraintFailedException {

        final List<Integer> nodePositions = selector.getPositionsOfEvent(lastNote);
        // No occurrence of the last note leaves no valid ending, so the constraint fails.
        if (nodePositions.isEmpty()) {
            throw new ConstraintFailedException();
        } else {
            return new IntegerVariable("V_" + (voiceCount - 1), nodePositions, markovIndex);
        }
    }
}
