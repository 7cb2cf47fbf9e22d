/*
 * Fills the realizations and continuations lists from the graph whenever a key is selected in the
 * panel's viewpoint list. It clears both models, sets the two count labels, then adds each event
 * of the key and each event following it, in the order the graph returns them.
 */
package ctor;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ViewpointSelectionListener implements ListSelectionListener {
	final ViewpointPanel panel;
	
	ViewpointSelectionListener(ViewpointPanel viewpointPanel) {
		panel = viewpointPanel;
	}
	
	public void valueChanged(ListSelectionEvent e) {
		// A cleared selection (index -1), e.g. from selectViewpoint(null), leaves both lists as
		// they are.
		if (panel.getViewpointList().getSelectedIndex() < 0)
			return;
		Object next = panel.getViewpointList().getSelectedValue();
		
		panel.getRealizationsModel().removeAllElements();
		panel.getContinuationsModel().removeAllElements();
		System.out.println("value changed: " + next);
		panel.continuationsLabel
		.setText("Continuations ("
				+ panel.graph.getFollowingEvents(next).size() + ")");
		panel.realizationsLabel.setText("Realizations ("
				+ panel.graph.getEventsOfKey(next).size() + ")");
		for (Object re : panel.graph.getEventsOfKey(next)) {
			System.out.println("real of " + next + " is " + re);
			panel.realizationsModel.addElement(re);
		}
		for (Object ce : panel.graph.getFollowingEvents(next)) {
			panel.continuationsModel.addElement(ce);
		}
	}
}
