/*
 * Builds a variable-order Markov model from event sequences. Each added sequence is appended to
 * one flat list of globally numbered events, and each event's key, produced by the ValueCodec,
 * gets a root node whose child chains spell out the events that came before it, up to maxOrder
 * deep. Nodes record content ids, which are positions of the following event, and group ids,
 * derived from an event position minus the node's depth. The per-position eventNodes and
 * previousNodes lists and the sequenceEnds offsets map positions back to sequences and events.
 * Changing the codec, the order or the set of sequences goes through reparse, and listeners hear
 * of changes unless notifying is off, while classifyNodes separately labels root nodes by their
 * outgoing structure.
 */
package seldevik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

/**
 * A variable order Markov model stored as a tree of the observed sequences.
 * Each key has a root node; its children hold the preceding events up to the
 * maximum order.
 */
public class VariableOrderModel<T, U> {
	
	/**
	 * Listeners called by notifyListeners; every access is synchronized on this list, and
	 * addListener ignores duplicates.
	 */
	private List<ModelListener> listeners = new ArrayList<ModelListener>();
	
	public static int LEVEL_0 = 0;
	public static int LEVEL_1 = 1;
	public static int LEVEL_2 = 2;
	public static int LEVEL_3 = 3;
	public static int LEVEL_5 = 5;
	
	private String name = "";
	
	/**
	 * Static, so one generator is shared by every instance, and each constructor call reseeds it
	 * for all models.
	 */
	protected static Random random = new Random(-1);
	
	/**
	 * Converts events to keys; events with equal keys share one root node, so the codec decides
	 * how finely events are told apart.
	 */
	private ValueCodec<T, U> mapper;
	
	/**
	 * Root nodes, one per distinct key.
	 */
	protected Hashtable<U, TreeNode<T, U>> nodes = new Hashtable<U, TreeNode<T, U>>(100);
	
	/**
	 * Root node of the event at each global position, appended in addSequence, so the list index
	 * equals the event position.
	 */
	private List<TreeNode<T, U>> eventNodes = new GrowableList<TreeNode<T, U>>();
	/**
	 * Root node of the preceding event in the same sequence, or null at each sequence start; kept
	 * aligned with eventNodes.
	 */
	private List<TreeNode<T, U>> previousNodes = new GrowableList<TreeNode<T, U>>();
	
	/**
	 * Longest context depth used while adding sequences; setMaxOrder reparses only when it grows.
	 */
	protected int maxOrder = 2;
	
	protected List<List<T>> sequences = new ArrayList<List<T>>(20);
	
	/**
	 * Cumulative exclusive end of each sequence: for sequences of lengths 3 and 2 it holds 3 and
	 * 5, so events 0 to 2 are in the first and 3 to 4 in the second. Only the first
	 * getSequenceCount() slots hold ends.
	 */
	private int[] sequenceEnds;
	
	// these are caches
	private int eventCount = 0;
	
	/**
	 * When false, notifyListeners returns at once, so callers can batch changes.
	 */
	private boolean notifying = true;
	
	public VariableOrderModel(ValueCodec<T, U> mapper) {
		this(mapper, -1);
	}
	
	public VariableOrderModel(ValueCodec<T, U> mapper, int randomSeed) {
		// reset runs before setMapper so the structures exist when setMapper's reparse runs; with
		// no sequences yet that reparse returns immediately.
		reset();
		setMapper(mapper);
		random.setSeed(randomSeed);
	}
	
	public void setMapper(ValueCodec<T, U> mapper) {
		this.mapper = mapper;
		reparse();
	}
	
	public ValueCodec<T, U> getMapper() {
		return mapper;
	}
	
	public List<T> getSequence(int nb) {
		return sequences.get(nb);
	}
	
	public List<List<T>> getSequences() {
		return sequences;
	}
	
	public int getSequenceCount() {
		return sequences.size();
	}
	
	public int getEventCount() {
		return eventCount;
	}
	
	public int getNodeCount() {
		return nodes.size();
	}
	
	/**
	 * Clears every structure and fires one notification; sequenceEnds restarts with room for 10
	 * sequences.
	 */
	public void reset() {
		nodes.clear();
		sequences.clear();
		eventCount = 0;
		sequenceEnds = new int[10];
		eventNodes.clear();
		previousNodes.clear();
		
		TreeNode.resetNodeCount();
		notifyListeners();
	}
	
