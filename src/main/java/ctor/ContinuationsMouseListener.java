/*
 * Makes a continuation the current viewpoint when it is double-clicked, by passing it to
 * selectViewpoint.
 */
package ctor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import seldevik.MusicElement;

class ContinuationsMouseListener extends MouseAdapter {
	final ViewpointPanel panel;
	
	ContinuationsMouseListener(ViewpointPanel viewpointPanel) {
		panel = viewpointPanel;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void mouseClicked(MouseEvent e) {
		
		Object next = panel.continuationsList
				.getSelectedValue();
		// Clicks while nothing is selected are ignored.
		if (next == null)
			return;
		// Single clicks are left to ContinuationsSelectionListener.
		if (e.getClickCount() == 2) {
			panel.selectViewpoint((MusicElement)next);
		}
	}
}
