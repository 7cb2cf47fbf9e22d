/*
 * Handles the Stop Playing item by stopping any playback in the frame's time line panel.
 */
package pridavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeLineFrame$6 implements ActionListener {

    final TimeLineFrame frame;


     TimeLineFrame$6(TimeLineFrame frame) {
   
        this.frame = frame;
        
    }
    
	public void actionPerformed(ActionEvent e) {
		this.frame.timeLinePanel.stop();
	}

}
