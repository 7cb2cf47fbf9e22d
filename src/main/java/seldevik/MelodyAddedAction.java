/*
 * A statement action whose execute teaches the compositor the block's chord as a phrase, then
 * notifies "rebuild".
 */
package seldevik;

import compo.Compositor;

public class MelodyAddedAction extends StatementAction  {


	public MelodyAddedAction(long time,String name, Score2 block) {
		super(time,name, block);
	}

	public void execute(Compositor compositor) {
		compositor.learnPhrase(block.getChord());
		compositor.notifyObjectParameter("rebuild",null);
	}

}
