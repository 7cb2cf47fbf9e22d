/*
 * A toggle that, while active, calls maxChanged with its ordered target on each unchanged
 * constraint, newest first, then deactivates. A failing constraint is recorded on the rethrown
 * exception.
 */
package seldevik;

public class UndoToggle extends Toggle {


	OrderedVariable<?> target;

	public UndoToggle(OrderedVariable<?> target) {
		this.target = target;
	}

	public void revert(boolean refresh) throws EnumerationException, ConstraintFailedException {
		if (!active) {
			return;
		}
		for (int i = items.size() - 1; i >= 0; i--) {
			Constraint current = items.get(i);
			if (!current.isChanged()) {
				try {
					current.maxChanged(target, refresh);
				} catch (ConstraintFailedException e) {
					e.constraint = current;
					throw e;
				}
			}
		}
		active = false;
	}
}
