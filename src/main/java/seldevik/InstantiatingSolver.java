/*
 * Solver that keeps a list of instantiation contexts, empty at construction, on top of SolverBase.
 */
package seldevik;

import backjava.solvers.contexts.InstantiationCtx;

import java.util.List;

public class InstantiatingSolver extends SolverBase{
	protected List<InstantiationCtx> instantiations;
	static int instanceCounter = 0;
	
	public InstantiatingSolver(ProblemStore s) {
		super(s);
		instantiations = new GrowableList();
	}

	}
