package MusES.apps.osc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * On Enter in the presence field, passes the presence field text to setProximityAddress, whose
 * messages move the presence slider.
 */
class PresenceAddressAction implements ActionListener {
	final OSCConfigPanel panel;

	PresenceAddressAction(OSCConfigPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.getReceiver().setProximityAddress(panel.presenceField.getText());
	}
}
