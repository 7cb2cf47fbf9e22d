package seldevik;

/**
 * Default exception dispatched whenever a constraint fails.
 */
public final class ConstraintFailedException extends Exception {

	/**
	 * The variable that triggered the failure. May be null.
	 */
	public Editable<?> variable;
	/**
	 * The constraint that invalidated the assignment.
	 */
	public Constraint constraint;

	/**
	 * Simple constructor.
	 */
	public ConstraintFailedException() {
	}

	/**
	 * Creates the exception for a variable and a constraint.
	 * 
	 * @param var
	 *            the variable that triggered the failure (or null).
	 * @param con
	 *            the constraint that invalidates the variable.
	 * 
	 */
	public ConstraintFailedException(Variable<?> var, Constraint con) {
		// Kept as Editable so propagate() can overwrite it with the variable that failed.
		variable = var;
		constraint = con;
	}

	/**
	 * Exception string.
	 */
	@Override
	public String toString() {
		// Either field may be null, e.g. after the no-argument constructor, and then prints as
		// "?".
		String varName = variable == null ? "?" : variable.getName();
		String conName = constraint == null ? "?" : constraint.toString();
		return "Var = " + varName + ";" + " Constraint = " + conName + "\r\n"
				+ super.toString();
	}
}
