/*
 * Colored interval given by a start and a length; the end is derived, e.g. start 2.0 and length
 * 1.5 give 3.5.
 */
package seldevik;

import java.awt.Color;

public class ColoredSpan {
	
	private float start;
	private float length;
	private Color color;
	
	public ColoredSpan(float start, float length, Color color) {
		this.start = start;
		this.length = length;
		this.color = color;
	}
	
	public Color getColor() {
		return color;
	}
	
	public float getStart() {
		return start;
	}
	
	public float getEnd() {
		return start + length;
	}
}
