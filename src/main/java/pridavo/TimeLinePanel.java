/*
 * Shows a session's melodies as a grid of score views. Each user melody goes in column 1 beside a
 * numbered dialog header with a Play button, and each continuator answer goes in column 2 on the
 * row of the last user melody before it. rebuildViews builds the grid and a melody-to-view map
 * that playback relies on. Whole-session playback plays one melody and then schedules an IndexTask
 * on the continuator at the next melody's start offset. A dialog's Play button plays its melody
 * and schedules a MelodyTask for the answer. stop clears both playback flags so that pending steps
 * do nothing. The panel can also be saved as an image file or printed.
 */
package pridavo;

import ctor.AbstractContinuator;

import grame.midishare.Midi;

import MusES.player.BasePlayer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import seldevik.FileDialogs;
import seldevik.Melody;
import seldevik.MelodyPanel;
import seldevik.MusicElement;
import seldevik.ScoreView;

/**
 * Panel display a list of melodies from a session as score views of notation
 * panels.
 */
public class TimeLinePanel extends JPanel implements Printable {

	private static final Font labelFont = new Font("SansSerif", Font.BOLD, 16);
	/**
	 * Prints at most two decimals and no trailing zeros, so 12.5 seconds shows as 12.5 and 3.0
	 * shows as 3.
	 */
	private static final DecimalFormat timeFormat = new DecimalFormat("#####.##");

	/**
	 * The session being shown. It is public because TimeLineFrame reads it directly.
	 */
	public PridavoSession session;

	private JScrollPane scrollPane = null;
	private JPanel contentPanel = null;
	/**
	 * Serves both as the scheduler for delayed playback and, cast to BasePlayer, as the player of
	 * each score view.
	 */
	private AbstractContinuator<MusicElement, Integer> continuator;

	/**
	 * Maps each displayed melody to its view. Answers that were skipped have no entry, so lookups
	 * can return null.
	 */
	private HashMap<Melody, ScoreView> viewsByMelody;

	/**
	 * The width and height of the last image made by renderImage.
	 */
	private int panelWidth;
	private int panelHeight;

	/**
	 * True during whole-session playback. playFrom does nothing once it is false, which is how
	 * stop ends the chain of scheduled steps.
	 */
	private boolean playing;

	/**
	 * Set by a dialog's Play and cleared by stop(); a scheduled answer plays only while it is set.
	 */
	private boolean answerPending;

	/**
	 * The view currently playing in whole-session playback, kept so that stop can halt it.
	 */
	private ScoreView currentView;

	/**
	 * Creates an empty panel without a session.
	 */
	public TimeLinePanel() {
		super();
		initLayout();
	}

	public TimeLinePanel(PridavoSession session, AbstractContinuator<MusicElement, Integer> continuator2) {
		super();
		this.session = session;
		continuator = continuator2;
		// The layout must exist before rebuildViews, which fills the content panel and the view
		// map.
		initLayout();
		rebuildViews();
	}

	public void setSession(PridavoSession selectedSession) {
		this.session = selectedSession;
		rebuildViews();
		validate();
		repaint();
	}

	/**
	 * Builds one score view per melody, with a dialog header before each user
	 * melody.
	 */
	private void rebuildViews() {

		// Removing the old components first lets setSession reuse the panel for another session.
		getContentPanel().removeAll();

		// Counts user melodies. It numbers the dialog headers and also serves as the grid row, so
		// each answer lands on the row of the last user melody before it, or on row 0 if none came
		// before.
		int dialogIndex = 0;

		for (Melody note : session.getMelodies()) {
			int col;
			final Melody melody = note;

			if (isUserMelody(note)) {	
				col = 1;
				dialogIndex++;
				JPanel dialogPanel = new JPanel();
				dialogPanel.setLayout(new GridBagLayout());
				JLabel dialog = new JLabel("Dialog #" + dialogIndex);
				JLabel startLabel = new JLabel("Started at: " + timeFormat.format(getStartSeconds(melody)) + " sec");

				dialog.setFont(labelFont);
				startLabel.setFont(labelFont);

				dialogPanel.add(dialog, createConstraints(0, 0));
				dialogPanel.add(startLabel, createConstraints(0, 1));

				JButton play = new JButton("Play");
				play.addActionListener(new TimeLinePanel$1(this, melody));
				dialogPanel.add(play, createConstraints(0, 2));

				// The header sits in column 0 on its dialog's row, to the left of the user view in
				// column 1.
				getContentPanel().add(dialogPanel, createConstraints(0, dialogIndex));

			} else {
				col = 2;
			}

			GridBagConstraints pianoRollConstraints = createConstraints(col, dialogIndex);
			pianoRollConstraints.fill = GridBagConstraints.HORIZONTAL;
			pianoRollConstraints.weightx = 1;
			pianoRollConstraints.insets = new Insets(10, 10, 10, 10);

			final ScoreView view = new ScoreView();
			view.setPreferredSize(new Dimension(200, 150));
			if (isUserMelody(note)) {
				view.setBorder(BorderFactory.createLineBorder(Color.red, 1));
				view.setTitle("User");
			} else {
				// Answers whose getDelay at 120 falls below the session's phrase threshold get no
				// view and no map entry, so they are neither drawn nor heard in playback.
				if (note.getDelay(120) < session.getPhraseThreshold()) {
					// Skip answers below the session threshold
					continue;
				}
				view.setBorder(BorderFactory.createLineBorder(Color.blue, 1));
				view.setTitle("Continuator");
			}

			// Notes are grouped into chords using the session's maximum legato ratio before they
			// are displayed.
			view.setMelody(note.toChords(session.getMaxLegatoRatio()));
			view.setPlayer((BasePlayer) continuator);
			getContentPanel().add(view, pianoRollConstraints);

			viewsByMelody.put(note, view);

		}

	}

