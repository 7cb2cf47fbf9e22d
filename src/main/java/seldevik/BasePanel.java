package seldevik;

import javax.swing.JPanel;

/**
 * Subclasses set element and labeler in their constructors. getElement returns element as it was
 * set.
 */
public class BasePanel extends JPanel {

	protected ScoreElement element;
	
	protected NoteLabeler labeler;

	public ScoreElement getElement() {
		return element;
	}

}
