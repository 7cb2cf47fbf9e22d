/*
 * Lists the graph's start events in a popup titled "All initial notes", in the dark green the
 * renderers use for sequence boundaries.
 */
package ctor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class InitialsActionListener implements ActionListener {
	final ViewpointPanel panel;
	
	InitialsActionListener(ViewpointPanel viewpointPanel) {
		panel = viewpointPanel;
	}
	
	@SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent e) {
		List initialEvents = panel.graph.getStartEvents();
		panel.showPopupList(initialEvents, "All initial notes",
				Color.green.darker());
	}
}
