/*
 * Dismisses a popup window opened by showPopupList when it loses focus, so clicking anywhere else
 * closes it.
 */
package ctor;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

class PopupFocusListener implements WindowFocusListener {
	final JFrame frame;
	final ViewpointPanel panel;
	
	PopupFocusListener(ViewpointPanel viewpointPanel, JFrame fr) {
		panel = viewpointPanel;
		frame = fr;
	}
	
	/**
	 * On losing focus the popup is hidden and disposed.
	 */
	@Override
	public void windowLostFocus(WindowEvent e) {
		frame.setVisible(false);
		frame.dispose();
	}
	
	/**
	 * Gaining focus needs no action.
	 */
	@Override
	public void windowGainedFocus(WindowEvent e) {
	}
}
