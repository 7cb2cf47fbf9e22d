/*
 * On Enter in the motion field, passes its text to the receiver as the new motion address for
 * incoming messages.
 */
package MusES.apps.osc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MotionAddressAction implements ActionListener {
	final OSCConfigPanel panel;

	MotionAddressAction(OSCConfigPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.getReceiver().setMotionAddress(panel.motionField.getText());
	}
}
