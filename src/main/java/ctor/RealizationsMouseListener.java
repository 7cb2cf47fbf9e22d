/*
 * Makes a realization the current viewpoint when it is double-clicked, by passing it to
 * selectViewpoint.
 */
package ctor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import seldevik.MusicElement;

class RealizationsMouseListener extends MouseAdapter {
	final ViewpointPanel panel;
	
	RealizationsMouseListener(ViewpointPanel viewpointPanel) {
		panel = viewpointPanel;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void mouseClicked(MouseEvent e) {
		
		Object realValue = panel.realizationsList.getSelectedValue();
		// Clicks while nothing is selected are ignored; single clicks are left to
		// RealizationsSelectionListener.
		if (realValue == null)
			return;
		if (e.getClickCount() == 2) {
			panel.selectViewpoint((MusicElement)realValue);
		}
	}
}
