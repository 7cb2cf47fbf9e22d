/*
 * Handles the Save PNG item by asking the frame's time line panel to save its image as PNG.
 */
package pridavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeLineFrame$9 implements ActionListener {

    final TimeLineFrame frame;


     TimeLineFrame$9(TimeLineFrame frame) {
   
        this.frame = frame;
        
    }
    
	public void actionPerformed(ActionEvent e) {
		this.frame.timeLinePanel.saveImage("png");
	}

}
