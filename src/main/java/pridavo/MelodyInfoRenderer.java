/*
 * Renders each Melody as its title, note count, length and a seconds figure (toTicks(120) divided
 * by 1000). The text is red when the title is exactly "User" and blue otherwise.
 */
package pridavo;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import seldevik.Melody;

public class MelodyInfoRenderer extends DefaultListCellRenderer
{

	public MelodyInfoRenderer()
	{
		setOpaque(true);
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		Melody melody = (Melody) value;
		setText (melody.getTitle() + " : "+melody.noteCount()+" notes ("+melody.getLength()+ " / " + (float)melody.toTicks(120)/1000f + "s)");
		if (melody.getTitle().equals("User"))
			setForeground(Color.RED);
		else
			setForeground(Color.BLUE);
		return this;
	}
}
