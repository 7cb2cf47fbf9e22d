package seldevik;

import java.util.ArrayList;
import java.util.List;

/**
 * Propagation base: each notification goes to its specific handler while ACTIVE, or reruns the
 * full filter while FRESH.
 */
public abstract class Constraint {
	public abstract int arity();
	public abstract boolean checkPair(Object[] tuple);
	public abstract List<? extends Editable<?>> variables();

	/**
	 * Set by fail and setChanged, reset only by clearChanged.
	 */
	public boolean changed = false;
	public Boolean disabled = false;
	//ACTIVE: dispatch to the specific handler; FRESH: rerun the full filter
	public int state = ACTIVE;
	private static final int ACTIVE = 1;
	private static final int FRESH = 2;
	long workLimit = 100000, stepLimit = 30000;

	/**
	 * A disabled constraint ignores every notification. disabled is unboxed by isDisabled, so it
	 * must never be null.
	 */
	public final void domainChanged(Editable<?> e, boolean replayHint) throws
			EnumerationException, ConstraintFailedException {
		if(isDisabled()) return;
		switch(state) {
			case ACTIVE:
				onDomainChanged(e, replayHint);
				break;
			case FRESH:
				fail();
				break;
			// Any other state only logs and does nothing.
			default:
				System.out.println("Constraint.domainChanged()");
				System.err.println("Should never happen");
		}
	}

	public void valueChanged(Editable<?> e, boolean replayHint) throws
			EnumerationException, ConstraintFailedException {
		if(isDisabled()) return;
		switch(state) {
			case ACTIVE:
				onValueChanged(e, replayHint);
				break;
			case FRESH:
				fail();
				break;
			default:
				System.out.println("Constraint.valueChanged()");
				System.err.println("Should never happen");
		}
	}

	public void valueRemoved(Editable<?> e, Object value, boolean replayHint) throws
	EnumerationException, ConstraintFailedException {
		if(isDisabled()) return;
		switch(state) {
			case ACTIVE:
				onValueRemoved(e, value, replayHint);
				break;
			case FRESH:
				fail();
				break;
			default:
				System.out.println("Constraint.valueRemoved()");
				System.err.println("Should never happen");
		}
	}
	
	public void valuesRemoved(Variable<?> e, List<? extends Object> values, boolean replayHint) throws
	EnumerationException, ConstraintFailedException {
		if(isDisabled()) return;
		switch(state) {
			case ACTIVE:
				onValuesRemoved(e, values, replayHint);
				break;
			case FRESH:
				fail();
				break;
			default:
				System.out.println("Constraint.valuesRemoved()");
				System.err.println("Should never happen");
		}
	}

	public final void minChanged(Editable<?> e, boolean replayHint) throws
			EnumerationException, ConstraintFailedException {
		if(isDisabled()) return;
		switch(state) {
			case ACTIVE:
				onMinChanged(e, replayHint);
				break;
			case FRESH:
				fail();
				break;
			default:
				System.out.println("Constraint.minChanged()");
				System.err.println("Should never happen");
		}
	}

	public final void maxChanged(Editable<?> e, boolean replayHint) throws
			EnumerationException, ConstraintFailedException {
		if(isDisabled()) return;
		switch(state) {
			case ACTIVE:
				onMaxChanged(e, replayHint);
				break;
			case FRESH:
				fail();
				break;
			default:
				System.out.println("Constraint.maxChanged()");
				System.err.println("Should never happen");
		}
	}

	//By default, any change reruns the full filter
	protected void onDomainChanged(Editable<?> e, boolean replayHint) throws
			EnumerationException, ConstraintFailedException {
		fail();
	}
	
	protected void onValueRemoved(Editable<?> e, Object value, boolean replayHint) throws
	EnumerationException, ConstraintFailedException {
		fail();
	}
	
	protected void onValuesRemoved(Variable<?> e, List<?> values, boolean replayHint) throws
	EnumerationException, ConstraintFailedException {
		fail();
	}
	
