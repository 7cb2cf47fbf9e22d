package backjava.solvers.contexts;

/**
 * Stand-in for backjava.solvers.contexts.InstantiationCtx of the outside backjava solver library
 * (not served by any registry): the tree uses it only as a list element type.
 */
public interface InstantiationCtx {
}
