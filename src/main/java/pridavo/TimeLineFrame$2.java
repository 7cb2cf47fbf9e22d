/*
 * Handles the Save JPG menu item by asking the frame's time line panel to save its image as JPG.
 */
package pridavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeLineFrame$2 implements ActionListener {

    final TimeLineFrame frame;


     TimeLineFrame$2(TimeLineFrame frame) {
   
        this.frame = frame;
        
    }
    
	public void actionPerformed(ActionEvent e) {
		this.frame.timeLinePanel.saveImage("jpg");
	}

}
