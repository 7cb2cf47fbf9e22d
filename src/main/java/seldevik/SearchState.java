package seldevik;

/**
 * Progress of a solver's search; SolverBase keeps one and nothing reads it.
 */
class SearchState {
	SearchState(Editable<?> variable, int depth, int steps, double cost, double bound) {
	}
}
