/*
 * Opens a new 300 by 300 window on each click, showing the graph's summary in a read-only grey
 * text area at the panel's top-left corner on screen, then calls the graph's printDebugInfo.
 */
package ctor;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JTextArea;

class InfoActionListener implements ActionListener {
	final ViewpointPanel panel;
	
	InfoActionListener(ViewpointPanel viewpointPanel) {
		panel = viewpointPanel;
	}
	
	public void actionPerformed(ActionEvent e) {
		JFrame infotestFrame = new JFrame("Graph informations");
		JTextArea infotest = new JTextArea();
		infotest.append(panel.graph.getSummary());
		infotest.setBackground(Color.lightGray);
		infotest.setEditable(false);
		infotest.setFont(new Font("Dialog", Font.BOLD, 14));
		
		infotestFrame.getContentPane().add(infotest);
		infotestFrame.setLocation(panel.getLocationOnScreen());
		infotestFrame.setSize(300, 300);
		infotestFrame.setVisible(true);
		panel.graph.printDebugInfo();
		
	}
}
