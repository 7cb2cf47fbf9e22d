// Stand-in for backjava.solvers.SolverListener of the outside backjava solver library (not served
// by any registry): the tree uses it only as a list element type.
package backjava.solvers;

public interface SolverListener {
}
