/*
 * A toggle that, while active, passes its source variable's new value to each registered
 * constraint not yet marked changed, last added first, then deactivates. A failing constraint is
 * stored on the exception before it is rethrown, so callers can tell which one failed. toString
 * shows the assignment with the toggle's ON/OFF state.
 */
package seldevik;

public final class Assignment extends Toggle {
	Variable<?> source;
 
	public Assignment(Variable<?> source) {
		this.source = source;
	}

	public void assign(boolean refresh) throws EnumerationException,
			ConstraintFailedException {
		// End if the toggle is not active
		if (!active) {
			return;
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			Constraint current = items.get(i);
			if (!current.isChanged()) {
				try {
					current.valueChanged(source, refresh);
				} catch (ConstraintFailedException e) {
					e.constraint = current;
					throw e;
				}
			}
		}
		active = false;
	}

	public String toString() {
		try {
			return source.getName() + " <-- " + source.getSource() + "("
					+ super.toString() + ")";
		} catch (RuntimeException e) {
			e.printStackTrace();
			return "ERROR";
		}
	}

}
