/*
 * Paints one note as a rounded block in the base colour, with opacity set by the note's MIDI
 * velocity and optional shading toward a darker tone. paintComponent derives that colour, fills a
 * gradient, then draws the black border and the centred label when their flags are on. The label
 * text comes from the labeler, but the height used for centring and font fitting is measured on
 * the pitch name from Note2. fitFont shrinks the font when given a Graphics; paintComponent does
 * not call it itself.
 */
package seldevik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class NoteBlockPanel extends BasePanel {

	private static Font largeFont = new Font("SansSerif", Font.BOLD, 14);

	private static Font mediumFont = new Font("SansSerif", Font.BOLD, 10);

	private static Font smallFont = new Font("SansSerif", Font.BOLD, 8);

	public static Font italicFont = new Font("SansSerif", Font.ITALIC, 12);

	/**
	 * Starts at the 14-point font. Only fitFont changes it, and it never ends larger than before,
	 * so a block that later grows keeps the smaller font.
	 */
	private Font currentFont = largeFont;

	private int slot;

	private boolean showLabel = false;

	private Color baseColor = Color.getHSBColor(0.0F, 0.9F, 0.9F);

	private boolean drawBorder = true;

	private boolean shaded = true;

	public NoteBlockPanel(Note element, int slot, Color baseColor,
			boolean showLabel, NoteLabeler labeler) {
		this.element = element;
		this.slot = slot;
		this.baseColor = baseColor;
		this.showLabel = showLabel;
		this.labeler = labeler;

	}

	protected void paintComponent(Graphics g) {
		Color chosenColor = colorForVelocity(getBlock().getVelocity());
		float[] hsb = new float[3];
		Color.RGBtoHSB(chosenColor.getRed(), chosenColor.getGreen(), chosenColor.getBlue(), hsb);
		// Keeps the chosen colour's hue and saturation at brightness 0.4, then rebuilds it with
		// the chosen alpha so both gradient ends share the velocity transparency.
		Color dark = Color.getHSBColor(hsb[0], hsb[1], 0.4f);
		Color darker = new Color(dark.getRed() / 255F, dark.getGreen() / 255F, dark.getBlue() / 255F,
				chosenColor.getAlpha() / 255f);
		GradientPaint gp = null;
		if (shaded) {
			// A cyclic gradient along the diagonal from the top-left to the bottom-right; when
			// unshaded, both ends are the same colour, which gives a flat fill.
			gp = new GradientPaint(0, 0, chosenColor, getWidth(), getHeight(), darker, true);
		} else {
			gp = new GradientPaint(0, 0, chosenColor, getWidth(), getHeight(), chosenColor, true);
		}
		((Graphics2D) g).setPaint(gp);
		int arcHeight = 10;
		int arcWidth = 10;
		if (getWidth() < 20) {
			arcHeight = 10;
			arcWidth = 10;
		}
		g.fillRoundRect(0, 0, getWidth(), getHeight(), arcHeight, arcWidth);
		if (drawBorder) {
			Color saved = g.getColor();
			g.setColor(Color.BLACK);
			// The outline is one pixel smaller in width and height so its right and bottom edges
			// fall inside the panel.
			g.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arcHeight, arcWidth);
			g.setColor(saved);
		}

		if (showLabel)
			drawLabel(g);
	}

	public void setDrawBorder(boolean drawBorder) {
		this.drawBorder = drawBorder;
	}

	private void drawLabel(Graphics g) {
		g.setColor(Color.BLACK);
		g.setFont(currentFont);
		int sH = getLabelHeight(g);
		int maxDescent = g.getFontMetrics( currentFont ).getDescent();
		String noteString = labeler.labelFor( getBlock() );
		double narrowStringWidth = g.getFontMetrics().getStringBounds(
				noteString, g).getWidth();
		// x centres the measured string width. The baseline (height + label height) / 2 - descent
		// centres the text box: height 30, label height 16 and descent 3 give a baseline of 20.
		g.drawString(noteString, (int) ((getWidth() - narrowStringWidth) / 2),
				(getHeight() + sH) / 2-maxDescent);
	}

	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	public void setShaded(boolean shaded) {
		this.shaded = shaded;
	}

	private String getLabelText() {
		return Note2.fromMidiPitch(getBlock().getKey()) + "";
	}

	public Note getBlock() {
		return (Note) element;
	}

	/**
	 * Out-of-range velocity is logged and clamped to 0..127, then mapped to alpha velocity / 127.
	 * So 127 is opaque, 64 is about half, and -5 becomes 0, fully transparent.
	 */
	private Color colorForVelocity(int vel) {
		int velocity = vel;
		if (vel < 0) {
			System.out.println("bad Midi velocity: " + vel);
			velocity = 0;
		}
		if (vel > 127) {
			System.out.println("bad Midi velocity: " + vel);
			velocity = 127;
		}
		return new Color(baseColor.getRed() / 255f, baseColor.getGreen() / 255f, baseColor.getBlue() / 255f,
				velocity / 127f);
	}

	public int getLabelHeight(Graphics g) {
		return (int) g.getFontMetrics(currentFont).getStringBounds(
				getLabelText(), g).getHeight();
	}

	public int getStringWidth(Graphics g, String s) {
		return (int) g.getFontMetrics(currentFont).getStringBounds(s, g)
				.getWidth();
	}

	public void fitFont(Graphics g) {
		// shrink the font until the label fits the panel's width and height
		if (getStringWidth(g, getLabelText()) > getWidth()) {
			currentFont = mediumFont;
			if (getStringWidth(g, getLabelText()) > getWidth())
				currentFont = smallFont;
			repaint();
		}
		if (getLabelHeight(g) > getHeight()) {
			currentFont = mediumFont;
			if (getLabelHeight(g) > getHeight())
				currentFont = smallFont;
			repaint();
		}
	}
	
	


}
