/*
 * Variable-order model that generates a phrase one element per constraint variable. Each pick is
 * random among positions that follow the longest matching context in the tree and lie in that
 * variable's domain. Under the two avoidance policies, context growth stops once every remaining
 * candidate shares one node, so output does not simply replay a stored sequence. Under tryHarder
 * it can also drop that candidate's value.
 */
package seldevik;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhraseSelector<T, U> extends VariableOrderModel<T, U> {

    private AvoidanceLevel repetitionPolicy = AvoidanceLevel.tryToAvoid;

    public PhraseSelector(ValueCodec<T, U> codec) {
        super(codec);
    }

    public void setRepetitionPolicy(AvoidanceLevel policy) {
        this.repetitionPolicy = policy;
    }

    public AvoidanceLevel getRepetitionPolicy() {
        return repetitionPolicy;
    }

    /**
     * The seed track, if given, serves as context and is stripped at the end, so the result has
     * one element per variable; null means some variable had no usable candidate.
     */
    public List<T> generate(List<T> track, List<IntegerVariable> vars) {

        ArrayList<T> solution = new ArrayList<T>(vars.size());

        if (track != null) {
            for (T e : track) {
                solution.add(e);
            }
        }

        for (IntegerVariable v : vars) {

            T n = pickNext(solution, v);
            if (n == null) {
                return null;
            }
            solution.add(n);
        }

        if (track != null) {
            // Removing index 0 once per seed element drops exactly the seed prefix.
            for (int i = 0; i < track.size(); i++) {
                solution.remove(0);
            }
        }

        return solution;
    }

    private T pickNext(List<T> solution, IntegerVariable v) {
        // With no context, or when the last element has no node, the pick is uniform over the
        // variable's domain.
        if (solution == null || solution.isEmpty()) {
            int rand = random.nextInt(v.getCount());
            try {
                return getEvent(v.valueAt(rand));
            } catch (EnumerationException e) {
                e.printStackTrace();
                return null;
            }
        }

        final int seqSize = solution.size();
        // find the node at the end of the partial solution
        TreeNode last = getNode(solution.get(seqSize - 1));
        if (last == null) {
            int rand = random.nextInt(v.getCount());
            try {
                return getEvent(v.valueAt(rand));
            } catch (EnumerationException e) {
                e.printStackTrace();
                return null;
            }
        }

        // current descends one child per earlier element, lengthening the matched context.
        TreeNode current = last;

        // Initial candidates are the content ids of the last element's node that the variable
        // allows.
        List<Integer> found = filterCandidates(current.getContentIds(), v);
        if (found.size() == 0) {
            System.err.println("Should Not Happen !!! Cannot finish: " + solution);
            return null;
        }

        // extend the matched context backwards, up to maxOrder elements
        for (int index = seqSize - 2; index >= Math.max(0, seqSize - maxOrder); index--) {
            // Walks back from the second-to-last element; with maxOrder 3 and six elements it
            // visits indices 4 and 3, giving a context of three elements. A missing child or an
            // empty filtered list keeps the previous candidates.
            current = getChild(current, solution.get(index));
            if (current == null)
                break;

            List<Integer> clippedFound = filterCandidates(current.getContentIds(), v);
            if (clippedFound.isEmpty())
                break;

            // all candidates lead to the same node: stop before the context becomes a plain copy
            if ((repetitionPolicy == AvoidanceLevel.tryToAvoid || repetitionPolicy == AvoidanceLevel.tryHarder)
                    && !findUnclassifiedNode(clippedFound)) {
                // Under this branch every candidate shares one node, so the first one gives the
                // value.
                int rind = clippedFound.get(0);
                U ruinedElement = (U) getEventNode(rind).getValue();
                // The value is dropped from the shorter-context candidates only when they hold
                // more than two distinct values.
                if (repetitionPolicy == AvoidanceLevel.tryHarder && recordSequence(found).size() > 2) {
                    removeValue(found, ruinedElement);
                }
                // found keeps the shorter-context candidates in either case.
                break;
            }
            found = clippedFound;
        }

        // Uniform pick among the candidates of the longest context that passed.
        int rnd = random.nextInt(found.size());
        return getEvent(found.get(rnd));
    }

    private void removeValue(List<Integer> excluded, U value) {

        // Iterating backwards keeps removals from shifting indices not yet visited.
        for (int i = excluded.size() - 1; i >= 0; i--) {
            TreeNode n = getEventNode(excluded.get(i));
            // Values are compared by reference, not by equals.
            if (n.getValue() == value) {
                excluded.remove(i);
            }
        }
    }

    public Set<U> recordSequence(List<Integer> sequence) {
        HashSet<U> set = new HashSet<U>();
        for (Integer i : sequence) {
            set.add((U) getEventNode(i).getValue());
        }
        return set;
    }

    /**
     * True as soon as any position maps to a node other than the first's; false for empty or
     * single-element lists.
     */
    public boolean findUnclassifiedNode(List<Integer> sequence) {
        if (sequence.isEmpty())
            return false;
        TreeNode node = getEventNode(sequence.get(0));
        for (int i = 1; i < sequence.size(); i++) {
            if (getEventNode(sequence.get(i)) == node) {
                continue;
            }
            return true;
        }
        return false;
    }

    private List<Integer> filterCandidates(List<Integer> candidates, IntegerVariable v) {

        List<Integer> found = new ArrayList<Integer>(candidates.size());

        for (Integer c : candidates) {
            // Order of the input candidates is kept.
            if (v.contains(c)) {
                found.add(c);
            }
        }
        return found;
    }
}
