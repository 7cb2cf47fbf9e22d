/*
 * Shows a marker as a red-outlined box with its text in bold, and reacts to the mouse by halves.
 * Hovering the right half labels the marker "web" and shows a custom cursor; the left half gives
 * "notWeb" and the default cursor.
 */
package seldevik;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;

public class LinkPanel extends BasePanel {

	private static final Font titleFont = new Font("SansSerif", Font.BOLD, 12);
	private static Cursor linkCursor = null;

	public LinkPanel( Marker element, NoteLabeler labeler ) {
		
		this.element = element;
		this.labeler = labeler;
		
	    addMouseMotionListener(new MouseAdapter() {

			@Override
			public void mouseMoved(MouseEvent e) {
		    	// The split is x strictly greater than half the width: at width 200, x 150 gives
		    	// "web", while x 100 gives "notWeb".
		    	element.setLabel( e.getX() > LinkPanel.this.getWidth()/2 ? "web" : "notWeb" );
		    	if( e.getX() > LinkPanel.this.getWidth()/2 ) {
		    		LinkPanel.this.setCursor( getLinkCursor() );
		    	} else {
		    		LinkPanel.this.setCursor( Cursor.getDefaultCursor() );
		    	}
			}
	    		
	    });
	}
	
	protected Cursor getLinkCursor() {
		// Created on first use and then shared by every LinkPanel; the image is loaded from the
		// classpath with its hotspot at the top-left.
		if( linkCursor == null ) {
	    	Toolkit toolkit = Toolkit.getDefaultToolkit();
	    	linkCursor = toolkit.createCustomCursor(toolkit.getImage(getClass().getResource("/MusES/images/music.png")), new Point(0, 0), "img");
		}
		return linkCursor;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		// save current state
		Color saved = g.getColor();
		
		g.setColor(Color.RED);
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

		
		// restore state
		g.setColor(saved);
		
		g.setFont( titleFont );
		int maxDescent = g.getFontMetrics( titleFont ).getDescent();
		// The baseline sits one descent above the bottom so descenders stay inside, and the text
		// uses the graphics' original colour.
		g.drawString(getItem().toString(), 0, getHeight() - maxDescent);
		
	}


	public Marker getItem() {
		return (Marker) element;
	}
	
	public static int textHeight( String text, FontRenderContext frc ) {
		return (int)( titleFont.getStringBounds( text, frc ).getHeight() );
	}

}
