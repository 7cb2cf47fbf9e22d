package backjava.solvers;

/**
 * Stand-in for backjava.solvers.SolverListener of the outside backjava solver library (not served
 * by any registry): the tree uses it only as a list element type.
 */
public interface SolverListener {
}
