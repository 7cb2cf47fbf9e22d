/*
 * Answer solver whose last variable is limited to the positions of a pivot element, supplied
 * through setPivot, instead of the seed's last note.
 */
package seldevik;

import ctor.AbstractContinuator;

import java.util.List;

public class PivotAnswerContinuator<T extends MusicElement, U> extends AnswerContinuator<T, U> {

    T pivot;

    public PivotAnswerContinuator(AbstractContinuator<T, U> continuator) {
        super(continuator);
    }

    /**
     * createLastVariable looks up this value, so it must be set before variables are built.
     */
    public void setPivot(T pivot) {
        this.pivot = pivot;
    }

    @Override
    protected IntegerVariable createLastVariable() throws ConstraintFailedException {
        final List<Integer> nodePositions = selector.getPositionsOfEvent(pivot);
        // A pivot that never occurs leaves no ending, so the constraint fails.
        if (nodePositions.isEmpty()) {
            throw new ConstraintFailedException();
        } else {
            return new IntegerVariable("V_" + (voiceCount - 1), nodePositions, markovIndex);
        }
    }

}
