package MusES.apps.osc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * On Enter in the centroids field, passes the centroids field text to setCentroidsAddress.
 */
class CentroidsAddressAction implements ActionListener {
	final OSCConfigPanel panel;

	CentroidsAddressAction(OSCConfigPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.getReceiver().setCentroidsAddress(panel.centroidsField.getText());
	}
}