	public void setNotifying(boolean flag) {
		// Switching notification back on fires one event at once, so changes made while it was off
		// are still reported.
		notifying = flag;
		notifyListeners();
	}
	
	private void notifyListeners() {
		if (!notifying)
			return;
		synchronized (listeners) {
			for (ModelListener l : listeners)
				l.onChanged();
		}
	}
	
	/**
	 * Sums maxOrder terms of eventCount minus i and adds one when the sum is positive: at order 2
	 * with 5 events, 5 + 4 + 1 = 10.
	 */
	public int getFreeParameterCount() {
		boolean addStart = true;
		int eventCount = getEventCount();
		int count = 0;
		for (int i = 0; i < maxOrder; i++)
			count += eventCount - i;
		if (addStart && count > 0)
			count++;
		return count;
	}
	
	/**
	 * Like getFreeParameterCount but for one sequence and one less per term: a 5-event sequence at
	 * order 2 gives 4 + 3 + 1 = 8, while a one-event sequence gives a negative sum with no extra
	 * one.
	 */
	public int countFreeParametersOf(List<T> seq) {
		boolean addStart = true;
		int eventCount = seq.size();
		int count = 0;
		for (int i = 0; i < maxOrder; i++)
			count += eventCount - 1 - i;
		if (addStart && count > 0)
			count++;
		return count;
	}
	
	public TreeNode<T, U> getNode(T value) {
		U key = getMapper().convert(value);
		return getNodeForKey(key);
	}
	
	public TreeNode<T, U> getNodeForKey(U key) {
		return nodes.get(key);
	}
	
	/**
	 * Looks up the root for the event's key, creating and registering it the first time that key
	 * is seen.
	 */
	private TreeNode<T, U> getOrCreateNode(T value) {
		if (getMapper() == null)
			System.err.println();
		U key = getMapper().convert(value);
		TreeNode<T, U> n = nodes.get(key);
		if (n == null) {
			n = new TreeNode<T, U>(getMapper().convert(value), this);
			nodes.put(key, n);
		}
		return n;
	}
	
	public void reparse() {
		reparseFrom(0);
	}
	
	public void reparseFrom(int fromIndex) {
		long t0 = System.nanoTime();
		// The copy is needed because reset clears sequences; sequences before fromIndex are not
		// re-added, so they leave the model, and an empty tail returns without resetting.
		ArrayList<List<T>> cpy = new ArrayList<List<T>>(sequences);
		List<List<T>> from = cpy.subList(fromIndex, cpy.size());
		if (from.isEmpty())
			return;
		System.out.print("reparsing all at maxOrder " + maxOrder + " from " + fromIndex);
		reset();
		for (List<T> seq : from) {
			addSequence(seq);
		}
		System.out.println("... done (" + (System.nanoTime() - t0) / 1000000 + "ms)");
	}
	
	/**
	 * Records the sequence's positions first, then builds a context chain for every event that has
	 * a predecessor, registers the last event with its backward chain, and finally appends one
	 * eventNodes and previousNodes entry per event.
	 */
	public void addSequence(List<T> seq) {
		int order = maxOrder;
		recordSequence(seq);
		// Walks from the last event to the first; lowerIndex clamps each chain at the sequence
		// start so it never holds more than order events.
		for (int i = seq.size() - 1; i >= 0; i--) {
			addSuffixLinks(seq, i, Math.max(i - order, 0));
		}
		// reverse parse
		if (seq.size() > 0) {
			// The last event never serves as a predecessor in addSuffixLinks, so this pass gives
			// it a root node and group entries, with up to order - 1 earlier events as children.
			TreeNode<T, U> node = getOrCreateNode(seq.get(seq.size() - 1));
			// Global position of the sequence's last event, valid because recordSequence has
			// already added this sequence to eventCount.
			int endIndex = getEventCount() - 1;
			node.addGroup(endIndex);
			for (int i = 1; i < order && i < seq.size(); i++) {
				TreeNode<T, U> cnode = getOrCreateChild(node, seq.get(seq.size() - 1 - i));
				cnode.addGroup(endIndex - i);
				node = cnode;
			}
		}
		TreeNode<T, U> prevNode = null;
		for (T t : seq) {
			// Cannot miss: every event became a root either as a predecessor in addSuffixLinks or
			// as the last event above.
			TreeNode<T, U> node = getNode(t);
			eventNodes.add(node);
			previousNodes.add(prevNode);
			prevNode = node;
		}
		notifyListeners();
	}
	
