/*
 * Lists the graph's end events in a popup titled "All terminal notes", in the bright magenta the
 * renderers use for sequence endings.
 */
package ctor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class TerminalsActionListener implements ActionListener {
	final ViewpointPanel panel;
	
	TerminalsActionListener(ViewpointPanel viewpointPanel) {
		panel = viewpointPanel;
	}
	
	@SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent e) {
		List terminalEvents = panel.graph.getEndEvents();
		panel.showPopupList(terminalEvents, "All terminal notes",
				Color.magenta.brighter());
	}
}
