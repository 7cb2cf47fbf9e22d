/*
 * Picks a continuation strategy from the seed's length and from its first and last mean pitches.
 * It then delegates generation to a new solver built around the same continuator. Seeds under four
 * elements go to the fallback solver. Equal first and last pitches go to the last-note solver, and
 * longer seeds get an answer.
 */
package seldevik;

import ctor.AbstractContinuator;

import java.util.List;

public class AdaptiveContinuator<T extends MusicElement, U> extends AbstractMelodySolver<T, U> {

    public AdaptiveContinuator(AbstractContinuator<T, U> continuator) {
        super(continuator);
    }

    @Override
    public Phrase<T> generate(List<T> seed, int originalSize, final int order, final PhraseSelector<T, U> selector)
            throws NsfException {

        if (seed.size() < 4) {
            System.out.println("chooses a continuation because short");
            // Short seeds ignore originalSize and always ask for a phrase of size 6.
            return new FallbackContinuator<T, U>(continuator)
                    .generate(seed, 6, order, selector);
        }

        else if (seed.size() > 2 && seed.get(0).getMeanPitch() == seed.get(seed.size() - 1).getMeanPitch()) {
            System.out.println("chooses a variation with another ending note, because first and last are equal");
            LastNoteSolver solver = new LastNoteSolver<T, U>(continuator);
            solver.buildSolver();
            // The last-note solver needs buildSolver to run before generate on this fresh
            // instance.
            return solver.generate(seed, originalSize, order, selector);
        }

        else if (seed.size() > 4) {
            System.out.println("chooses an answer");
            return new AnswerContinuator<T, U>(continuator).generate(seed, originalSize, order,
                    selector);
        } else {
            // Reached only when the seed has exactly four elements and its first and last mean
            // pitches differ; unlike the short-seed branch, this passes originalSize through.
            return new FallbackContinuator<T, U>(continuator).generate(seed, originalSize, order,
                    selector);
        }
    }
}
