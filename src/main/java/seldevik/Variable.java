package seldevik;

import java.util.ArrayList;
import java.util.List;

/**
 * The concrete {@code Editable} class.
 * <p>
 * The {@code Variable} class is a generic implementation of the
 * {@code Editable} interface over a domain of values, registered in a
 * {@code ProblemStore}.
 * 
 * 
 * @param <E>
 *            the type of the domain elements.
 */
public class Variable<E> extends AbstractVariable<E> {

	/**
	 * Maximum number of removed values kept pending before the constraint
	 * queue is flushed instead.
	 */
	protected int maxCount = 5;
	protected String name;
	private final Assignment bounds;
	protected final RemoveToggle watchers;
	protected final ApplyToggle queue;
	protected final Domain<E> domain;

	private ProblemStore store;

	private final List<E> pending;

	/**
	 * Variable constructor.
	 * 
	 * @param name
	 *            the String label associated with the variable.
	 * @param domain
	 *            The domain that contains the entire set of possible values for
	 *            this variable.
	 * @param store
	 *            the ProblemStore holding this object.
	 * @throws ConstraintFailedException
	 *             if the domain is empty.
	 */
	@SuppressWarnings("unchecked")
	public Variable(String name, Domain<E> domain, ProblemStore store)
			throws ConstraintFailedException {
		// An empty domain fails before any field is set.
		if (domain.isEmpty())
			throw new ConstraintFailedException();
		this.domain = domain;
		this.name = name;
		// maxCount's initializer has already run, so the list starts with room for 5 values.
		pending = new ArrayList<E>(maxCount);
		bounds = new Assignment(this);
		watchers = new RemoveToggle(this);
		queue = new ApplyToggle(this);
		if (store != null) {
			this.store = store;
			// registerVariable neither queues the variable nor walks its constraints.
			this.store.registerVariable(this);
		}
		// A single-value domain is refreshed at once. In a subclass this runs the overriding
		// refresh() before the subclass fields are initialized.
		if (isEnabled())
			refresh();
	}

	public Assignment getBounds() {
		return bounds;
	}

	/**
	 * Clears the pending values and activates the constraint queue.
	 */
	protected void flushPending() {
		// Individual removals are dropped; the active queue stands for all of them.
		clearPending();
		queue.activate();
		getLayout().addPending(this);
	}

	/**
	 * Reset watchers, pending list and constraint queue.
	 */
	public void refresh() {
		// Order: pending values and queue cleared, then the bounds assignment activated and the
		// variable queued for the solver.
		clearPending();
		updateQueues();
		bounds.activate();
		getLayout().addPending(this);
	}

	@Override
	public Constraint insert(Constraint c) {
		bounds.addItem(c);
		if (store != null)
			store.registerConstraint(c);
		return c;
	}

	@Override
	public Constraint applyOperation(Constraint c, boolean joice,
			boolean notInverse, boolean touchLower, boolean touchUpper,
			boolean strict) {
		// Every constraint goes into bounds. joice also adds it to watchers with notInverse, and
		// touchLower adds it to the queue.
		insert(c);
		if (joice)
			watchers.addExtraItem(c, notInverse);
		if (touchLower)
			queue.addItem(c);
		return c;
	}

	protected void updateQueues() {
		queue.deactivate();
	}

	protected void clearPending() {
		pending.clear();
		watchers.deactivate();
	}

	public E valueAt(int index) throws EnumerationException {
		return getTrack().get(index);
	}

	@Override
	public Object getItem(int index) throws EnumerationException {
		return getTrack().get(index);
	}

	@Override
	public List<Constraint> getOperations() {
		return bounds.getItems();
	}

