/*
 * Ties two integer variables through a VariableOrderModel: a pair holds when the first value's
 * event node is the second value's previous node. A domain, min or max change runs a sweep that
 * marks, with the shared stamp, the nodes still reachable from the changed variable, then calls
 * setTarget on the other variable's ids in the unreached nodes. A single removal is handled
 * through its own node, and a fixed value narrows the other variable with setItems.
 */
package seldevik;

import java.util.ArrayList;
import java.util.List;

public class IndexConstraint<T,U> extends BinaryConstraint<Integer,Integer> {
    private VariableOrderModel<T,U> index;
    /**
     * minBound and maxBound hold the node counts from the last sweep over first and over second;
     * starting at Integer.MAX_VALUE means any smaller first count triggers the sweep.
     */
    private int minBound = Integer.MAX_VALUE;
    private int maxBound = Integer.MAX_VALUE;
    /**
     * Static, so every IndexConstraint shares it; each updateBounds call takes a new value, and a
     * TreeNode whose index equals it was reached in the current sweep.
     */
    private static int stamp = 0;
    public IndexConstraint(IntegerVariable var1, IntegerVariable var2, 
            VariableOrderModel<T,U> index) throws EnumerationException, ConstraintFailedException{
        // super(...) calls attach and init before index is assigned below, so neither override may
        // use index.
        super(var1, var2);
        this.index = index;
        //a fixed variable propagates its value, otherwise its whole domain
        if (first.isEnabled()){
            onValueChanged(first,false);
        }
        else {
            onDomainChanged(first,false);
        }
        if (second.isEnabled()){
            onValueChanged(second,false);
        }
        else {
            onDomainChanged(second,false);
        }
    }
                             
    @SuppressWarnings("unchecked")
    protected void attach() {
        //attach Constraint to its variables
        first.applyOperation(this, true, false, true, true, true);
        second.applyOperation(this, true, false, true, true, true);
    }

	@Override
	protected void init() { }

    /**
     * Compares node identity: the pair holds only when first_id has an event node and it is the
     * very object returned as second_id's previous node.
     */
    public boolean holds(Integer first_id, Integer second_id) {
    	TreeNode node = index.getEventNode(first_id.intValue());
    	if(node == null) {
			return false;
    	}
	else {
            return node == index.getPreviousNode(second_id.intValue());
        }
    }
    protected void onDomainChanged(Editable<?> e, boolean replayHint) throws EnumerationException, ConstraintFailedException {
        updateBounds(e, replayHint);
    }
    
    protected void updateBounds(Editable<?> e, boolean replayHint) throws EnumerationException, ConstraintFailedException {
        // Taking a new stamp first means marks from earlier sweeps no longer count as reached.
        stamp++;
        if(e == first){
            int newMinBound = countDomainValues();
            // An unchanged count of reached nodes is treated as no change, and the sweep is
            // skipped.
            if (newMinBound == minBound) return;
            minBound = newMinBound;
            //first is updated, second may have some values that are now unsupported
            for(TreeNode node: index.getNodes()) {
                // Nodes marked in this sweep are still reachable from first; only the other nodes
                // pass their content ids to second.setTarget.
                if (node.index==stamp) continue;
                List ids = (List)node.getContentIds();   
                for(int entry: (List<Integer>)ids) {
                    second.setTarget(entry);
                }
            }
        }
        else {
            int newMaxBound = countRangeValues();
            if (newMaxBound < 0) throw new ConstraintFailedException();
            if (newMaxBound == maxBound) return;
            maxBound = newMaxBound;
            //second is updated, first may have some values that are now unsupported
            for(TreeNode node: index.getNodes()) {
                // Mirror of the branch above: the group ids of nodes not reached from second go to
                // first.setTarget.
                if (node.index==stamp) continue;
                List ids = (List)node.getGroupIds();   
                for(int entry: (List<Integer>)ids) {
                    first.setTarget(entry);
                }
            }
        }
    }

