package seldevik;

import ctor.AbstractContinuator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Generates a phrase from memory: one IntegerVariable per element to generate, whose domain holds
 * the memory positions that element may take; the selector walks the Markov model through them.
 * The result gets its rhythm and velocities from the sources the continuator is set to.
 */
public abstract class AbstractMelodySolver<T extends MusicElement, U> extends ContinuationBase<T, U> {

    /**
     * Holds the variables of one search.
     */
    protected ProblemStore markovIndex;

    /**
     * Number of variables, one per generated element.
     */
    protected int voiceCount;

    /**
     * When not empty, the positions the first (last) element must be taken from.
     */
    protected List<Integer> startExclusions = new ArrayList<Integer>();

    protected List<Integer> endExclusions = new ArrayList<Integer>();

    /**
     * When set, the first element is any key that followed the first note in this table.
     */
    protected PhraseSelector<T, U> alternateTable;

    protected List<IntegerVariable> variables = new ArrayList<IntegerVariable>();

    private List<Integer> chunkDomain;

    public AbstractMelodySolver(AbstractContinuator<T, U> continuator) {
        super(continuator);
    }

    /**
     * firstNote and lastNote are both the seed's last element: the output follows it. No seed,
     * domains that leave no way through, or a walk that gets stuck, throw NsfException.
     */
    public Phrase<T> generate(List<T> seed, int originalSize, int order, PhraseSelector<T, U> selector)
            throws NsfException {
        if (seed == null) {
            throw new NsfException("No seed");
        }
        this.candidates = seed;
        this.size = originalSize;
        this.window = order;
        this.selector = selector;
        if (!seed.isEmpty()) {
            firstNote = seed.get(seed.size() - 1);
            lastNote = firstNote;
        }
        buildSolver();
        List<T> found = null;
        try {
            createVariables();
            linkVariables();
            found = selector.generate(getNotesToSolve(), variables);
        } catch (ConstraintFailedException e) {
            found = null;
        }
        if (found == null) {
            throw new NsfException("No Solution Found");
        }
        Phrase<T> phrase = buildRhythm(found);
        if (continuator.isQuantize()) {
            normalizeRhythm(phrase);
        }
        Phrase<T> pitched = applyVelocity(phrase);
        postProcess(pitched);
        return pitched;
    }

    public void buildSolver() {
        markovIndex = new ProblemStore("markov");
        variables = new ArrayList<IntegerVariable>();
        chunkDomain = null;
    }

    /**
     * The context the walk starts from: the seed.
     */
    protected List<T> getNotesToSolve() {
        return candidates;
    }

    protected void createVariables() throws ConstraintFailedException {
        voiceCount = size;
        for (int i = 0; i < voiceCount; i++) {
            if (i == 0) {
                variables.add(createFirstVariable());
            } else if (i == voiceCount - 1) {
                variables.add(createLastVariable());
            } else {
                variables.add(createMiddleVariable(i));
            }
        }
    }

    /**
     * By default every variable may take any position with a predecessor.
     */
    protected IntegerVariable createFirstVariable() throws ConstraintFailedException {
        return createMiddleVariable(0);
    }

    protected IntegerVariable createMiddleVariable(int index) throws ConstraintFailedException {
        return createVariable("V_" + index, createChunkDomain());
    }

    /**
     * An IntegerVariable over the positions; none fails.
     */
    protected IntegerVariable createVariable(String name, List<Integer> positions) throws ConstraintFailedException {
        if (positions.isEmpty()) {
            throw new ConstraintFailedException();
        }
        return new IntegerVariable(name, positions, markovIndex);
    }

    protected IntegerVariable createLastVariable() throws ConstraintFailedException {
        return createMiddleVariable(voiceCount - 1);
    }

    public IntegerVariable getVariable(int index) {
        return variables.get(index);
    }

    /**
     * Keeps in each variable only the positions whose key some value of the next variable
     * followed in memory, from the last variable back, so the walk cannot get stuck.
     */
    protected void linkVariables() throws ConstraintFailedException {
        for (int i = variables.size() - 2; i >= 0; i--) {
            Set<TreeNode<T, U>> followed = new HashSet<TreeNode<T, U>>();
            for (Integer q : valuesOf(variables.get(i + 1))) {
                followed.add(selector.getPreviousNode(q));
            }
            List<Integer> kept = new ArrayList<Integer>();
            for (Integer p : valuesOf(variables.get(i))) {
                if (followed.contains(selector.getEventNode(p))) {
                    kept.add(p);
                }
            }
            variables.set(i, createVariable(variables.get(i).getName(), kept));
        }
    }

    /**
     * The variable's positions in ascending order, read interval by interval.
     */
    protected Iterable<Integer> valuesOf(IntegerVariable v) {
        return ((IntDomain) v.getTrack()).variable;
    }

