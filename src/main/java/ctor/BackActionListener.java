/*
 * Returns the viewer to the element shown before the current one, then drops the newest history
 * entry.
 */
package ctor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BackActionListener implements ActionListener {
	final ViewpointPanel panel;
	
	BackActionListener(ViewpointPanel viewpointPanel) {
		panel = viewpointPanel;
	}
	
	@SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent e) {
		// getPrevious is null when history holds fewer than two entries, so the click does
		// nothing.
		if (panel.getPrevious() == null)
			return;
		panel.selectViewpoint(panel.getPrevious());
		panel.history.remove(panel.history.size() - 1);
	}
}
