/*
 * Base Swing panel holding one music element and its labeler for subclasses.
 */
package seldevik;

import javax.swing.JPanel;

public class BasePanel extends JPanel {

	protected Event2 element;
	
	protected NoteLabeler labeler;

	public Event2 getElement() {
		return element;
	}

}
