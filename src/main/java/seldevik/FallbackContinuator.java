/*
 * Builds the constraint variables for a generated phrase. The first variable may take only
 * positions that match the first note, either directly or through every alternate key of that
 * note. Middle variables take a chunk domain. The last takes sequence-end positions, preferring
 * those that do not repeat the seed's last note. An empty domain at any step throws
 * ConstraintFailedException.
 */
package seldevik;

import ctor.AbstractContinuator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FallbackContinuator<T extends MusicElement, U> extends AbstractMelodySolver<T, U> {

    public FallbackContinuator(AbstractContinuator<T, U> continuator) {
        super(continuator);
    }

    @Override
    protected IntegerVariable createMiddleVariable(int index) throws ConstraintFailedException {
        return new IntegerVariable("V_" + index, createChunkDomain(), markovIndex);
    }

    @Override
    protected IntegerVariable createFirstVariable() throws ConstraintFailedException {

        List<Integer> startPositions = null;

        if (!usesAlternateTable()) {

            startPositions = selector.getPositions(firstNote);

        } else {

            // collect the positions of every alternate key of the first note
            List<U> keys = alternateTable.getKeysOfEvent(firstNote);
            // Positions from all alternate keys are merged, so the same position may appear under
            // more than one key.
            startPositions = new ArrayList<Integer>();
            for (U k : keys) {
                startPositions.addAll(selector.getNodePositions(k));
            }
        }

        if (startPositions.isEmpty()) {
            throw new ConstraintFailedException();
        }

        // Exclusions can empty a list that was non-empty, so emptiness is checked a second time.
        if (!startExclusions.isEmpty()) {
            startPositions = retainIndices(startPositions, startExclusions);
            if (startPositions.isEmpty()) {
                throw new ConstraintFailedException();
            }
        }

        Collections.sort(startPositions);

        return new IntegerVariable("V_0", startPositions, markovIndex);
    }

    @Override
    protected IntegerVariable createLastVariable() throws ConstraintFailedException {

        List<Integer> endings = selector.getSequenceEnds();

        if (endings.size() == 0) {
            throw new ConstraintFailedException();
        }

        if (!endExclusions.isEmpty()) {
            endings = retainIndices(endings, endExclusions);
            if (endings.isEmpty()) {
                throw new ConstraintFailedException();
            }
        }

        // prefer endings that do not repeat the last note
        List<Integer> nonRepeatingEndings = excludeIndices(endings,
                selector.getPositionsOfEvent(lastNote));
        // The preference is soft: if excluding the last note's positions leaves nothing, the
        // unfiltered endings are kept.
        if (nonRepeatingEndings.size() > 0) {
            endings = nonRepeatingEndings;
        }

        // The last variable is numbered voiceCount minus one, e.g. V_7 when voiceCount is 8,
        // matching V_0 for the first.
        return new IntegerVariable("V_" + (voiceCount - 1), endings, markovIndex);
    }
}
