/*
 * Handles the Export CSV item by exporting the session currently shown in the frame as CSV.
 */
package pridavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeLineFrame$8 implements ActionListener {

    final TimeLineFrame frame;


     TimeLineFrame$8(TimeLineFrame frame) {
   
        this.frame = frame;
        
    }
    
	public void actionPerformed(ActionEvent e) {
		this.frame.getSession().exportCsv();
	}

}
