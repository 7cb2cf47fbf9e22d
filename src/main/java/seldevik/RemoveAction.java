/*
 * A trace action holding the block to remove. Execute removes that phrase from the compositor and
 * notifies "rebuild", and the description appends the block's text, so both rely on a non-null
 * block.
 */
package seldevik;

import compo.Compositor;

/**
 * An action which removes a block from the composition.
 */
public class RemoveAction extends Action {

	protected Score2 block;

	public RemoveAction(long time, String name, Score2 block) {
		super(time,name);
		this.block = block;
	}

	public Score2 getBlock() {
		return block;
	}

	@Override
	public String getDescription() {
		return super.getDescription() + ": " + block.toString();
	}
	
	@Override
	public void execute(Compositor compositor) {
		compositor.removePhrase(block);
		compositor.notifyObjectParameter("rebuild", null);
	}
}