	protected void onValueChanged(Editable<?> e, boolean replayHint) throws
			EnumerationException, ConstraintFailedException {
		fail();
	}

	protected void onMinChanged(Editable<?> e, boolean replayHint) throws
			EnumerationException, ConstraintFailedException {
		fail();
	}

	protected void onMaxChanged(Editable<?> e, boolean replayHint) throws
			EnumerationException, ConstraintFailedException {
		fail();
	}

	//reduces each variable to the values that occur in some supporting tuple
	public void fail() throws EnumerationException,
			ConstraintFailedException {
			// For every value of each variable, looks for an accepted tuple. All values of that
			// tuple count as supported, so later searches for them are skipped.
			int arity = arity();
			CartesianEnumerator o = new CartesianEnumerator(variables());
			List<List<Object>> consistent_values;
			consistent_values = new ArrayList<List<Object>>(arity);
			for(Editable<?> v : variables()) {
				consistent_values.add(new ArrayList<Object>(v.getCount()));
			}
			//for each variable in the constraint
			for(int my = 0; my < arity; my++) {
				// The enumerator is reset after each search and only position my is restored, so
				// the next value of my is tried from the first combination of the others.
				o.reset();
				do {
					int oy = o.getIndex(my);
					Object[] t = findSupportingTuple(my, o, consistent_values);
					if(t != null) {
						for(int y = 0; y < arity; y++) {
							//if tuple[y] is not in consistent values[y]
							// add tuple[y]
							List<Object> values_y = consistent_values.get(y);
							if(!values_y.contains(t[y])) {
								values_y.add(t[y]);
							}
						}
					}
					//reset o, and move on to the next value of my
					o.reset();
					o.setIndex(my, oy);
				} while(o.nextAt(my) != null);
			}
		//change the contents of each variable to be just the consistent
		// values for that variable
		for(int i = 0; i < arity; i++) {
			// No tuple supports any value of this variable, so the constraint cannot hold.
			if(consistent_values.get(i).isEmpty() == true) {
				throw new ConstraintFailedException(null, this);
			}
			// A second ArrayIndexOutOfBoundsException propagates.
			try {
				variables().get(i).setValues(consistent_values.get(i));
			} catch(ArrayIndexOutOfBoundsException e) {
				//retried once
				variables().get(i).setValues(consistent_values.get(i));
			}
		}
		setChanged();
	}

	protected Object[] findSupportingTuple(int i, CartesianEnumerator o,
			List<List<Object>> consistent_values) throws EnumerationException {
		/**
		 * finds a tuple supporting o.value[i], unless that value is
		 * already in consistent_values[i]
		 */
		List<Object> values_i = consistent_values.get(i);
		// A value already known to be supported needs no new search.
		if(!values_i.isEmpty() && values_i.contains(o.valueAt(i))) {
			return null;
		}
		// The current tuple is tried first, then the enumerator is advanced, and each tuple that
		// keeps the index at i is tried until checkPair accepts one or it runs out.
		if(checkPair(o.copyValues())) return o.copyValues();
		int at = o.getIndex(i);
		while(o.hasNext()) {
			Object[] tuple = o.next();
			if(tuple == null) {
				break;
			}
			if(o.getIndex(i) == at && checkPair(tuple)) {
				return tuple;
			}
		}
		return null;
	}

	public void setChanged() {
		changed = true;
	}

	public void clearChanged() {
		changed = false;
	}

	public final boolean isChanged() {
		return changed;
	}

	public final boolean isDisabled() {
		return disabled;
	}


	//attach(this) to each variable
	protected void attach() {
		// Registers with every variable. If the first variable's problem is closed, the constraint
		// is queued at once, so there must be at least one variable.
		for(Editable<?> y : variables()) {
			y.insert(this);
		}
		ProblemStore problem = variables().get(0).getLayout();
		if(problem != null && problem.isClosed()) {
			problem.onConstraintAdded(this);
		}
	}

	//override to prepare
	protected void init() {
	}

}