    //marks the nodes reached from the first domain and counts them
    private int countDomainValues(){
            // Walks the intervals from getHead along getPrevious and visits every integer in each
            // inclusive range; e.g. a domain 3..5 where 3 and 4 map to node A and 5 to node B
            // marks both nodes and returns 2.
            IntervalSet domain = ((IntDomain)first.getTrack()).variable;
            Interval d = domain.getHead();
            int count = 0;
            while (d!=null){
                int max = d.getEnd();
                int min = d.getStart();
                for(int i=min;i<=max;i++){
                    TreeNode tn = index.getEventNode(i);
                    if (tn.index!=stamp){
                        tn.index = stamp;
                        count++;
                    }
                }
                d = d.getPrevious();
            }
            return count;
    }
    //marks the nodes reached from the second domain and counts them;
    //values without a previous node are removed from second; -1 if that fails second
    private int countRangeValues() throws EnumerationException{
            IntervalSet range = ((IntDomain)second.getTrack()).variable;
            Interval r = range.getHead();
            // Values are removed only after the scan, so the interval list being walked is not
            // changed during the walk.
            List<Integer> pending = new ArrayList();
            int count = 0;
            while (r!=null){
                int max = r.getEnd();
                int min = r.getStart();
                for(int i=min;i<=max;i++){
                    TreeNode tn = index.getPreviousNode(i);
                    if (tn==null) pending.add(i);
                    else if (tn.index!=stamp){
                        tn.index = stamp;
                        count++;
                    }
                }
                r = r.getPrevious();
            }
            for(int i:pending){
                try {
                    second.setTarget(i);	
                }
                catch (ConstraintFailedException ex){
                    return -1;
                }
            }
            return count;
    }
    @Override
    protected void onValueRemoved(Editable<?> e, Object value, boolean replayHint) throws EnumerationException, ConstraintFailedException {
        // A removed first value matters only when no other group id of its node is still in
        // first's domain; in that case the node's content ids go to second.setTarget.
        if (e==first){
            TreeNode tn = index.getEventNode(((Integer)value).intValue());
            if (hasOtherSupport(first.getTrack(),tn.getGroupIds(),(Integer)value)) return;
                for(Integer i: (List<Integer>)tn.getContentIds()){
                    second.setTarget(i);
                }
        }
        else {
            TreeNode tn = index.getPreviousNode(((Integer)value).intValue());
            if (tn==null) return; 
            // Same test against second's domain and the node's content ids; a second value with no
            // previous node supported nothing in first.
            if (hasOtherSupport(second.getTrack(), tn.getContentIds(),(Integer)value)) return;
            for (Integer m: (List<Integer>)tn.getGroupIds()){
                first.setTarget(m);
            }
        }
    }
    private boolean hasOtherSupport(Domain<Integer> domain, List<Integer> ids, Integer value){
        for(int i: ids){
            // i != value unboxes value, so numbers are compared rather than Integer identity;
            // skipping the removed value keeps it from counting as its own support.
            if (i!=value && domain.contains(i)) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onValueChanged(Editable<?> e, boolean replayHint) throws ConstraintFailedException{
            // When first is fixed, second is narrowed to the content ids of the event node for
            // first.getSource(). When second is fixed, first gets the group ids of its previous
            // node, and a missing previous node fails the constraint.
            if(e == first) {
                TreeNode n = index.getEventNode(first.getSource().intValue());
                second.setItems(n.getContentIds());
            } else {
                TreeNode n = index.getPreviousNode(second.getSource().intValue());
                if (n==null) throw new ConstraintFailedException();
                first.setItems(n.getGroupIds());
            }
    }
    /**
     * Bound changes reuse the full count-and-sweep in updateBounds.
     */
    @Override
    protected void onMinChanged(Editable<?> e, boolean replayHint) throws EnumerationException, ConstraintFailedException {
        onDomainChanged(e,replayHint);
    }

    @Override
    protected void onMaxChanged(Editable<?> e, boolean replayHint) throws EnumerationException, ConstraintFailedException {
        onDomainChanged(e,replayHint);
    }
    
    @Override
    public String toString(){
        return "Markov1IndexCt: "+first.getName()+" -> "+ second.getName(); 
    }

}
