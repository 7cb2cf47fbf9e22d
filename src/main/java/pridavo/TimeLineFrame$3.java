/*
 * Handles the Show/Hide all buttons item: it flips the frame's showButtons flag, applies the flag
 * to every button inside the time line panel, then repaints the panel.
 */
package pridavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeLineFrame$3 implements ActionListener {

    final TimeLineFrame frame;


     TimeLineFrame$3(TimeLineFrame frame) {
   
        this.frame = frame;
        
    }
    
	public void actionPerformed(ActionEvent e) {
		this.frame.showButtons = !this.frame.showButtons;
		this.frame.timeLinePanel.setButtonsVisible(this.frame.timeLinePanel, this.frame.showButtons);
		this.frame.timeLinePanel.repaint();
	}

}
