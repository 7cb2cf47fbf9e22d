/*
 * Turns the given candidate list directly into a phrase, without building constraint variables. It
 * records the generation parameters and sets the continuator's latency to zero. A copy of the
 * candidates then passes through rhythm, optional quantize normalization, velocity and the
 * postProcess hook.
 */
package seldevik;

import ctor.AbstractContinuator;

import java.util.ArrayList;
import java.util.List;

public class SolutionFinder<T extends MusicElement, U> extends AbstractMelodySolver<T, U> {

    public SolutionFinder(AbstractContinuator<T, U> continuator) {
        super(continuator);
    }

    @Override
    public Phrase<T> generate(final List<T> candidatesCP, int originalSize, final int order, final PhraseSelector<T, U> selector)
            throws NsfException {
        // bookkeeping data
        this.candidates = candidatesCP;
        this.size = originalSize;
        this.window = order;
        this.selector = selector;

        // Working on a new list keeps list changes in later steps out of the caller's list.
        ArrayList<T> found = new ArrayList<T>(candidatesCP);

        continuator.setLatency(0);

        if (found == null) {
            throw new NsfException("No Solution Found");
        }

        // Order: rhythm, then normalization when quantize is on, then velocity, then the
        // postProcess hook on the final phrase.
        Phrase<T> phrase = buildRhythm(found);
        if (continuator.isQuantize()) {
            normalizeRhythm(phrase);
        }
        Phrase<T> pitched = applyVelocity(phrase);
        postProcess(pitched);

        return pitched;
    }

}
