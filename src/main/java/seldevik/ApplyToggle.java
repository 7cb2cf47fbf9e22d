package seldevik;

public class ApplyToggle extends Toggle {


	Variable<?> source;

	/**
	 * Create an empty apply toggle on a variable.
	 */
	public ApplyToggle(Variable<?> source) {
		this.source = source;
	}

	/**
	 * Execute the apply toggle: every unchanged item is applied, last added
	 * first, and the toggle is deactivated. A failing item is stored in the
	 * thrown exception (see {@link Constraint#domainChanged(Editable, boolean)}).
	 */
	public void execute(boolean refresh) throws EnumerationException,
			ConstraintFailedException {
		// End if the toggle is not active
		if (!active) {
			return;
		}
		// Runs last added first. The first failure stops the loop, leaves the toggle active and
		// records the failing item on the exception.
		for (int i = items.size() - 1; i >= 0; i--) {
			Constraint current = items.get(i);
			if (!current.isChanged()) {
				try {
					current.domainChanged(source, refresh);
				} catch (ConstraintFailedException e) {
					e.constraint = current;
					throw e;
				}
			}
		}
		active = false;
	}

}
