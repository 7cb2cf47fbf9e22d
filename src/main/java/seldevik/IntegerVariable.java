package seldevik;

import java.util.List;

/**
 * A {@code Variable} over integers.
 * 
 */
public class IntegerVariable extends OrderedVariable<Integer> {

	/**
	 * IntegerVariable constructor.
	 * 
	 * @param name
	 *            the String label associated with the variable.
	 * @param domain
	 *            The domain that contains the entire set of possible values for
	 *            this variable.
	 * @param layout
	 *            the ProblemStore holding this object.
	 * @throws ConstraintFailedException
	 *             in case of propagation failure.
	 */
	public IntegerVariable(String name, Domain<Integer> domain,
			ProblemStore layout) throws ConstraintFailedException {
		super(name, domain, layout);
	}

	/**
	 * Constructor from a list of integers directly.
	 */
	public IntegerVariable(String name, List<Integer> values,
			ProblemStore layout) throws ConstraintFailedException {
		// The values become an IntDomain. The Variable constructor throws
		// ConstraintFailedException if that domain is empty.
		super(name, new IntDomain(values), layout);
	}

}
