/*
 * Holds the variables and constraints of one problem. addVariable and addConstraint call each
 * other: a variable brings in its operations as constraints, and a constraint brings in its
 * variables. Hash sets stop repeats and end the mutual recursion. Variables with work to do are
 * queued in pendingVariables, which SolverBase.propagate scans and drains. extras collects the
 * text that join builds and toString prints.
 */
package seldevik;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ProblemStore
{

	/**
	 * Only addVariables and addAll add to this list, unlike allVariables.
	 */
	List<Editable<?>> variables;
	List<Editable<?>> activeVariables;
	private String name;
	private final List<Editable<?>> allVariables;
	private final List<Constraint> allConstraints;
	private final HashSet<Editable<?>> variableSet;

	/**
	 * Package-visible so that SolverBase can scan this list and remove entries from it.
	 */
	final List<Editable<?>> pendingVariables;
	private final HashSet<Constraint> constraintSet;
	private List<Object> extras;
	private SolverBase solver;
	private boolean closed;

	public ProblemStore(String name) {
		this.name = name;
		allVariables = new GrowableList();
		variableSet = new HashSet<Editable<?>>();

		pendingVariables = new ArrayList<Editable<?>>();
		variables = new GrowableList();
		activeVariables = new GrowableList();

		allConstraints = new GrowableList();
		constraintSet = new HashSet<Constraint>();

		extras = new GrowableList();
		closed = false;
	}

	public List<Editable<?>> getVariables() {
		return variables;
	}

	public String getName() {
		return name;
	}

	public List<Editable<?>> getAllVariables() {
		return allVariables;
	}
	
	public void addAll(List<? extends Editable<?>> vars) {
		for(Editable var : vars) 
			addVariables(var);
	}


	/**
	 * The variables list gets an entry on every call, even when addVariable returned early for an
	 * already registered variable.
	 */
	public void addVariables(Editable<?>... vars) {
		for (Editable var : vars) {
			addVariable(var);
			getVariables().add(var);
		}
	}
	
	
	public List<Object> getExtras() {
		return extras;
	}

	/**
	 * The variable enters variableSet before its constraints are visited, so when those
	 * constraints list this variable again, the call returns here.
	 */
	public void addVariable(Editable<?> var) {
		if (hasVariable(var)) {
			return;
		}
		// Only variables that report pending work are queued.
		if (var.isValid())
			pendingVariables.add(var);
		variableSet.add(var);
		getAllVariables().add(var);
		var.setLayout(this);

		List ops = var.getOperations();
		int size = ops.size();
		for(int i=0;i<size;i++)
			addConstraint((Constraint) ops.get(i));
	}

	public void addPending(Editable<?> asEnum) {
		// The contains check on the list keeps each variable queued at most once.
		if (!pendingVariables.contains(asEnum))
			pendingVariables.add(asEnum);
	}

	public void addConstraint(Constraint c) {
		if (hasConstraint(c))
			return;
		// Marked before its variables are visited so that the recursion back through addVariable
		// ends.
		constraintSet.add(c);
		allConstraints.add(c);
		List allVars = c.variables();
		Editable var;
		for (int i = 0, size = allVars.size(); i < size; ++i) {
			var = (Editable) allVars.get(i);
			addVariable(var);
		}
	}

	protected boolean hasConstraint(Constraint c) {
		return constraintSet.contains(c);
	}

	public List<Constraint> getConstraints() {
		return allConstraints;
	}

	protected boolean hasVariable(Editable<?> var) {
		return variableSet.contains(var);
	}

	
	/**
	 * Registers without visiting the constraint's variables.
	 */
	public void registerConstraint(Constraint c) {
		if (hasConstraint(c))
			return;
		constraintSet.add(c);
		getConstraints().add(c);

	}

	/**
	 * Adds without the duplicate check and the constraint walk that addVariable does.
	 */
	public void registerVariable(Editable<?> var) {
		variableSet.add(var);
		getAllVariables().add(var);
	}

	/**
	 * For [a, b, c] and "+", extras receives a, "+", b, "+", c. An empty list makes list.get(-1)
	 * throw.
	 */
	public ProblemStore join(String operator, List<? extends Editable<?>>list) {
		Editable var, last = list.get(list.size()-1);
		for (Object currVar : list) {
			var = (Editable) currVar;
			getExtras().add(var);
			if (var != last) {
				getExtras().add(operator);
			}
		}
		return this;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer("");
		for (Object elem : getExtras()) {
			buf.append(elem);
		}
		return buf.toString();
	}

	/**
	 * Whether newly added constraints are forwarded to the solver.
	 * 
	 * @return
	 */
	public boolean isClosed() {
		return closed;
	}

	public void onConstraintAdded(Constraint c) {
		// Forwards to the solver only when closed; setSolver must have been called first.
		if (isClosed())
			solver.addConstraint(c);
	}

	public void setSolver(SolverBase solver) {
			this.solver = solver;
	}
}
