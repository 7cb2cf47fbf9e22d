/*
 * Runs one user's listen-and-identify test: the user plays the current trial item, then answers
 * "me" or "not me", and each press is logged as a timestamped TrialEvent. Trial indices cover the
 * melodies list first and then the pieces list, so setMelodies and setPieces must both be called
 * before the buttons are used. startFor resets the index and the log for a new user. After the
 * last answer the buttons are disabled, and a Session built from the log is sent to every listener
 * as a "completed" event.
 */
package seldevik;

import MusES.player.BasePlayer;

import compo.Compositor;

import grame.midishare.Midi;

import pridavo.User;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class ListenPanel extends JPanel {

	/**
	 * Set from MAX_PLAY_DURATION in the experiment parameters and shared by all panels. Playback
	 * is truncated to twice this value in beats from the melody start; for example, 10 keeps 20 beats.
	 */
	public static int maxPlayDuration = 10;

	private final JPanel identifyPanel = new JPanel();
	private final JButton meButton = new JButton("me");
	private JButton notMeButton;
	private final JTextField counterField = new JTextField();
	// Button to make the melody repeat
	JButton listenButton;

	// The list of melodies to be played
	List<Melody> melodies = new ArrayList<Melody>();

	// All the melodies that should be rated as Mine:
	private List<Melody> melodyTargets;
	/**
	 * Pieces come after every melody: a trial index i at or past melodies.size() maps to
	 * pieces.get(i - melodies.size()).
	 */
	private List<Melody> pieces;

	/**
	 * Both target lists stay null until setMelodies and setPieces are called, and isTarget reads
	 * both.
	 */
	private List<Melody> pieceTargets;

	// Index of the playing melody
	int trialIndex = 0;
	private final JLabel progressLabel = new JLabel("progress");
	// Events are melody playings or
	// rating events
	List<TrialEvent> events = new ArrayList<TrialEvent>();
	private User currentUser;
	private Compositor compositor;
	/**
	 * Receivers of the "completed" result, filled through addListener.
	 */
	private List<ExperimentListener> listeners = new ArrayList<ExperimentListener>(1);

	private final MelodyPanel player = new MelodyPanel();

	/**
	 * Create the panel.
	 */
	public ListenPanel() {
		setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"),
				"Listen and identify", TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 146, 75, 61, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0, 1.0, 0.0, 0.0,
				Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 1.0,
				Double.MIN_VALUE };
		setLayout(gridBagLayout);
		this.listenButton = new JButton("Listen to next melody");
		listenButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Rating is only possible after at least one listen; setButtonsEnabled applies the
				// change later, on the event thread.
				setButtonsEnabled(true);
				listenButton.setText("Listen again");
				playMelody(trialIndex);
				// Every press is logged, replays included, so one trial can hold several listen
				// events before its rating.
				events.add(new ListenEvent(Midi.GetTime(),
						getMelody(trialIndex)));
			};
		});
		GridBagConstraints gbc_listenButton = new GridBagConstraints();
		gbc_listenButton.insets = new Insets(0, 0, 5, 5);
		gbc_listenButton.gridx = 0;
		gbc_listenButton.gridy = 0;
		this.add(listenButton, gbc_listenButton);
		GridBagConstraints gbc_progressLabel = new GridBagConstraints();
		gbc_progressLabel.insets = new Insets(0, 0, 5, 5);
		gbc_progressLabel.anchor = GridBagConstraints.EAST;
		gbc_progressLabel.gridx = 1;
		gbc_progressLabel.gridy = 0;
		progressLabel.setHorizontalAlignment(SwingConstants.LEFT);
		this.add(progressLabel, gbc_progressLabel);
		counterField.setEditable(false);
		counterField.setColumns(10);
		GridBagConstraints gbc_counterField = new GridBagConstraints();
		gbc_counterField.gridwidth = 2;
		gbc_counterField.insets = new Insets(0, 0, 5, 0);
		gbc_counterField.fill = GridBagConstraints.HORIZONTAL;
		gbc_counterField.gridx = 2;
		gbc_counterField.gridy = 0;
		this.add(counterField, gbc_counterField);
		GridBagConstraints gbc_identifyPanel = new GridBagConstraints();
		gbc_identifyPanel.insets = new Insets(0, 0, 5, 0);
		gbc_identifyPanel.gridwidth = 4;
		gbc_identifyPanel.fill = GridBagConstraints.BOTH;
		gbc_identifyPanel.gridx = 0;
		gbc_identifyPanel.gridy = 1;
		identifyPanel.setBorder(new TitledBorder(null, "Identify as",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		this.add(identifyPanel, gbc_identifyPanel);
		GridBagLayout gbl_identifyPanel = new GridBagLayout();
		gbl_identifyPanel.columnWidths = new int[] { 47, 65, 0, 0, 0, 0, 0 };
		gbl_identifyPanel.rowHeights = new int[] { 23, 0 };
		gbl_identifyPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
				0.0, 0.0, Double.MIN_VALUE };
		gbl_identifyPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		identifyPanel.setLayout(gbl_identifyPanel);
		notMeButton = new JButton("not me");
		notMeButton.setEnabled(false);
		notMeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Melody tested = getMelody(trialIndex);
				// Indices below melodies.size() are melody trials and later ones are piece trials.
				// A "not me" answer is correct when the item is not a target, so liked records
				// !isTarget: a target melody rated "not me" is logged with liked false.
				if (trialIndex < melodies.size()) {
					events.add(new MelodyRatingEvent(Midi.GetTime(), "notMe",
							tested, !isTarget(tested)));
				} else {
					events.add(new PieceRatingEvent(Midi.GetTime(), "notMe",
							tested, !isTarget(tested)));
				}

				// Playback stops before the index advances, because nextTrial may end the session
				// and notify listeners.
				stopPlayback();

				nextTrial();
				setButtonsEnabled(false);
				listenButton.setText("Listen to next");
			}
		});

		meButton.setEnabled(false);
		meButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Melody tested = getMelody(trialIndex);
				// A "me" answer is correct exactly when the item is a target, so liked records
				// isTarget.
				if (trialIndex < melodies.size()) {
					events.add(new MelodyRatingEvent(Midi.GetTime(), "me",
							tested, isTarget(tested)));
				} else {
					events.add(new PieceRatingEvent(Midi.GetTime(), "me",
							tested, isTarget(tested)));
				}

				stopPlayback();

				nextTrial();
				setButtonsEnabled(false);
				listenButton.setText("Listen to next");
			}
		});
		GridBagConstraints gbc_meButton = new GridBagConstraints();
		gbc_meButton.anchor = GridBagConstraints.NORTHWEST;
		gbc_meButton.insets = new Insets(0, 0, 0, 5);
		gbc_meButton.gridx = 0;
		gbc_meButton.gridy = 0;
		identifyPanel.add(meButton, gbc_meButton);
		GridBagConstraints gbc_notMeButton = new GridBagConstraints();
		gbc_notMeButton.anchor = GridBagConstraints.NORTHWEST;
		gbc_notMeButton.gridx = 5;
		gbc_notMeButton.gridy = 0;
		identifyPanel.add(notMeButton, gbc_notMeButton);

		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridwidth = 4;
		gbc_panel.insets = new Insets(0, 0, 0, 5);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 2;
		add(player, gbc_panel);
	}

	/**
	 * Searches both target lists, so an item counts as the user's own whether it is a melody or a
	 * piece.
	 */
	private boolean isTarget(Melody tested) {
		return melodyTargets.contains(tested) || pieceTargets.contains(tested);
	}

	protected void stopPlayback() {
		getPlayer().stop();
		getPlayer().setMelody((Score2) null);
	}

	/**
	 * Creates the Compositor on first use and reuses it for every later playback in this panel.
	 */
	private Compositor getCompositor() {
		if (compositor == null) {
			compositor = new Compositor();
		}
		return compositor;
	}

	protected void playMelody(int index) {
		if (getCompositor() == null) {
			System.out.println("cannot play, have null compositor");
			return;
		}

		stopPlayback();
		Melody melody = getMelody(trialIndex);
		// Shortening:
		Melody shortMelody = melody.copy();
		shortMelody.scaleRange(1.0f);

		// Keeps maxPlayDuration * 2 beats from the melody start: with the default 10 and a start
		// of 4, trimAfter receives 24.
		shortMelody.trimAfter(shortMelody.getStart() + maxPlayDuration * 2);

		System.out.println("shortening melody: " + melody);
		System.out.println("into: " + shortMelody);

		getPlayer().setMelody(shortMelody.toScore());
		// The Compositor also serves as the playback backend, through a cast to BasePlayer.
		getPlayer().setPlayer((BasePlayer) getCompositor());
		getPlayer().play();

		System.out.println("Rating is "
				+ (melodyTargets.contains(melody) || pieceTargets
						.contains(melody)));

	}

	/**
	 * With 4 melodies and 2 pieces, index 3 gives melodies.get(3) and index 5 gives pieces.get(1);
	 * an index of 6 or more makes List.get throw.
	 */
	protected Melody getMelody(int index) {
		if (index < melodies.size()) {
			return melodies.get(index);
		} else {
			return pieces.get(index - melodies.size());
		}
	}

	/**
	 * The counter shows how many trials have been answered, for example 3/6. It is still updated
	 * after completion, so it ends at 6/6.
	 */
	protected void nextTrial() {
		trialIndex++;
		if (trialIndex >= totalTrials()) {
			setButtonsEnabled(false);
			// Disabling the listen button stops any further listen events once every trial has
			// been answered.
			getListenButton().setEnabled(false);
			// Send results to listeners
			notifyListeners("completed", buildResult());
		}
		getCounterField().setText("" + trialIndex + "/" + totalTrials());

	}

	private int totalTrials() {
		return melodies.size() + pieces.size();
	}

	/**
	 * Needs startFor to have set currentUser; the Session receives the live event list and all
	 * four trial lists.
	 */
	private Session buildResult() {
		return new Session(currentUser.toString(), events, melodies,
				melodyTargets, pieces, pieceTargets);
	}

	public void setMelodies(List<Melody> melodies,
			List<Melody> targetMelodyList) {
		this.melodies = melodies;
		this.melodyTargets = targetMelodyList;
	}

	/**
	 * Posts the change to the Swing event thread with invokeLater, so it takes effect after the
	 * current handler returns and can be called from any thread.
	 */
	protected void setButtonsEnabled(final boolean enabled) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				getMeButton().setEnabled(enabled);
				getNotMeButton().setEnabled(enabled);
			}
		});
	}

	public JButton getMeButton() {
		return meButton;
	}

	public JButton getNotMeButton() {
		return notMeButton;
	}

	public JButton getListenButton() {
		return listenButton;
	}

	public JTextField getCounterField() {
		return counterField;
	}

	/**
	 * Swing does not pass setEnabled on to child components, so the listen button is toggled
	 * explicitly.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getListenButton().setEnabled(enabled);
	}

	/**
	 * Resets only the index and the event log. The melody and piece lists from the setters are
	 * kept, so they have to be set for the new user as well.
	 */
	public void startFor(User u) {
		currentUser = u;
		trialIndex = 0;
		events = new ArrayList<TrialEvent>();
		setButtonsEnabled(false);
	}

	/**
	 * Takes a TestPanel, which is stored in the list as an ExperimentListener.
	 */
	public void addListener(TestPanel testPanel) {
		listeners.add(testPanel);

	}

	private void notifyListeners(String type, Object experiment) {
		for (ExperimentListener l : listeners) {
			l.onEvent(type, experiment);
		}

	}

	/**
	 * The counter shows 0/N, where N counts the melodies set so far plus these pieces. Because
	 * melodies starts as an empty list, this works even before setMelodies.
	 */
	public void setPieces(List<Melody> pieces, List<Melody> targetPieces) {
		this.pieces = pieces;
		this.pieceTargets = targetPieces;
		counterField.setText("0/" + totalTrials());
	}

	public MelodyPanel getPlayer() {
		return player;
	}
}
