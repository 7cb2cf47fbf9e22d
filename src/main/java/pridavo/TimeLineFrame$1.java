/*
 * Stops time line playback when the user closes the time line window, so playback does not go on
 * after the window is gone.
 */
package pridavo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TimeLineFrame$1 extends WindowAdapter {

    final TimeLineFrame frame;


     TimeLineFrame$1(TimeLineFrame frame) {
        super();
        this.frame = frame;
   
    }
    
	public void windowClosing(WindowEvent arg0) {
		this.frame.timeLinePanel.stop();
	}

}
