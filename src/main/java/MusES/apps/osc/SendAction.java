/*
 * On a click of the send button, sends one OSC message to the address typed in the send field.
 */
package MusES.apps.osc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SendAction implements ActionListener {
	final OSCConfigPanel panel;

	SendAction(OSCConfigPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
			panel.getReceiver().sendMessage(panel.sendField.getText());
	}
}
