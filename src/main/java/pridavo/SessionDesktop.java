/*
 * Lays out one small internal frame per session of a user along a horizontal time axis, placing
 * each by its start date between the user's earliest and latest session dates. createWindow wraps
 * the desktop in a window whose resize listener calls refresh, which removes every frame and runs
 * the layout again. Activating a session frame loads that session's melodies and opens a time line
 * window for it.
 */
package pridavo;

import java.awt.Rectangle;
import java.util.Date;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Desktop that displays rectangles for each session. Activating a session
 * frame opens a window with a TimeLinePanel view of that session.
 */
public class SessionDesktop extends JDesktopPane implements InternalFrameListener {
	private JInternalFrame frame = null;

	private JPanel panel = null;

	private User user;

	/**
	 * This is the default constructor
	 */
	public SessionDesktop() {
		super();
		initSize();
	}

	public SessionDesktop(User user) {
		super();
		this.user = user;
		// The size must be set before layoutFrames, which reads the width to scale the frame
		// positions.
		initSize();
		layoutFrames(user);
	}

	private void layoutFrames(User user) {
		Date earliestDate = user.getEarliestDate();
		long timeRange = user.getLatestDate().getTime() - earliestDate.getTime();

		int width = 170;
		int height = 70;
		// Frames are 170 wide, so the latest start must leave room for one frame: on the default
		// width of 1200, x runs from 0 to 1030.
		double plottingSpace = getBounds().getWidth() - width;

		// Starting far to the left makes the first frame placed compare as non-overlapping, so it
		// lands at y = 20.
		int lastPosition = -1000;

		int y = 20;

		// Sessions are walked from the last list entry to the first, and lastPosition compares
		// each frame with the one placed just before it in this walk.
		for (int i = user.getSessions().size() - 1; i >= 0; --i) {
			PridavoSession pridavoSession = user.getSessions().get(i);
			JInternalFrame sessionFrame = createSessionFrame(pridavoSession);
			// The start offset from the earliest date is taken as a fraction of the whole date
			// range and scaled to the plotting width, so a session halfway through the range gets
			// x = 515 at width 1200.
			int x = (int)((double) (pridavoSession.getStartDate().getTime() - earliestDate.getTime()) / timeRange * plottingSpace);

			
			// A frame that starts less than one frame width after the previous one is pushed down
			// by half a frame height, so x values 0, 100 and 150 give y values 20, 55 and 90,
			// while a gap of 170 or more resets y to 20.
			if ((x - lastPosition) < width) {
				y += height / 2;
			} else {
				y = 20;
			}
			sessionFrame.setBounds(new Rectangle(x, y, width, height));

			add(sessionFrame, null);
			
			lastPosition = x;
		}
	}

	private JInternalFrame createSessionFrame(PridavoSession pridavoSession) {
		SessionFrame frame = new SessionFrame(pridavoSession);
		JPanel contentPane = new JPanel();

		JLabel size = new JLabel();
		contentPane.add(size);
		size.setText(pridavoSession.countMelodies()  +  " melodies");

		frame.setVisible(true);
		frame.setContentPane(contentPane);
		frame.setTitle(pridavoSession.getStartDate().toString());
		
		frame.setClosable(false);

		// The desktop listens to each session frame, so activating one reaches
		// internalFrameActivated.
		frame.addInternalFrameListener(this);
		return frame;
	}

	/**
	 * Lays the session frames out again; called when the window is resized.
	 */
	protected void refresh() {
		// The old frames must be removed first, otherwise every resize would add another full set
		// of frames.
		removeAll();
		repaint();

		layoutFrames(user);
	}

	private void initSize() {
		setSize(1200, 165);
	}

	public JFrame createWindow() {
		JFrame frame = new JFrame();
		frame.getContentPane().add(this, java.awt.BorderLayout.CENTER);
		frame.setTitle("Sessions for " + this.user);
		frame.setSize(1200, 300);
		frame.addComponentListener(new SessionDesktop$1(this));
		return frame;
	}

	/**
	 * The cast holds because every frame added here comes from createSessionFrame. Melodies are
	 * loaded before the panel is built, since the panel reads them to make its views.
	 */
	public void internalFrameActivated(InternalFrameEvent e) {
		System.out.println("frame activated");
		PridavoSession session = ((SessionFrame) e.getInternalFrame()).getSession();
		session.loadMelodies();
		new TimeLinePanel(session, MirorPridavo.instance.getContinuator()).openInFrame();
	}

	public void internalFrameClosed(InternalFrameEvent e) {
	}

	public void internalFrameClosing(InternalFrameEvent e) {
	}

	public void internalFrameDeactivated(InternalFrameEvent e) {
	}

	public void internalFrameDeiconified(InternalFrameEvent e) {
	}

	public void internalFrameIconified(InternalFrameEvent e) {
	}

	public void internalFrameOpened(InternalFrameEvent e) {
	}

}
