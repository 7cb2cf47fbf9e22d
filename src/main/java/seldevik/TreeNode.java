/*
 * Tree node keyed by a value of type U, with children held in a hash table under their own values.
 * Each node keeps ascending, duplicate-free lists of integer content and group ids. Content ids
 * are resolved through the shared VariableOrderModel registry to event nodes, whose values drive
 * getValues, containsValue and randomIndexOf. The registry's mapper formats values for printing. A
 * static counter tallies constructed nodes across all trees until it is reset.
 */
package seldevik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

public final class TreeNode<T, U> {

	/**
	 * Counts each constructor call since the last resetNodeCount; nodes are never subtracted.
	 */
	private static int nodeCount = 0;

	private NodeState state = NodeState.UNKNOWN;
	private Hashtable<U, TreeNode<T, U>> children;
	private TreeNode<T, U> parent = null;
	private U value;
	private List<Integer> contentIds;
	private List<Integer> groupIds = new ArrayList<Integer>(5);
	private VariableOrderModel<T, U> registry;
	public int index = -1;

	public TreeNode(final U keyValue, final VariableOrderModel<T, U> registry) {
		this.registry = registry;
		contentIds = new ArrayList<Integer>(5);
		groupIds = new ArrayList<Integer>(5);
		value = keyValue;
		children = new Hashtable<U, TreeNode<T, U>>(20);
		nodeCount++;
	}

	public NodeState getState() {
		return state;
	}

	public void setState(NodeState state) {
		this.state = state;
	}

	public TreeNode<T, U> getChild(final U key) {
		return children.get(key);
	}

	public List<TreeNode<T, U>> getChildren() {
		return new ArrayList<TreeNode<T, U>>(children.values());
	}

	public static void resetNodeCount() {
		nodeCount = 0;
	}

	public static int getNodeCount() {
		return nodeCount;
	}

	public U getValue() {
		return value;
	}

	public void addChild(TreeNode<T, U> child) {
		// A child whose value equals an existing child's key replaces it in the table, and the
		// replaced child keeps its parent link. A null value is rejected by Hashtable.
		children.put(child.getValue(), child);
		child.setParent(this);

	}

	private void setParent(TreeNode<T, U> node) {
		parent = node;
	}

	public TreeNode<T, U> getParent() {
		return parent;
	}

	/**
	 * Returns the live list; adding to it directly bypasses the sorting and duplicate check that
	 * addContent applies.
	 */
	public List<Integer> getContentIds() {
		return contentIds;
	}

	public List<Integer> getGroupIds() {
		return groupIds;
	}

	public void addContent(int contentId) {
		// The int is boxed to Integer. An id already present is ignored, and the rest stay in
		// ascending order.
		SortedLists.insertSorted(contentId, contentIds);
	}

	public void addGroup(int groupId) {
		SortedLists.insertSorted(groupId, groupIds);
	}

	@Override
	public String toString() {
		String repr = registry.getMapper().format(value);
		repr += " [";
		for (int i = 0; i < groupIds.size(); i++) {
			repr += groupIds.get(i);
			if (i < groupIds.size() - 1)
				repr += ", ";
		}

		repr += "] ";
		repr += " {conts: ";
		for (int i = 0; i < contentIds.size(); i++) {
			repr += contentIds.get(i) + "(="
					+ registry.getEvent(contentIds.get(i)) + ")";
			if (i < contentIds.size() - 1)
				repr += ", ";
		}
		repr += "}";
		return repr;
	}

	public String toTreeString(int level) {
		String s = toString() + "\n";
		// Children come out in hash-table order, not insertion order. Each child line gets level
		// dots, so print shows children with "." and grandchildren with "..".
		for (TreeNode<T, U> child : children.values()) {
			for (int i = 0; i < level; i++) {
				s += ".";
			}
			s += child.toTreeString(level + 1);
		}
		return s;
	}

	public void print() {
		printIndented(1);
	}

	public void printIndented(int level) {
		System.out.println(toTreeString(level));
	}

	/**
	 * Collects the distinct event-node values in ascending content-id order, keeping the first
	 * occurrence; the contains check makes this quadratic in the id count.
	 */
	public List<U> getValues() {
		List<U> triedkgs = new ArrayList<U>();
		for (int kg : contentIds) {
			U value = registry.getEventNode(kg).getValue();
			if (!triedkgs.contains(value)) {
				triedkgs.add(value);
			}
		}
		return triedkgs;
	}

	/**
	 * The node itself is counted, so a root gives 1 and its child gives 2.
	 */
	public int getDepth() {
		TreeNode<T, U> node = this;
		int d = 0;
		while (node != null) {
			node = node.getParent();
			d++;
		}
		return d;
	}

	public boolean containsValue(U value) {
		for (int kg : contentIds) {
			if (registry.getEventNode(kg).getValue().equals(value))
				return true;
		}
		return false;
	}

	private static Random random = new Random();

	/**
	 * Returns a content id, not a list position, chosen uniformly among ids whose event node has
	 * this value, or -1 when none does.
	 */
	public int randomIndexOf(U value) {
		List<Integer> possibilities = new ArrayList<Integer>();
		for (int kg : contentIds) {
			if (registry.getEventNode(kg).getValue().equals(value)) {
				possibilities.add(kg);
			}
		}
		if (possibilities.isEmpty())
			return -1;
		return possibilities.get(random.nextInt(possibilities.size()));

	}

	/**
	 * Pre-order: this node's content count comes before those of its subtrees.
	 */
	public void collectSizes(List<Integer> sizes) {

		sizes.add(contentIds.size());

		for (TreeNode<T, U> child : children.values()) {
			child.collectSizes(sizes);
		}

	}
}