	/**
	 * Must run before the tree passes, which compute global positions from the already increased
	 * eventCount.
	 */
	private void recordSequence(List<T> seq) {
		recordEnd(eventCount + seq.size());
		sequences.add(seq);
		eventCount += seq.size();
	}
	
	/**
	 * Grows the array by 100 slots when full, then stores the new cumulative end in the slot of
	 * the sequence about to be added, since sequences.add runs afterwards.
	 */
	private void recordEnd(int sz) {
		int count = getSequenceCount();
		if (count == sequenceEnds.length) {
			int[] tmp = new int[count + 100];
			System.arraycopy(sequenceEnds, 0, tmp, 0, sequenceEnds.length);
			sequenceEnds = tmp;
		}
		sequenceEnds[count] = sz;
	}
	
	/**
	 * eventIndex is local to seq. The preceding event's root gets this event's position as content
	 * and its own position as group, and deeper children walk back toward lowerIndex. Example:
	 * adding a, b, c at order 2 to an empty model, eventIndex 2 gives eventId 2, root b gets
	 * content 2 and group 1, and child a under b gets content 2 and group 2 minus its depth.
	 */
	private void addSuffixLinks(List<T> seq, int eventIndex, int lowerIndex) {
		if (eventIndex <= 0)
			return;
		int eventId = getEventCount() - seq.size() + eventIndex;
		TreeNode<T, U> node = getOrCreateNode(seq.get(eventIndex - 1));
		node.addContent(eventId);
		node.addGroup(eventId - 1);
		TreeNode<T, U> child = null;
		for (int i = eventIndex - 2; i >= lowerIndex; i--) {
			child = getOrCreateChild(node, seq.get(i));
			child.addContent(eventId);
			child.addGroup(eventId - child.getDepth());
			node = child;
		}
	}
	
	private TreeNode<T, U> getOrCreateChild(TreeNode<T, U> node, T t) {
		TreeNode<T, U> child = getChild(node, t);
		if (child == null) {
			child = new TreeNode<T, U>(getMapper().convert(t), this);
			node.addChild(child);
		}
		return child;
	}
	
	protected TreeNode<T, U> getChild(TreeNode<T, U> node, T t) {
		return node.getChild(getMapper().convert(t));
	}
	
	private List<T> getSequenceAt(int eventIndex) {
		return getSequence(searchIndex(sequenceEnds, getSequenceCount(), eventIndex));
	}
	
	/**
	 * Linear scan over ascending ends: true when some end equals eventIndex + 1, so with ends 3
	 * and 5 positions 2 and 4 qualify; it stops as soon as an end passes eventIndex.
	 */
	public boolean isEventEnd(int eventIndex) {
		for (int i = 0; i < getSequenceCount(); i++) {
			if (sequenceEnds[i] == eventIndex + 1)
				return true;
			if (sequenceEnds[i] > eventIndex)
				return false;
		}
		return false;
	}
	
	/**
	 * True for position 0 and for any position equal to a stored end, which is the first event
	 * after a sequence; with ends 3 and 5 that is 0, 3 and 5.
	 */
	public boolean isSequenceBoundary(Integer eventIndex) {
		if (eventIndex == 0)
			return true;
		for (int i = 0; i < getSequenceCount(); i++) {
			if (sequenceEnds[i] == eventIndex)
				return true;
			if (sequenceEnds[i] > eventIndex)
				return false;
		}
		return false;
	}
	
