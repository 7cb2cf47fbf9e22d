/*
 * When the viewer frame closes, stops the score view if it exists and detaches the panel from the
 * graph's change notifications.
 */
package ctor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ViewerWindowListener extends WindowAdapter {
	final ViewpointPanel panel;
	
	ViewerWindowListener(ViewpointPanel viewpointPanel) {
		panel = viewpointPanel;
	}
	
	@Override
	public void windowClosing(WindowEvent e) {
		super.windowClosing(e);
		if (panel.notePanel != null) {
			panel.notePanel.stop();
		}
		panel.getGraph().removeListener(panel);
	}
}
