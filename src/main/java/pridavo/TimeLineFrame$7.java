/*
 * Handles the Export MIDI item by passing the application's continuator, cast to BasePlayer, to
 * the MIDI export of the session being shown.
 */
package pridavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import MusES.player.BasePlayer;

class TimeLineFrame$7 implements ActionListener {

    final TimeLineFrame frame;


     TimeLineFrame$7(TimeLineFrame frame) {
   
        this.frame = frame;
        
    }
    
	public void actionPerformed(ActionEvent e) {
		this.frame.getSession().exportMidi((BasePlayer) MirorPridavo.instance.getContinuator());
	}

}
