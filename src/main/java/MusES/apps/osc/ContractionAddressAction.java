/*
 * On Enter in the contraction field, passes its text to the receiver as the new contraction
 * address, which re-registers its listeners.
 */
package MusES.apps.osc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ContractionAddressAction implements ActionListener {
	final  OSCConfigPanel panel;
	
	ContractionAddressAction(OSCConfigPanel panel) {
		this.panel= panel;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
	panel.getReceiver().setContractionAddress(panel.contractionField.getText());
	}
}
