package ctor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import seldevik.VariableOrderModel;

/**
 * A simple class extending {@link DefaultListCellRenderer} to color the music
 * elements in function of their position in the sequences. This cell renderer
 * only uses the {@link VariableOrderModel#getPosition(Object)} function of the
 * graph.
 * 
 * @param <T>
 *            is the type of event in the graph.
 */
public class ViewpointCellRenderer<T, U> extends DefaultListCellRenderer {
	
	private VariableOrderModel<T, U> graph;
	
	/**
	 * Creates the cell renderer
	 * 
	 * @param model
	 *            is the graph this renderer uses to color its elements.
	 */
	public ViewpointCellRenderer(VariableOrderModel<T, U> model) {
		super();
		setOpaque(true);
		graph = model;
	}
	
	/**
	 * Overrides the default renderer to color the sequence borders and the
	 * sequence endings.
	 */
	@SuppressWarnings("unchecked")
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// The superclass sets selection colors and text first. The foreground is then overridden,
		// so selected cells keep their position color.
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		
		// Without a graph, cells show plain text in the default colors.
		if (graph == null) {
			setText(value.toString());
			return this;
		}
		
		int position = graph.getPosition((T)value);
		
		// A position that is both a boundary and an event end shows green, since the boundary is
		// checked first.
		if (graph.isSequenceBoundary(position)) {
			setForeground(Color.green.darker());
		}
		else if (graph.isEventEnd(position)) {
			setForeground(Color.magenta.brighter());
		}
		else {
			setForeground(Color.black);
		}
		
		setText(value.toString());
		return this;
	}
}
