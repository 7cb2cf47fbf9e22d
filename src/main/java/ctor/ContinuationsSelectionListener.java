/*
 * Shows the melody of the selected continuation in the score view through showNotes; a cleared
 * selection passes null, which empties the score.
 */
package ctor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import seldevik.MusicElement;

class ContinuationsSelectionListener implements ListSelectionListener {
	final ViewpointPanel panel;
	
	ContinuationsSelectionListener(ViewpointPanel viewpointPanel) {
		panel = viewpointPanel;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void valueChanged(ListSelectionEvent e) {
		panel.showNotes((MusicElement)panel.continuationsList
				.getSelectedValue());
	}
}
