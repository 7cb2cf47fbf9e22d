package seldevik;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract superclass for all those operations which manipulate a bunch of
 * constraints.
 */
public abstract class Toggle {
	protected List<Constraint> items = new ArrayList<Constraint>();
	protected boolean active = false;

	/**
	 * Clearing every item's changed state makes all items eligible again, since the subclasses
	 * only act on items that are not changed.
	 */
	public void activate() {
		active = true;
		runItemsReverse();
	}

	/**
	 * Duplicates, by equals, are rejected: returns false and leaves the list as it was.
	 */
	public boolean addItem(Constraint constraint) {
		if (items.contains(constraint)) {
			return false;
		}
		items.add(constraint);
		return true;
	}

	public void deactivate() {
		active = false;
	}

	public List<Constraint> getItems() {
		return items;
	}

	public boolean isActive() {
		return active;
	}

	public String toString() {
		return active ? "ON" : "OFF";
	}

	/** Clears the changed state of every item, last added first. */
	public void runItemsReverse() {
		for (int i = items.size() - 1; i >= 0; i--) {
			Constraint current = items.get(i);
			current.clearChanged();
		}
	}

}
