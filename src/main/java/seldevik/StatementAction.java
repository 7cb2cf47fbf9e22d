/*
 * A trace action carrying a score block. Execute wraps the block in a Segment typed by parsing the
 * action name, together with the compositor's memory, adds it to the piece, then notifies
 * "rebuild".
 */
package seldevik;

import compo.Compositor;
import compo.Segment;

public class StatementAction extends Action {

	protected Score2 block;

	public StatementAction(long time,String name, Score2 block) {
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
		compositor.addPiece(new Segment(block, compositor.getMemory(), Segment.parseType(name)));
		compositor.notifyObjectParameter("rebuild",null);
	}

}
