/*
 * Shows the melody of the selected realization in the score view through showNotes; a cleared
 * selection passes null, which empties the score.
 */
package ctor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import seldevik.MusicElement;

class RealizationsSelectionListener implements ListSelectionListener {
	final ViewpointPanel panel;
	
	RealizationsSelectionListener(ViewpointPanel viewpointPanel) {
		panel = viewpointPanel;
	}
	
	@SuppressWarnings("unchecked")
	public void valueChanged(ListSelectionEvent e) {
		panel.showNotes((MusicElement)panel.realizationsList
				.getSelectedValue());
		
	}
}
