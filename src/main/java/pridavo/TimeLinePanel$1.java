/*
 * Play button action for one user melody in the time line panel: it plays that melody and
 * schedules the answer that follows it.
 */
package pridavo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seldevik.Melody;

class TimeLinePanel$1 implements ActionListener {

	final Melody melody;


	final TimeLinePanel timeLinePanel;


	TimeLinePanel$1(TimeLinePanel timeLinePanel, Melody melody) {
		this.timeLinePanel = timeLinePanel;
		this.melody = melody;
	}

	public void actionPerformed(ActionEvent e) {
		timeLinePanel.playNote(melody);
	}

}
