// Stand-in for backjava.solvers.contexts.InstantiationCtx of the outside backjava solver library
// (not served by any registry): the tree uses it only as a list element type.
package backjava.solvers.contexts;

public interface InstantiationCtx {
}
