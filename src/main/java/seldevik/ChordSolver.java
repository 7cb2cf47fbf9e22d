/*
 * Overrides the inherited element filter so that only elements with two or more notes are
 * accepted.
 */
package seldevik;

import ctor.AbstractContinuator;

/**
 * Continuation made of clusters only.
 */
public class ChordSolver<T extends MusicElement, U> extends SingleNoteSolver<T, U> {

    public ChordSolver(AbstractContinuator<T, U> continuator) {
        super(continuator);
    }

    @Override
    protected boolean accepts(T element) {
        return element.noteCount() > 1;
    }
}
