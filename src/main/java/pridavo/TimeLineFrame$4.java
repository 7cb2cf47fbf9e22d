/*
 * Action for one entry of the Open session menu; it holds the session that entry names and has the
 * frame show that session.
 */
package pridavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeLineFrame$4 implements ActionListener {

    final PridavoSession session;

    final TimeLineFrame frame;


     TimeLineFrame$4(TimeLineFrame frame, PridavoSession session) {
   
        this.frame = frame;
        
        this.session = session;
    }
    
	public void actionPerformed(ActionEvent e) {
		this.frame.showSession(session);
	}

}
