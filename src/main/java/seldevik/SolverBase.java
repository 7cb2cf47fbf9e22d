/*
 * Base for solvers bound to one ProblemStore; the constructor registers the solver with the store
 * through setSolver. propagate repeatedly takes the first pending variable that still reports work
 * and calls setActive on it. It removes the variable from the store's pending list once the
 * variable is no longer valid. It stops when no pending variable is valid.
 */
package seldevik;

import backjava.solvers.SolverListener;

import java.util.List;

/**
 * Base class for constraint solvers working on a problem store.
 */
public abstract class SolverBase {

	protected boolean flag = false;
	protected int stepCount = 0;
	protected int maxSteps = 0;
	protected int iterations = 0;
	protected double tolerance = 0;
	protected double threshold = 0;
	protected boolean verbose = false;
	protected String label = "";
	final List<SolverListener> listeners;
	final SearchState searchState = new SearchState(null, 0, 0, 0.0, 0.0);
	public ProblemStore store;
	private List<Constraint> constraints = new GrowableList<Constraint>();
	public boolean ready = false;

	/**
	 * SolverBase constructor.
	 */
	public SolverBase(ProblemStore s) {
		store = s;
		listeners = new GrowableList<SolverListener>();
		s.setSolver(this);
	}

	/**
	 * Duplicate check is a linear scan of the list.
	 */
	public void addConstraint(Constraint c) {
		if (hasConstraint(c))
			return;
		constraints.add(c);
		
	}

	public boolean hasConstraint(Constraint c) {
		return constraints.contains(c);
	}

	/**
	 * Returns the first valid variable in list order, or null when none is valid.
	 */
	protected Editable<?> findPendingVariable() {
		final List list = store.pendingVariables;
		final int size = list.size();
			for (int i = 0; i < size; i++) {
				Editable currVar = (Editable) list.get(i);
				if (currVar.isValid())
					return currVar;
			}
		return null;
	}

	public void propagate(boolean inclusive) throws EnumerationException,
			ConstraintFailedException {
		Editable<?> currVar = findPendingVariable();
		while (currVar != null) {
			try {
				currVar.setActive(false);
			} catch (ConstraintFailedException e) {
				// The failing variable is attached so that callers can tell which variable caused
				// the failure.
				e.variable = currVar;
				throw e;
			}
			// A variable that is still valid stays queued and can be picked again on the next
			// scan.
			if (!currVar.isValid()) {
				store.pendingVariables.remove(currVar);
			}
			currVar = findPendingVariable();
		}
	}

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer(store.getName());
		b.append("\r\n");
		for(Editable<?> var : store.getAllVariables())
			b.append(var).append("\r\n");
		return b.toString();
	}

	public void setFlag(boolean b) {
		flag = b;
	}
}