	private ScoreView getView(Melody note) {
		return viewsByMelody.get(note);
	}

	public void play() {
		// An empty session would make playFrom(0) fail on get(0), so play returns without setting
		// playing.
		if (session.getMelodies().isEmpty()) {
			return;
		}
		playing = true;

		playFrom(0);
	}

	public void stop() {
		if (currentView != null) {
			currentView.stop();
		}
		playing = false;
		answerPending = false;

		for (MelodyPanel view : getViews()) {
			view.stop();
		}
	}

	protected void playFrom(int index) {
		// Checked first so that a step scheduled before stop was called ends here.
		if (! playing) {
			return;
		}

		// Indexes the full melody list, so the skipped answers keep their place in the timing even
		// though they have no view.
		Melody melody = session.getMelodies().get(index);
		
		long now = Midi.GetTime();

		// A skipped answer has no view and stays silent, but the chain still schedules the melody
		// after it.
		currentView = getView(melody);
		
		if (currentView != null) {
			currentView.play();
		}
		
		int nextIndex = index + 1;

		// Playback ends after the last melody by clearing playing, and no further task is
		// scheduled.
		if (nextIndex >= session.getMelodies().size()) {
			playing = false;
			return;
		}

		Melody nextMelody = session.getMelodies().get(nextIndex);

		IndexTask task = new IndexTask(this, nextIndex);
		// The start difference times 60000/120 gives milliseconds, treating starts as beats at 120
		// per minute, so a gap of 4 schedules the next step 2000 ms after now. Now was read before
		// this view started, so the delay counts from the start of this melody.
		long nextTime = now + (int) ((nextMelody.getStart() - melody.getStart()) * 60000f / 120f);

		if (playing) {
			continuator.ScheduleTask(
					task, nextTime);
		}
	}

	/**
	 * Entry point for a scheduled step. The date is ignored, and only the index decides what
	 * plays.
	 */
	public void runScheduledFrom(int index, long date) {
		playFrom(index);
	}

	protected void playNote(Melody melody) {
		long now = Midi.GetTime();

		// A view exists here because Play buttons are made only for user melodies, and user
		// melodies always get a view.
		getView(melody).play();
		Melody answer = session.getAnswerAfter(melody);
		if (answer == null) {
			return;
		}

		MelodyTask task = new MelodyTask(this, melody);
		// The answer is scheduled at its offset from this melody using the same conversion as
		// playFrom: a gap of 2 gives 1000 ms.
		long nextTime = now + (int) ((answer.getStart() - melody.getStart()) * 60000f / 120f);

		// The flag is set before scheduling so that a stop in between cancels the answer.
		answerPending = true;
		continuator.ScheduleTask(
				task, nextTime);
	}

	
	/**
	 * Plays the answer that follows note, unless it has no view or stop() was called since; date
	 * is not used.
	 */
	public void playAnswerAfter(Melody note, long date) {
		Melody answer = session.getAnswerAfter(note);
		if (answer == null || getView(answer) == null || ! answerPending) {
			return;
		}
		getView(answer).play();
	}

