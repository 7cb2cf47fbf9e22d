package seldevik;

import ctor.AbstractContinuator;

import java.util.List;

/**
 * State shared by the solvers: the note the output follows and the seed's last note (both the
 * seed's last element), the candidate list, the target size, the order window and the selector.
 */
public abstract class ContinuationBase<T extends MusicElement, U> {

    protected T firstNote = null;

    protected T lastNote = null;

    protected float firstScore = 0.0f;

    protected float lastScore = 0.0f;

    protected List<T> candidates;

    protected int size;

    protected PhraseSelector<T, U> selector;

    protected int window;

    protected AbstractContinuator<T, U> continuator;

    public ContinuationBase(AbstractContinuator<T, U> continuator) {
        this.continuator = continuator;
    }
}