	/**
	 * Finds the containing sequence, then subtracts the previous sequence's end to get the offset
	 * inside it; a position outside the stored events raises an IndexOutOfBoundsException, caught
	 * here, so it gives null.
	 */
	public T getEvent(int nb) {
		try {
			int index = searchIndex(sequenceEnds, getSequenceCount(), nb);
			int startId = 0;
			if (index > 0)
				startId = sequenceEnds[index - 1];
			if (index >= sequences.size())
				System.err.println();
			return getSequence(index).get(nb - startId);
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}
	
	// binary search for the index of the sequence that contains the given event
	private int searchIndex(int[] arr, int length, int key) {
		int high = length, low = 0, mid = 0;
		int midVal = 0;
		// Ends are exclusive, so an exact hit returns mid + 1, moving the key to the next
		// sequence: with ends 3 and 5, key 3 gives 1 and key 1 gives 0.
		while (low <= high) {
			mid = (low + high) / 2;
			midVal = arr[mid];
			if (midVal < key)
				low = mid + 1;
			else if (midVal > key)
				high = mid - 1;
			else
				return mid + 1;
		}
		// Without an exact hit the last probed end decides: key 4 finishes on end 3, which is
		// below it, so the result is 1.
		return midVal < key ? mid + 1 : mid;
	}
	
	public void printDebugInfo() {
		System.out.println("eventCount: " + getEventCount());
		System.out.println("nodeCount: " + TreeNode.getNodeCount());
		for (TreeNode<T, U> child : nodes.values()) {
			child.print();
		}
	}
	
	public String getSummary() {
		StringBuffer sb = new StringBuffer();
		sb.append("Nb input sequences: " + getSequenceCount() + "\r\n");
		sb.append("Nb of events: " + getEventCount() + "\r\n");
		sb.append("Nb of viewpoints: " + getNodeCount() + "\r\n");
		sb.append("Mean nb of viewpoints transitions: " + getMeanChildCount() + "\r\n");
		sb.append("Max connected viewpoint : " + getMaxConnectedViewpoints() + "\r\n");
		return sb.toString();
	}
	
	/**
	 * Average size of each root node's value list; 0 for an empty model.
	 */
	private float getMeanChildCount() {
		if (nodes.isEmpty())
			return 0;
		float mean = 0;
		for (TreeNode<T, U> child : nodes.values()) {
			mean += child.getValues().size();
		}
		mean /= nodes.size();
		return mean;
	}
	
	/**
	 * Largest value-list size among the roots; each node that raises the maximum is printed.
	 */
	private int getMaxConnectedViewpoints() {
		if (nodes.isEmpty())
			return 0;
		int num = 0;
		for (TreeNode<T, U> child : nodes.values()) {
			if (num < child.getValues().size()) {
				num = child.getValues().size();
				System.out.println(child);
			}
		}
		return num;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	public void removeSequences(int[] sequenceIndices) {
		// start removing at the end
		for (int i = sequenceIndices.length - 1; i >= 0; i--) {
			sequences.remove(sequenceIndices[i]);
		}
		reparse();
	}
	
	public void removeSingleEventSequences() {
		// Iterates backwards for the same reason, dropping sequences of exactly one event.
		for (int i = getSequenceCount() - 1; i >= 0; i--) {
			if (getSequence(i).size() == 1)
				sequences.remove(i);
		}
		reparse();
	}
	
	public void setMaxOrder(int maxOrder) {
		// Lowering the order keeps the deeper chains already built; only sequences added later use
		// the smaller order.
		boolean increased = this.maxOrder < maxOrder;
		this.maxOrder = maxOrder;
		if (increased)
			reparse();
	}
	
	public List<Integer> getPositions(T s) {
		TreeNode<T, U> node = getNode(s);
		if (node == null)
			return new ArrayList<Integer>();
		return node.getContentIds();
	}
	
	public List<U> getKeysOfEvent(T s) {
		TreeNode<T, U> node = getNode(s);
		if (node == null)
			return new ArrayList<U>();
		// The root's content ids are positions of events that followed s; each is mapped through
		// eventNodes to its root key, and only the first occurrence of each key is kept.
		List<Integer> eventIds = node.getContentIds();
		ArrayList<U> keys = new ArrayList<U>();
		for (int e : eventIds) {
			U key = eventNodes.get(e).getValue();
			if (!keys.contains(key))
				keys.add(key);
		}
		return keys;
	}
	
	public List<Integer> getSequenceEnds() {
		List<Integer> endPositions = new ArrayList<Integer>(getSequenceCount());
		for (int i = 0; i < getSequenceCount(); i++) {
			// Ends are exclusive, so subtracting one gives each sequence's last position.
			endPositions.add(sequenceEnds[i] - 1);
		}
		return endPositions;
	}
	
	public List<Integer> getNonStartPositions() {
		List<Integer> all = new ArrayList<Integer>(getEventCount());
		for (Integer i = 0; i < getEventCount(); i++) {
			all.add(i);
		}
		if (getSequenceCount() == 0)
			return all;
		List<Integer> starts = getSequenceStarts();
		for (Integer s : starts) {
			// s is an Integer, so this calls remove(Object) and removes the value, not the element
			// at that index.
			all.remove(s);
		}
		return all;
	}
	
	public List<Integer> getSequenceStarts() {
		List<Integer> startPositions = new ArrayList<Integer>(getSequenceCount());
		if (getSequenceCount() == 0)
			return startPositions;
		// Each later sequence starts at the previous one's end: with ends 3 and 5 the starts are 0
		// and 3.
		startPositions.add(0); // first start is zero
		for (int i = 0; i < getSequenceCount() - 1; i++) {
			startPositions.add(sequenceEnds[i]);
		}
		return startPositions;
	}
	
	public List<Integer> getMiddlePositions() {
		List<Integer> all = new ArrayList<Integer>(getEventCount());
		for (Integer i = 0; i < getEventCount(); i++) {
			all.add(i);
		}
		if (getSequenceCount() == 0)
			return all;
		List<Integer> starts = getSequenceStarts();
		for (Integer s : starts) {
			all.remove(s);
		}
		// A one-event sequence's position is both a start and an end; the second removal finds
		// nothing and leaves the list unchanged.
		List<Integer> ends = getSequenceEnds();
		for (Integer s : ends) {
			all.remove(s);
		}
		return all;
	}
	
	public List<T> getStartEvents() {
		List<Integer> startIndices = getSequenceStarts();
		List<T> startEvents = new ArrayList<T>();
		for (Integer index : startIndices) {
			startEvents.add(getEvent(index));
		}
		return startEvents;
	}
	
	public List<T> getEndEvents() {
		List<Integer> endIndices = getSequenceEnds();
		List<T> endEvents = new ArrayList<T>();
		for (Integer index : endIndices) {
			endEvents.add(getEvent(index));
		}
		return endEvents;
	}
	
	public List<Integer> getPositionsOfEvent(T event) {
		TreeNode<T, U> n = getNodeForKey(getMapper().convert(event));
		if (n == null) {
			return new ArrayList<Integer>();
		}
		return n.getGroupIds();
	}
	
	public List<Integer> getPositionsOfKey(U key) {
		TreeNode<T, U> n = getNodeForKey(key);
		if (n == null) {
			return new ArrayList<Integer>();
		}
		return n.getGroupIds();
	}
	
	public List<Integer> getPreviousPositions(U key) {
		TreeNode<T, U> n = getNodeForKey(key);
		if (n == null) {
			return new ArrayList<Integer>();
		}
		ArrayList<Integer> prevPositions = new ArrayList<Integer>();
		// Each occurrence is stepped back by one, skipping positions at sequence boundaries so the
		// result never reaches into an earlier sequence.
		for (Integer i : n.getGroupIds()) {
			if (!isSequenceBoundary(i))
				prevPositions.add(i - 1);
		}
		return prevPositions;
	}
	
	public List<Integer> getNodePositions(U key) {
		TreeNode<T, U> n = getNodeForKey(key);
		if (n == null) {
			return new ArrayList<Integer>();
		}
		return n.getGroupIds();
	}
	
	public List<T> getEventsOfKey(U key) {
		TreeNode<T, U> n = getNodeForKey(key);
		if (n == null) {
			return new ArrayList<T>();
		}
		ArrayList<T> events = new ArrayList<T>();
		for (Integer i : n.getGroupIds()) {
			events.add(getEvent(i));
		}
		return events;
	}
	
	public List<T> getFollowingEvents(U key) {
		TreeNode<T, U> n = getNodeForKey(key);
		if (n == null) {
			return new ArrayList<T>();
		}
		ArrayList<T> positions = new ArrayList<T>();
		// Content ids are the positions after each occurrence, so this collects the successor
		// events, one per occurrence.
		for (Integer i : n.getContentIds()) {
			positions.add(getEvent(i));
		}
		return positions;
	}
	
	public TreeNode<T, U> getEventNode(int position) {
		return eventNodes.get(position);
	}
	
	public U getKey(T sym) {
		return toKey(sym);
	}
	
	public List<T> findSequence(T ev) {
		for (List<T> seq : sequences) {
			if (seq.contains(ev))
				return seq;
		}
		return null;
	}
	
	public TreeNode<T, U> getPreviousNode(int position) {
		return previousNodes.get(position);
	}
	
	public T getNextEvent(T s) {
		TreeNode<T, U> n = getNode(s);
		if (n == null) {
			return null;
		}
		for (int i : n.getGroupIds()) {
			// Compares with == to find this exact object, so an equal but distinct object is not
			// matched; null when that occurrence ends its sequence.
			if (getEvent(i) == s) {
				if (isEventEnd(i))
					return null;
				return getEvent(i + 1);
			}
		}
		return null;
	}
	
	public int getPosition(T s) {
		TreeNode<T, U> n = getNode(s);
		if (n == null) {
			return -1;
		}
		for (int i : n.getGroupIds()) {
			// Same identity search as getNextEvent; -1 when s has no node or is not found.
			if (getEvent(i) == s) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Nodes present in the model, as a copy of the root nodes.
	 */
	public synchronized List<TreeNode<T, U>> getNodes() {
		return (new ArrayList<TreeNode<T, U>>(nodes.values()));
	}
	
	public List<U> getKeys() {
		List<TreeNode<T, U>> n = new ArrayList<TreeNode<T, U>>(nodes.values());
		ArrayList<U> keys = new ArrayList<U>();
		for (TreeNode<T, U> node : n) {
			keys.add(node.getValue());
		}
		return keys;
	}
	
	public void removeListener(ModelListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	public void addListener(ModelListener listener) {
		synchronized (listeners) {
			if (listeners.contains(listener))
				return;
			listeners.add(listener);
		}
	}
	
	/**
	 * 
	 * @param seq
	 *            sequence to be found in the model
	 * @return a list with an entry of event positions for each event in the
	 *         input sequence, null entries where an event is covered by a
	 *         previous match, or null if the sequence could not be found
	 */
	public List<List<Integer>> findPositions(List<T> seq) {
		List<List<Integer>> positions = new ArrayList<List<Integer>>(seq.size());
		/* first, all nodes are found , except for parts of already matches */
		List<TreeNode<T, U>> nodes = new ArrayList<TreeNode<T, U>>(seq.size());
		// For every event except the last, the longest matching context that starts there; the
		// local nodes list hides the field of the same name.
		for (int i = 0; i < seq.size() - 1; i++) {
			TreeNode<T, U> node = findLongestNode(seq, i);
			if (node == null) {
				System.out.println("item was not found in Markov model: " + seq.get(i));
				return null;
			}
			nodes.add(node);
		}
		// The last event gets no node of its own; the null keeps nodes aligned with seq so
		// nodeIndex below equals the event index.
		nodes.add(null);
		// find all submatches
		for (int i = nodes.size() - 1; i >= 1; i--) {
			TreeNode<T, U> node = nodes.get(i);
			TreeNode<T, U> previous = nodes.get(i - 1);
			if (node != null && previous != null && node.getDepth() < previous.getDepth())
				nodes.set(i, null);
		}
		// now find these nodes
		int nodeIndex = 0;
		for (TreeNode<T, U> node : nodes) {
			if (node != null) {
				// randomIndexOf picks one occurrence, or a negative value when there is none; the
				// entry then lists depth + 1 consecutive positions ending at that index, so depth
				// 2 and index 9 give 7, 8 and 9.
				int index = node.randomIndexOf(toKey(seq.get(nodeIndex + node.getDepth())));
				if (index < 0) {
					System.out.println("could not reverse parse: " + seq);
					return null;
				}
				List<Integer> nodePos = new ArrayList<Integer>(node.getDepth() + 1);
				for (int i = 0; i < node.getDepth() + 1; i++) {
					nodePos.add(index - node.getDepth() + i);
				}
				positions.add(nodePos);
			} else {
				positions.add(null);
			}
			nodeIndex++;
		}
		boolean removeOverlappingStarts = true;
		
		// clean up starts
		if (removeOverlappingStarts) {
			for (int i = positions.size() - 1; i > 0; i--) {
				List<Integer> current = positions.get(i);
				List<Integer> previous = positions.get(i - 1);
				
				if (current != null && previous != null) {
					int previousEnd = previous.get(previous.size() - 1);
					int currentStart = current.get(0);
					int currentEnd = current.get(current.size() - 1);
					
					// A match starting inside the previous one is merged into it: previous 4, 5, 6
					// and current 6, 7 become 4, 5, 6, 7 with null in the current slot; a match
					// with the same start as the previous is left alone.
					if (currentStart <= previousEnd) {
						if (currentStart > previous.get(0)) { // not the same
							positions.set(i, null);
							for (int j = 1; j <= currentEnd - previousEnd; j++) {
								previous.add(previousEnd + j);
							}
						}
					}
				}
			}
		}
		
		return positions;
	}
	
	/**
	 * Starts from the node for seq[start] alone and lengthens the context one event at a time
	 * while the next event is among the current node's values, stopping at the second-to-last
	 * event or after maxOrder steps.
	 */
	private TreeNode<T, U> findLongestNode(List<T> seq, int start) {
		int i = start;
		TreeNode<T, U> node = getNodeForSubsequence(seq, start, start);
		while (node != null) {
			if (i >= seq.size() - 2 || i >= start + maxOrder || !node.containsValue(toKey(seq.get(i + 1))))
				return node;
			i++;
			TreeNode<T, U> child = getNodeForSubsequence(seq, start, i);
			if (child == null)
				return node;
			if (!child.containsValue(toKey(seq.get(i + 1))))
				return node;
			node = child;
		}
		return node;
	}
	
	/**
	 * Reads the span backwards: the root is the key of seq[end] and each step descends to the
	 * child for the event before it, down to seq[start]; null as soon as a key is missing.
	 */
	private TreeNode<T, U> getNodeForSubsequence(List<T> seq, int start, int end) {
		int i = end;
		U sym = toKey(seq.get(i));
		TreeNode<T, U> node = nodes.get(sym);
		while (i > start && node != null) {
			i--;
			sym = toKey(seq.get(i));
			node = node.getChild(sym);
		}
		return node;
	}
	
	protected U toKey(T key) {
		return getMapper().convert(key);
	}
	
	public int getSequenceNumber(Integer eventPosition) {
		// One-based; indexOf uses equals, so among several equal sequences the first one's number
		// is returned.
		return sequences.indexOf(getSequenceAt(eventPosition)) + 1;
	}
	
	@Override
	public String toString() {
		return "graph: " + name;
	}
	
	public void classifyNodes() {
		// Resets every root to UNKNOWN, classifies until none is left, since one classifyNode call
		// can label a whole chain, then lets NORMAL nodes turn their cycle and isthmus successors
		// into start states.
		for (U u : getKeys()) {
			getNodeForKey(u).setState(NodeState.UNKNOWN);
		}
		TreeNode<T, U> nextNode = null;
		List<TreeNode<T, U>> allNodes = getNodes();
		while ((nextNode = findUnclassifiedNode(allNodes)) != null) {
			classifyNode(nextNode);
		}
		for (TreeNode<T, U> n : getNodes()) {
			markCycleStarts(n);
		}
	}
	
	private TreeNode<T, U> findUnclassifiedNode(List<TreeNode<T, U>> nodes) {
		// Scans from the end and removes already classified nodes from the passed list, so later
		// scans get shorter.
		for (int i = nodes.size() - 1; i >= 0; i--) {
			TreeNode<T, U> node = nodes.get(i);
			if (node.getState() == NodeState.UNKNOWN)
				return node;
			nodes.remove(i);
		}
		return null;
	}
	
	private void classifyNode(TreeNode<T, U> node) {
		// No values make an end dead end and several make a normal node; with one value the chain
		// of single-valued successors is followed. Example: a to b to c, where c has two values,
		// gives a and b IN_ISTHMUS and c END_ISTHMUS. A chain returning to a marks it all
		// IN_CYCLE, a chain looping to an earlier member marks the lead-in TO_CYCLE and the loop
		// START_CYCLE then IN_CYCLE, and a chain reaching a node without values marks a dead end.
		List<U> children = node.getValues();
		if (children.size() == 0) {
			node.setState(NodeState.END_DEADEND);
			return;
		}
		if (children.size() > 1) {
			node.setState(NodeState.NORMAL);
			return;
		}
		// single child
		
		TreeNode<T, U> child = getNodeForKey(children.get(0));
		ArrayList<TreeNode<T, U>> singleNodes = new ArrayList<TreeNode<T, U>>();
		U firstKey = node.getValue();
		while (child.getValues().size() == 1) {
			singleNodes.add(child);
			// check if child closes cycle
			if (child.getValue().equals(firstKey)) {
				for (TreeNode<T, U> single : singleNodes) {
					single.setState(NodeState.IN_CYCLE);
				}
				return;
			}
			// check if child closes cycle without node
			TreeNode<T, U> preNode = findEarlierNode(singleNodes, child.getValue());
			if (preNode != null) {
				boolean afterCycleStart = false;
				node.setState(NodeState.TO_CYCLE);
				for (TreeNode<T, U> single : singleNodes) {
					if (single == node) {
						single.setState(NodeState.IN_CYCLE);
						continue;
					}
					if (single == preNode) {
						single.setState(NodeState.START_CYCLE);
						afterCycleStart = true;
						continue;
					}
					if (afterCycleStart)
						single.setState(NodeState.IN_CYCLE);
					else
						single.setState(NodeState.TO_CYCLE);
				}
				return;
			}
			child = getNodeForKey(child.getValues().get(0));
		}
		// The loop ended on a node with either no values, a dead end, or several values, the end
		// of an isthmus.
		if (child.getValues().size() == 0) {
			node.setState(NodeState.IN_DEADEND);
			for (TreeNode<T, U> single : singleNodes) {
				if (single == child)
					single.setState(NodeState.END_DEADEND);
				else
					single.setState(NodeState.IN_DEADEND);
			}
			return;
		}
		node.setState(NodeState.IN_ISTHMUS);
		singleNodes.add(child);
		for (TreeNode<T, U> single : singleNodes) {
			if (single == child)
				single.setState(NodeState.END_ISTHMUS);
			else
				single.setState(NodeState.IN_ISTHMUS);
		}
	}
	
	private void markCycleStarts(TreeNode<T, U> potentialStartNode) {
		// Only branching nodes act here: a successor labelled IN_CYCLE or IN_ISTHMUS is entered
		// from a branch, so it becomes that cycle's or isthmus's start.
		if (potentialStartNode.getState() != NodeState.NORMAL)
			return;
		
		for (U val : potentialStartNode.getValues()) {
			TreeNode<T, U> node = getNodeForKey(val);
			NodeState state = node.getState();
			if (state == NodeState.IN_CYCLE) {
				node.setState(NodeState.START_CYCLE);
			}
			if (state == NodeState.IN_ISTHMUS) {
				node.setState(NodeState.START_ISTHMUS);
			}
		}
		
	}
	
	private TreeNode<T, U> findEarlierNode(ArrayList<TreeNode<T, U>> singleNodes, U val) {
		if (singleNodes.size() <= 1)
			return null;
		for (int i = 0; i < singleNodes.size() - 2; i++) {
			if (singleNodes.get(i).getValue().equals(val))
				return singleNodes.get(i);
		}
		return null;
	}
	
	public float getMeanPosition() {
		List<Integer> l = collectPositions();
		return computeMean(l);
	}
	
	public float getPositionVariance() {
		List<Integer> l = collectPositions();
		return computeVariance(l);
	}
	
	private List<Integer> collectPositions() {
		ArrayList<Integer> l = new ArrayList<Integer>();
		// Holds the table's lock while every root adds its numbers through collectSizes.
		synchronized (nodes) {
			for (TreeNode<T, U> node : nodes.values()) {
				node.collectSizes(l);
			}
		}
		return l;
	}
	
	private float computeMean(List<Integer> l) {
		if (l.isEmpty())
			return 0;
		float sum = 0;
		for (Integer i : l) {
			sum += i;
		}
		sum /= l.size();
		return sum;
	}
	
	private float computeFloatMean(List<Float> l) {
		if (l.isEmpty())
			return 0;
		float sum = 0;
		for (Float i : l) {
			sum += i.floatValue();
		}
		sum /= l.size();
		return sum;
	}
	
	/**
	 * Population variance, the mean of squared deviations from the mean: 1 and 3 give mean 2 and
	 * variance 1.
	 */
	private float computeVariance(List<Integer> l) {
		if (l.isEmpty())
			return 0;
		float mean = computeMean(l);
		List<Float> normedCopy = new ArrayList<Float>();
		for (Integer i : l) {
			normedCopy.add((i - (mean)) * (i - (mean)));
		}
		return computeFloatMean(normedCopy);
	}
	
}