	private GridBagConstraints createConstraints(int col, int row) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridx = col;
		constraints.gridy = row;
		return constraints;
	}

	private float getStartSeconds(Melody melody) {
		// Seconds from the session's first onset to the melody's first note at 120 per minute, so
		// a start 10 after the first onset reads as 5 sec. This needs the melody to have at least
		// one note.
		return (melody.getAt(0).getStart() - session.getFirstOnset()) * 60f / 120f;
	}

	private boolean isUserMelody(Melody melody) {
		// User melodies are recognized only by a title starting with User; every other melody is
		// treated as a continuator answer.
		return melody.getTitle().startsWith("User");
	}

	private void initLayout() {
		// The map is created here because rebuildViews writes to it. The scroll pane then fills
		// the whole panel through weights of 1.
		viewsByMelody = new HashMap<Melody, ScoreView>();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.BOTH;

		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.gridx = 0;

		setSize(300, 200);
		setLayout(new GridBagLayout());
		add(createScrollPane(), constraints);
	}

	/**
	 * Opens this panel in its own time line frame.
	 */
	public void openInFrame() {
		TimeLineFrame frame = new TimeLineFrame("Time line view of session " + session.getStartDate());
		// showTimeLinePanel must run after construction so that the frame can build its session
		// menu from this panel.
		frame.showTimeLinePanel(this);
		frame.setSize(new Dimension(1200, 800));
		frame.setVisible(true);
	}

	/**
	 * This method initializes scrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane createScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setViewportView(getContentPanel());

		}
		return scrollPane;
	}

	/**
	 * This method initializes contentPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new GridBagLayout());
		}
		return contentPanel;
	}

	public void saveImage(String format) {

		// Suggests the session name plus the extension, and a null file ends the save.
		File file = FileDialogs.showOpenFileDialogWithName("saveImage", null, FileDialogs.endsWithFilter(format),
				"Save as " + format,
				"Save as " + format, session.getName() + "." + format);
		if (file == null) {
			return;
		}

		// For an existing file, No and Cancel both end the save.
		if (file.exists()) {
			switch (JOptionPane.showConfirmDialog(this,
					"The file exists, overwrite?", "Existing file",
					JOptionPane.YES_NO_CANCEL_OPTION)) {
			case JOptionPane.NO_OPTION:
				return;
			case JOptionPane.CANCEL_OPTION:
				return;
			}
		}

		// renderImage needs at least one view to measure the height, so a panel with no views is
		// rejected here.
		if (getViews().isEmpty()) {
			JOptionPane.showMessageDialog(this, "The session has no views to save.",
					"Save image", JOptionPane.ERROR_MESSAGE);
			return;
		}

		renderImage();

		RenderedImage image = renderImage();
		try {
			// ImageIO picks a writer by the format name, which is jpg or png when called from the
			// menu.
			ImageIO.write(image, format, file);

		} catch (IOException ex) {
			// A write failure is printed to the console and shown to the user.
			System.out.println(ex);
			JOptionPane.showMessageDialog(this, "Could not save the image: " + ex.getMessage(),
					"Save image", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Hides the scroll bars of every view and every button in the panel, paints each content
	 * component at its own place onto an image as wide as the panel and tall enough to reach the
	 * bottom of the last view, then shows the scroll bars and buttons again.
	 */
	public RenderedImage renderImage() {
		for (MelodyPanel view : getViews()) {
			view.getScoreView().paintToGraphics(getGraphics());
		}
		for (MelodyPanel view : getViews()) {
			view.setScrollBarVisible(false);
		}
		setButtonsVisible(this, false);
		panelWidth = getWidth();
		ScoreView lastView = getLastView();
		// The height stops at the bottom of the last score view in component order, which is the
		// last one rebuildViews added.
		panelHeight = lastView.getLocation().y + lastView.getHeight();
		BufferedImage image = new BufferedImage(panelWidth, panelHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// Filling with the background first gives the image the panel's color where nothing is
		// painted, instead of the black an RGB image starts with.
		g.setColor(getBackground());
		g.fillRect(0, 0, panelWidth, panelHeight);
		for (int i = 0; i < getContentPanel().getComponentCount(); ++i) {
			Component component = getContentPanel().getComponent(i);
			Point p = component.getLocation();
			// Translating and then translating back paints each component at its own place without
			// the offset carrying over to the next component.
			g.translate(p.x, p.y);
			component.paint(g);
			g.translate(-p.x, -p.y);
		}
		g.dispose();
		setButtonsVisible(this, true);

		for (MelodyPanel view : getViews()) {
			view.setScrollBarVisible(true);
		}
		return image;
	}

	private ScoreView getLastView() {
		return ((List<ScoreView>) getViews()).get(getViews().size() - 1);
	}

	/**
	 * Walks the component tree depth first and sets visibility on every JButton found, including
	 * nested ones such as the dialog Play buttons. Children that are not JComponents are not
	 * entered.
	 */
	public void setButtonsVisible(JComponent component, boolean b) {
		if (component instanceof JButton) {
			component.setVisible(b);
		}
		for (int i = 0; i < component.getComponentCount(); ++i) {
			Component subComponent = component.getComponent(i);
			if (subComponent instanceof JComponent) {
				setButtonsVisible((JComponent) subComponent, b);
			}

		}
	}

	/**
	 * Collects the content panel's direct ScoreView children in component order, which skips the
	 * dialog header panels.
	 */
	private List<ScoreView> getViews() {
		List<ScoreView> views = new ArrayList<ScoreView>();
		for (int i = 0; i < getContentPanel().getComponentCount(); ++i) {
			Component component = getContentPanel().getComponent(i);
			if (component instanceof ScoreView) {
				views.add((ScoreView) component);
			}
		}
		return views;
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) {
		// Only one page exists, so any index of 1 or more is reported as missing.
		if (pageIndex >= 1) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g;
		// The panel is painted shifted to the origin of the page's printable area.
		g2.translate(pf.getImageableX(), pf.getImageableY());
		paint(g2);
		return PAGE_EXISTS;
	}

}
