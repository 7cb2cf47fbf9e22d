/*
 * Paints a melody tag: a translucent red fill over the whole panel with "mel " plus the melody
 * number in black along the bottom edge. It also hands the melody number and note values to
 * callers, and getNoteValues returns the constructor's list itself.
 */
package seldevik;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

public class MelodyTitlePanel extends BasePanel {

	private static final Font titleFont = new Font("Serif", Font.BOLD, 18);
	private String title;
	private int melodyNumber;
	private int startBeat;
	private int duration;
	private List<Integer> noteValues;

	public MelodyTitlePanel( int number, int start, int duration, List<Integer> noteValues ) {
		this.melodyNumber = number;
		this.title = "mel " + number;
		this.startBeat = start;
		this.duration = duration;
		this.noteValues = noteValues;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;

		// save the state
		Composite savedComposite = g2.getComposite();
		float alpha = 0.3F;
		// The 30% alpha composite stays set while the title is drawn, so the black text is
		// translucent too. Only the composite is put back afterwards.
		g2.setComposite( AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		g2.setStroke( new BasicStroke() );
		g2.setColor( Color.RED);
		g2.setFont( titleFont );
		g2.fillRect(0, 0, this.getWidth(), this.getHeight());
		
		g2.setColor(Color.BLACK);
		// The baseline is the panel's bottom edge, so descenders fall below the visible area.
		g2.drawString( title, 0, this.getHeight());
		
		g2.setComposite(savedComposite);
	}
	
	public int getMelodyNumber() {
		return melodyNumber;
	}
	
	public List<Integer> getNoteValues() {
		return noteValues;
	}
}