	@Override
	public Domain<E> getTrack() {
		return domain;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public int getCount() {
		return getTrack().size();
	}

	@Override
	public ProblemStore getLayout() {
		return this.store;
	}

	@Override
	public void setLayout(ProblemStore layout) {
		this.store = layout;
	}

	@Override
	public E getSource() {
		return domain.max();
	}

	/**
	 * Test for a single remaining value.
	 * 
	 * @return true if only one value is left, false otherwise.
	 */
	@Override
	public boolean isEnabled() {
		// True only with exactly one value left.
		return getCount() == 1;
	}

	@Override
	public boolean isValid() {
		// Any active toggle means work remains, and SolverBase keeps the variable pending.
		return bounds.isActive() || watchers.isActive() || queue.isActive();
	}

	public boolean contains(E value) {
		return getTrack().contains(value);
	}

	/**
	 * Removes a value from the domain and propagates the change.
	 * 
	 * @param value
	 */
	@Override
	public void setTarget(E value) throws EnumerationException,
			ConstraintFailedException {
		if (domain.removeValue(value)) {
			if (isEnabled()) {
				domain.remove(domain.get(0));
				onFixed(domain.get(0));
				
			} else {
				// With the queue active, a removal needs no record. Otherwise up to maxCount
				// values are kept; with 5 already pending, the sixth removal flushes them and
				// activates the queue instead.
				if (!queue.isActive()) {
					if (pending.size() >= maxCount)
						flushPending();
					else {
						pending.add(value);
						watchers.activate();
						getLayout().addPending(this);
					}
				}
			}
		}
	}

	/**
	 * Called once the value is settled; refreshes the variable.
	 * 
	 * @param value
	 */
	protected final void onFixed(E value) {
		refresh();
	}

	/**
	 * Removes the given values from the domain.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void setValues(List<Object> values) throws ConstraintFailedException {
		// A single value goes through removeObject instead.
		if (values.size() == 1) {
			removeObject(values.get(0));
			return;
		}
		final int value;
		value = getCount();
		getTrack().removeAll(values);
		
		// Nothing was removed, so there is nothing to propagate.
		if (getCount() == value)
			return;
		// Bulk removals are not recorded one by one; the queue is activated for them.
		if (!queue.isActive())
			flushPending();
		if(getTrack().size() == 0){
			System.out.println("");
		}
	}

	/**
	 * Removes a single element.
	 * 
	 * @param element
	 */
	public void removeObject(Object element) {
		onRemoved((E) element);
	}

	/**
	 * Removes a value from the domain and refreshes the variable if it was
	 * removed.
	 * 
	 * @param removedValue
	 */
	public void onRemoved(E removedValue) {
		// Refreshes only when the value was actually removed.
		if (domain.remove(removedValue)) {
			onFixed(removedValue);
		}
	}

	@Override
	public String toString() {
		return "\""+name + "\" " + getTrack().toString();
	}

	@Override
	public void setActive(boolean inclusive) throws EnumerationException,
			ConstraintFailedException {
		// Order: bounds assignment, then pending removals, then the queue.
		bounds.assign(inclusive);
		applyPending(inclusive);
		queue.execute(inclusive);

	}

	/*
	 * Purges invalid contents (if possible) and broadcasts dependencies. Temp
	 * storages are cleaned up.
	 */
	protected void applyPending(boolean inclusive)
			throws EnumerationException, ConstraintFailedException {
		if (!watchers.isActive())
			return;
		// removeItems may consume pending values itself. If it leaves any, the first is dropped,
		// so the loop always ends.
		while (!pending.isEmpty()) {
			watchers.removeItems(pending, inclusive);
			if (!pending.isEmpty())
				pending.remove(0);
		}

		clearPending();
	}

	@Override
	@SuppressWarnings("unchecked")
	@Deprecated
	public void setItems(List<E> list) throws ConstraintFailedException {
		// Values absent from list are gathered first, so the domain isn't changed while it is
		// iterated. They are then removed one by one with setTarget.
		List<E> diff = new ArrayList<E>();
		for (Object track : getTrack()) {
			if (!list.contains(track))
				diff.add((E) track); //differs if not in list
		}
		for (Object remaining : diff) {
			try {
				setTarget((E) remaining);
			} catch (EnumerationException e) {
				// enumeration failures are ignored
			}
		}
	}

}
