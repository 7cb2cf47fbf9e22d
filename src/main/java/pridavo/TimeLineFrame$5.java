/*
 * Handles the Play all session item by starting playback of the whole session in the time line
 * panel.
 */
package pridavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeLineFrame$5 implements ActionListener {

    final TimeLineFrame frame;


     TimeLineFrame$5(TimeLineFrame frame) {
   
        this.frame = frame;
        
    }
    
	public void actionPerformed(ActionEvent e) {
		this.frame.timeLinePanel.play();
	}

}
