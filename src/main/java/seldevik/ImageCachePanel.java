/*
 * Panel holding a phrase and a labeler; its paint override is empty, so it draws nothing, not even
 * its background.
 */
package seldevik;

import java.awt.Graphics;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

public class ImageCachePanel extends BasePanel {

	/**
	 * image cache shared by all panels.
	 */
	private static List<Image>imageCache = new ArrayList<Image>();

	public ImageCachePanel( Phrase2 element, NoteLabeler labeler) {
		super();
		this.element = element;
		this.labeler = labeler;
	}
	
	
	@Override
	protected void paintComponent(Graphics g) {
	}

}