    /**
     * Any position with a predecessor, computed once per search; none fails.
     */
    protected List<Integer> createChunkDomain() throws ConstraintFailedException {
        if (chunkDomain == null) {
            chunkDomain = selector.getNonStartPositions();
        }
        if (chunkDomain.isEmpty()) {
            throw new ConstraintFailedException();
        }
        return chunkDomain;
    }

    protected List<Integer> retainIndices(List<Integer> positions, List<Integer> kept) {
        Set<Integer> set = new HashSet<Integer>(kept);
        List<Integer> result = new ArrayList<Integer>();
        for (Integer p : positions) {
            if (set.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }

    protected List<Integer> excludeIndices(List<Integer> positions, List<Integer> excluded) {
        Set<Integer> set = new HashSet<Integer>(excluded);
        List<Integer> result = new ArrayList<Integer>();
        for (Integer p : positions) {
            if (!set.contains(p)) {
                result.add(p);
            }
        }
        return result;
    }

    public boolean usesAlternateTable() {
        return alternateTable != null;
    }

    public void setAlternateTable(PhraseSelector<T, U> table) {
        this.alternateTable = table;
    }

    /**
     * The output starts on a chord tone of the scale.
     */
    public void setStartExclusions(PhraseSelector<T, U> memory, Scale scale) {
        startExclusions = new ArrayList<Integer>();
        for (int p = 0; p < memory.getEventCount(); p++) {
            if (scale.isChordTone((int) memory.getEvent(p).getMeanPitch())) {
                startExclusions.add(p);
            }
        }
    }

    /**
     * The output ends on the tonic of the scale.
     */
    public void setEndExclusions(PhraseSelector<T, U> memory, Scale scale) {
        endExclusions = new ArrayList<Integer>();
        int tonic = scale.getRoot().semitones() % 12;
        for (int p = 0; p < memory.getEventCount(); p++) {
            if ((int) memory.getEvent(p).getMeanPitch() % 12 == tonic) {
                endExclusions.add(p);
            }
        }
    }

    /**
     * The output ends on a note of the scale.
     */
    public void setEndExclusionsByVoice(PhraseSelector<T, U> memory, Scale scale) {
        endExclusions = new ArrayList<Integer>();
        for (int p = 0; p < memory.getEventCount(); p++) {
            if (scale.isInScale((int) memory.getEvent(p).getMeanPitch())) {
                endExclusions.add(p);
            }
        }
    }

    /**
     * Copies of the found elements placed one after the other from beat 1. Rhythm type 0 keeps
     * each element's length and its onset step to what followed it in memory (or in the seed),
     * 1 gives every element their mean length, 2 takes the lengths and onset steps of the input,
     * cycling through it.
     */
    @SuppressWarnings("unchecked")
    protected Phrase<T> buildRhythm(List<T> found) {
        Phrase<T> phrase = continuator.newEmptyContinuation();
        float mean = 0;
        for (T e : found) {
            mean += e.getLength() / found.size();
        }
        float start = 1;
        for (int i = 0; i < found.size(); i++) {
            T e = (T) found.get(i).copy();
            float length = e.getLength();
            float step = length;
            if (continuator.getRhythmType() == 0) {
                T next = selector.getNextEvent(found.get(i));
                int k = candidates.indexOf(found.get(i));
                if (next == null && k >= 0 && k + 1 < candidates.size()) {
                    next = candidates.get(k + 1);
                }
                if (next != null) {
                    step = next.getStart() - found.get(i).getStart();
                }
            } else if (continuator.getRhythmType() == 1) {
                length = step = mean;
            } else if (continuator.getRhythmType() == 2 && !candidates.isEmpty()) {
                int k = i % candidates.size();
                length = step = candidates.get(k).getLength();
                if (k + 1 < candidates.size()) {
                    step = candidates.get(k + 1).getStart() - candidates.get(k).getStart();
                }
            }
            e.setLength(length);
            // setEnd moves the element's start (see BaseEvent)
            e.setEnd(start);
            phrase.append2(e);
            start += step;
        }
        phrase.refreshRange();
        return phrase;
    }

    /**
     * Snaps starts and lengths to the quarter beat.
     */
    protected void normalizeRhythm(Phrase<T> phrase) {
        for (T e : phrase.getEvents()) {
            float start = Math.round(e.getStart() * 4) / 4f;
            e.setLength(Math.max(0.25f, Math.round(e.getLength() * 4) / 4f));
            e.setEnd(start);
        }
        phrase.refreshRange();
    }

    /**
     * Velocity type 1 gives element i the velocity of input element i, cycling through the
     * input; type 0 keeps the velocities from memory.
     */
    protected Phrase<T> applyVelocity(Phrase<T> phrase) {
        if (continuator.getVelocityType() == 1 && !candidates.isEmpty()) {
            List<T> events = phrase.getEvents();
            for (int i = 0; i < events.size(); i++) {
                events.get(i).setVelocity2((int) candidates.get(i % candidates.size()).getVolume());
            }
        }
        return phrase;
    }

    protected void postProcess(Phrase<T> found) {
    }
}
