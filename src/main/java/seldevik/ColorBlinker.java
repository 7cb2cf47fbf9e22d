package seldevik;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer listener that blinks a label's text by switching its foreground between the original
 * foreground colour and the background colour.
 */
class ColorBlinker implements ActionListener
{
	/**
	 * target BlinkLabel.
	 */
	private BlinkLabel target;
	/**
	 * the background color.
	 */
	private Color backgroundColor;
	/**
	 * the foreground color.
	 */
	private Color foregroundColor;
	/**
	 * whether should show foreground.
	 */
	private boolean showForeground;
	/**
	 * the BlinkLabel owning this blinker.
	 */
	final BlinkLabel owner;

	/**
	 * the constructor.
	 * @param owner the BlinkLabel owning this blinker.
	 * @param t the target BlinkLabel.
	 */
	public ColorBlinker(BlinkLabel owner, BlinkLabel t)
	{
		this.owner = owner;
		showForeground = true;
		target = t;
		// Colours are read once, before any blinking. Afterwards the foreground may already hold
		// the background colour.
		captureColors(target);
	}

	/**
	 * get foreground and background color from specified BlinkLabel.
	 * @param target the target BlinkLabel.
	 */
	private void captureColors(BlinkLabel target)
	{
		foregroundColor = target.getForeground();
		backgroundColor = target.getBackground();
	}

	/**
	 * toggles the target's foreground while blinking is on.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (target.blinkOn)
		{
			if (showForeground)
			{
				target.setForeground(foregroundColor);
			}
			else
			{
				target.setForeground(backgroundColor);
			}
			showForeground = !showForeground;
		}
		else
			if (showForeground)
			{
				target.setForeground(foregroundColor);
				showForeground = false;
			}
	}

}
