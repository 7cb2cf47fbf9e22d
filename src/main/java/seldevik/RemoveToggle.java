package seldevik;

import java.util.ArrayList;
import java.util.List;

public class RemoveToggle extends Toggle {
	Variable<?> source;
	/** items which are given the whole list of removed objects **/
	protected List<Constraint> extraItems = new ArrayList<Constraint>();

	public RemoveToggle(Variable<?> source) {
		this.source = source;
	}
	
	/**
	 * Unlike the other toggles, this stays active after running.
	 */
	public void removeItems(List<? extends Object> objects, boolean refresh) throws EnumerationException, ConstraintFailedException {
		if(!active) {
			return;
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			Constraint current = items.get(i);
			if (!current.isChanged()) {
				// Ordinary items only see the first object. An empty list throws
				// IndexOutOfBoundsException once any item is unchanged.
				current.valueRemoved(source, objects.get(0), refresh);
			}
		}
		for (int i = extraItems.size() - 1; i >= 0; i--) {
			Constraint current = extraItems.get(i);
			if (!current.isChanged()) {
				current.valuesRemoved(source, objects, refresh);
			}
		}
	}
	
	public String toString() {
		return "Remove " + source.getName()+" ("+super.toString()+")";
	}
	
	/**Add a removal operation to "a set of items which are treated as a group" */
	public boolean addExtraItem(Constraint constraint, boolean retroactive) {
		// Non-retroactive constraints join the ordinary items and so receive only the first
		// removed object.
		if (!retroactive) {
			return super.addItem(constraint);
		} else {
			if (extraItems.contains(constraint)) {
				return false;
			}
			extraItems.add(constraint);
			return true;
		}
	}

}
