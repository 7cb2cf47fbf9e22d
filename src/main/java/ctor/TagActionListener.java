/*
 * Has the graph classify its nodes, then repaints the panel so the result appears.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TagActionListener implements ActionListener {
	final ViewpointPanel panel;
	
	TagActionListener(ViewpointPanel viewpointPanel) {
		panel = viewpointPanel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.graph.classifyNodes();
		panel.repaint();
	}
}
