/*
 * A trace action carrying an integer count read from the line's third field. On execute,
 * ChangeNbNotes hands the count to the compositor and notifies the "nbNotes" parameter, while the
 * other names only print.
 */
package seldevik;

import compo.Compositor;

public class IntAction extends Action {

	private int count;

	public IntAction(long time, String name, int count) {
		super(time,name);
		this.count = count;
	}

	@Override
	public String toString() {
		return super.toString() + ": " +count;
	}

	@Override
	public void execute(Compositor compositor) {
		if(name.equalsIgnoreCase("ChangeNbNotes")) {
			compositor.velocityTypeName(count);
			compositor.notifyObjectParameter("nbNotes", null);
		} else if(name.equalsIgnoreCase("Play")) {
			System.out.println("play: "+count);
		} else if(name.equalsIgnoreCase("Stop")) {
			System.out.println("play: "+count);
		}
		else {
			System.out.println("to implement: "+name);
		}
	}

}
