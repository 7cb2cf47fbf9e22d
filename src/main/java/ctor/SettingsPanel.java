/*
 * Builds a Swing settings panel for a continuator and keeps it in step with the continuator's
 * state. The top half holds input tabs (simple, advanced, memory) beside response tabs (simple,
 * advanced, harmony). The bottom half shows the input and output note views. Construction first
 * builds the widgets through lazy getters, then bindContinuator registers the panel with the
 * continuator and its memory and copies their values into the widgets. Each public setter writes a
 * widget and the matching continuator setting together. The callbacks start a worker per phrase,
 * show flushed input and output melodies, and post display updates through
 * SwingUtilities.invokeLater.
 */
package ctor;

import MusES.player.AbstractInteractor;
import MusES.player.BasePlayer;
import MusES.player.PlayerListener;

import pridavo.MirorPridavo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import seldevik.InteractorPanel;
import seldevik.Melody;
import seldevik.Event2;
import seldevik.ScoreView;
import seldevik.AvoidanceLevel;
import seldevik.ModelListener;
import seldevik.TreeNode;
import seldevik.TextUtil;
import seldevik.PhraseSelector;
import seldevik.MelodyView;
import seldevik.ScoreRollPanel;
import seldevik.MelodyTitlePanel;
import seldevik.ChunkListener;
import seldevik.Chunk;
import seldevik.ChunkLog;
import seldevik.MusicElement;
import seldevik.Score2;
import seldevik.NoteLabeler;
import seldevik.Pitch;
import seldevik.Scale;
import seldevik.Phrase;

/**
 * Receives playback, memory and output-view callbacks through its three listener interfaces and
 * routes them into the two note views, the cpu field and the chunk log. Every getX method here
 * builds its component on the first call and returns that same instance afterwards, so a component
 * reached from several places is created once.
 */
public class SettingsPanel extends InteractorPanel implements PlayerListener, ModelListener, ChunkListener {
	private static DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Worker started by startRunner from onNoteOn. While it is non-null, further note-ons start
	 * nothing; onNotesFlushed sets it back to null so the next note-on starts a fresh one.
	 */
	Thread thread;
	/**
	 * Final and created with the panel, so getChunkLog always hands out the same log;
	 * onElementSelected appends a chunk to it for each output note picked.
	 */
	private final ChunkLog chunkLog = new ChunkLog();
	/**
	 * The continuator that every setter and callback reads. The one-argument constructor assigns
	 * it before initComponents so getters such as getInputView and getHarmonyPanel already see it;
	 * with the no-argument constructor it stays null until bindContinuator runs.
	 */
	AbstractContinuator continuator;
	private JLabel loopsLabel = null;
	/**
	 * Shows the number of loops, not an order: setOrder writes this text together with
	 * continuator.setNbLoops, and bindContinuator fills it from getNbLoops.
	 */
	JTextField orderField = null;
	private JButton increaseButton = null;
	private JButton decreaseButton = null;
	private JCheckBox polyCheckBox = null;
	JButton clearMemoryButton = null;
	JCheckBox learnInputCheckBox = null;
	private JPanel controlsPanel = null;
	private JPanel melodyPanel = null;
	private JButton stopButton = null;
	ScoreView inputView = null;
	private JPanel settingsPanel = null;
	/**
	 * Configured in initComponents to print at most two digits after the decimal point.
	 */
	private DecimalFormat decimalFormat;
	private JButton editMemoryButton = null;
	private JButton againButton = null;
	private JButton saveButton = null;
	private JButton loadButton = null;
	private JPanel advancedResponsePanel = null;
	private JPanel advancedInputPanel = null;
	private JPanel fileButtonsPanel = null;
	/**
	 * Shows the maximum order; setLimit, resetDefaults and bindContinuator write it along with the
	 * continuator's max order.
	 */
	JTextField limitField = null;
	private JButton plusButton = null;
	private JButton minusButton = null;
	private JLabel maxOrderLabel = null;
	MelodyView outputView = null;
	JCheckBox transposeCheckBox = null;
	private JPanel advancedOrderPanel = null;
	private JRadioButton noResponseButton = null;
	private JRadioButton continuationButton = null;
	private JRadioButton variationButton = null;
	/**
	 * Created only by getResponseGroup. bindContinuator and setResponseType use this field
	 * directly, so initComponents must have built it first.
	 */
	private ButtonGroup responseGroup = null;
	JTextField cpuField = null;
	private JRadioButton answerButton = null;
	private JRadioButton memoryButton = null;
	private JRadioButton linearButton = null;
	private ButtonGroup memoryGroup = null;
	private JRadioButton inputButton = null;
	JCheckBox quantizeCheckBox = null;
	JCheckBox keepLastCheckBox = null;
	private JPanel keepPanel = null;
	private JRadioButton memoryAmplitudeButton = null;
	private JRadioButton inputAmplitudeButton = null;
	private ButtonGroup amplitudeGroup = null;
	private JRadioButton constraintsButton = null;
	private JRadioButton autoButton = null;
	JCheckBox midiThruCheckBox = null;
	JTabbedPane responseTabs = null;
	private JPanel simpleResponsePanel = null;
	private JCheckBox nothingCheckBox = null;
	private JCheckBox similarCheckBox = null;
	private JCheckBox veryDifferentCheckBox = null;
	private ButtonGroup simpleGroup = null;
	JTabbedPane inputTabs = null;
	private JPanel simpleInputPanel = null;
	private JTextArea infoArea = null;
	private JButton parametersButton = null;
	private JCheckBox differentCheckBox = null;
	private JRadioButton weakVariationButton = null;
	private JPanel comboPanel = null;
	private JButton compoButton = null;
	private JRadioButton onlyClustersButton = null;
	private JRadioButton onlyNotesButton = null;
	private JPanel memoryPanel = null;
	JComboBox viewpointCombo = null;
	private JTextField viewpointInfoField = null;
	private JTextArea graphInfoArea = null;
	JCheckBox relaxCheckBox = null;
	private JPanel generatePanel = null;
	private JPanel spacerPanel = null;
	private JPanel responseTypePanel = null;
	private JPanel durationsPanel = null;
	private JPanel amplitudesPanel = null;

	private JPanel harmonyPanel;
	JCheckBox enforceKeyCheckBox;
	JComboBox<Pitch> keyCombo;
	private JComboBox<String> modeCombo;
	JCheckBox endTonicCheckBox;
	private JRadioButton echoButton;

	private JRadioButton tryAvoidButton;

	private JRadioButton tryHarderButton;

	private JRadioButton doNothingButton;

	/**
	 * Exists from construction, but it gains members only as getDoNothingButton, getTryAvoidButton
	 * and getTryHarderButton build their buttons, which makes the three cycle choices exclusive.
	 */
	private final ButtonGroup constraintGroup = new ButtonGroup();

	private MemoryEditor viewerDialog;

	private JCheckBox echoCheckBox;

	private JLabel statusLabel;

	JSpinner thresholdSpinner;

	JSpinner legatoSpinner;

	JSpinner lastMelodiesSpinner;

	/**
	 * Builds every widget with no continuator: the input and output views get a null model,
	 * getHarmonyPanel skips clearing the quantizer, and no listeners are registered. setEnabled
	 * and the public setters dereference continuator, so bindContinuator must run before they are
	 * used.
	 */
	public SettingsPanel() {
		initComponents();
	}

	/**
	 * The order matters: the field is set before initComponents so lazily built widgets can read
	 * it, and binding comes last because it writes into the spinner, text fields and button groups
	 * that initComponents creates.
	 */
	public SettingsPanel(AbstractContinuator c) {
		super(c);
		continuator = c;
		initComponents();
		bindContinuator(c);
	}

	/**
	 * Lays out a vertical split pane. The top side holds the input and response tabs, the bottom
	 * side holds the input and output views. It then forces creation of the button groups, fills
	 * the viewpoint list and blanks the status line.
	 */
	private void initComponents() {
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.gridy = 2;
		// The decimal format is set up here, not at the field, with at most two fraction digits.
		decimalFormat = new DecimalFormat();

		decimalFormat.setMaximumFractionDigits(2);
		// This label has no getter; getControlsPanel adds the field directly, so it must exist
		// before getResponseTabs builds the controls panel.
		loopsLabel = new JLabel();
		loopsLabel.setText("nb loops");
		loopsLabel.setFont(new Font("Dialog", Font.BOLD, 10));
		loopsLabel.setToolTipText("nb of loops to play. Each loop has the same number of notes than the input phrase. -1 means infinite");
		// A single row and column, each weighted 1.0, give all spare space to the split pane,
		// which fills its cell through the BOTH constraint below.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.rowWeights = new double[] { 1.0 };
		gridBagLayout.columnWeights = new double[] { 1.0 };
		this.setLayout(gridBagLayout);
		this.setSize(new Dimension(1057, 700));
		this.setPreferredSize(new Dimension(1132, 700));
		JSplitPane splitPane = new JSplitPane();
		splitPane.setOneTouchExpandable(true);
		// With a vertical split, the left component is shown on top and the right component below,
		// so parameters sit above the note views.
		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.fill = GridBagConstraints.BOTH;
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 0;
		this.add(splitPane, gridBagConstraints7);
		JPanel noteRollPanel = new JPanel();
		splitPane.setRightComponent(noteRollPanel);
		// Zero rows and two columns let GridLayout add as many rows as needed; the two views
		// therefore sit side by side at equal width.
		noteRollPanel.setLayout(new GridLayout(0, 2, 0, 0));
		noteRollPanel.add(getInputView());
		noteRollPanel.add(getOutputView());
		JPanel parameterPanel = new JPanel();
		splitPane.setLeftComponent(parameterPanel);
		parameterPanel.setLayout(new GridLayout(0, 2, 0, 0));
		// The input tabs are built first. Through getInfoArea and updateInfoText this already
		// creates the midi thru, learn input, transpose and keep-last checkboxes, which the
		// advanced input tab later reuses.
		parameterPanel.add(getInputTabs());
		// getAdvancedResponsePanel creates maxOrderLabel before calling getControlsPanel, which
		// adds that label; reversing those steps would pass a null label to the layout.
		parameterPanel.add(getResponseTabs());
		// The panels only place the buttons. The groups come into being in these four calls, so
		// responseGroup, memoryGroup and amplitudeGroup are non-null when bindContinuator selects
		// in them.
		getResponseGroup();
		getMemoryGroup();
		getAmplitudeGroup();
		getSimpleGroup();
		// Reads the viewpointCombo field directly, so it works only after getInputTabs has built
		// the memory tab that creates the combo.
		populateViewpoints();
		setStatus(false);
	}

	/**
	 * Hooks the panel to the continuator and mirrors its settings. The memory and the continuator
	 * both get this panel as a listener. The spinner, loop and order fields and the three button
	 * groups are then loaded from the continuator's current values.
	 */
	protected void bindContinuator(AbstractContinuator c) {
		continuator = c;
		continuator.getMemory().addListener(this);
		continuator.addListener(this);

		// Setting the spinner's value can notify the change listener that getThresholdSpinner
		// attached.
		thresholdSpinner.setValue(continuator.getHoldTime());
		orderField.setText("" + continuator.getNbLoops());
		limitField.setText("" + continuator.getMaxOrder());
		// Each type number is turned into a button model by the helpers below; a number with no
		// button yields null, and ButtonGroup.setSelected ignores a null model, so the previous
		// selection stays.
		memoryGroup.setSelected(durationModel(continuator.getRhythmType()), true);
		responseGroup.setSelected(responseModel(continuator.getOutputType()), true);
		amplitudeGroup.setSelected(amplitudeModel(continuator.getVelocityType()), true);
		getLearnInputCheckBox().setSelected(continuator.isLearnInput());
		// After mirroring, the panel forces a starting state of no response, input durations and
		// input amplitudes. Each widget choice is paired with the matching continuator setter so
		// both agree whatever the continuator held. Output type 0 matches responseModel case 0,
		// and velocity type 1 matches amplitudeModel case 1. Rhythm type 2 has no case in
		// durationModel, so the input button is selected directly.
		getNothingCheckBox().setSelected(true);
		getNoResponseButton().setSelected(true);
		continuator.setOutputType(0);
		getInputButtonOfGroup().setSelected(true);
		continuator.setRhythmType(2);
		getInputAmplitudeButton().setSelected(true);
		continuator.setVelocityType(1);
		inputView.setTitle("Input melody");
		// The cast needs the bound continuator to be a BasePlayer as well; otherwise a
		// ClassCastException is thrown here.
		inputView.setPlayer((BasePlayer) continuator);
		inputView.setEmptyMessage("");
		outputView.setTitle("Output melody");
		outputView.setPlayer((BasePlayer) continuator);
		outputView.setEmptyMessage("");
		// Both calls only queue work with SwingUtilities.invokeLater, so the resulting display
		// updates run on the event thread after bindContinuator returns.
		onChanged();
		refreshViewpoint();
	}

	/**
	 * Maps a velocity type to its radio button: 0 gives the memory button and 1 gives the input
	 * button. Any other number, for example 2, gives null.
	 */
	private ButtonModel amplitudeModel(int type) {
		switch (type) {
		case 0:
			return getMemoryAmplitudeButton().getModel();
		case 1:
			return getInputAmplitudeButton().getModel();
		default:
			return null;
		}
	}

	/**
	 * Maps a rhythm type to a duration button: 0 gives memory and 1 gives linear. The input
	 * duration button has no number here, so type 2 returns null and leaves the group unchanged.
	 */
	private ButtonModel durationModel(int type) {
		switch (type) {
		case 0:
			return getMemoryButton().getModel();
		case 1:
			return getLinearButton().getModel();
		default:
			return null;
		}
	}

	/**
	 * Maps an output type to its response button for 0 to 5 and 7. For 6, negatives or numbers
	 * above 7 it returns null. The weak variation, only notes and only clusters buttons have no
	 * number here, so a type meant for one of them selects nothing.
	 */
	private ButtonModel responseModel(int type) {
		switch (type) {
		case 0:
			return getNoResponseButton().getModel();
		case 1:
			return getEchoButton().getModel();
		case 2:
			return getContinuationButton().getModel();
		case 3:
			return getVariationButton().getModel();
		case 4:
			return getAnswerButton().getModel();
		case 5:
			return getAutoButton().getModel();
		case 7:
			return getConstraintsButton().getModel();
		default:
			return null;
		}
	}

	/**
	 * This method initializes orderField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getOrderField() {
		// Starts at "1" until bindContinuator writes the continuator's loop count. It is not
		// editable, so its text changes only when code sets it.
		if (orderField == null) {
			orderField = new JTextField();
			orderField.setText("1");
			orderField.setEditable(false);
			orderField.setMinimumSize(new Dimension(50, 20));
			orderField.setPreferredSize(new Dimension(50, 20));
		}
		return orderField;
	}

	/**
	 * This method initializes increaseButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getIncreaseButton() {
		// Sits to the right of orderField in the controls row; what a click changes is in the
		// listener object SettingsPanel$1.
		if (increaseButton == null) {
			increaseButton = new JButton();
			increaseButton.setPreferredSize(new Dimension(20, 20));
			increaseButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/plus-8.png")));
			increaseButton.addActionListener(new SettingsPanel$1(this));
		}
		return increaseButton;
	}

	/**
	 * This method initializes decreaseButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getDecreaseButton() {
		// Sits to the left of orderField, between the loops label and the field; its click
		// handling is in SettingsPanel$12.
		if (decreaseButton == null) {
			decreaseButton = new JButton();
			decreaseButton.setPreferredSize(new Dimension(20, 20));
			decreaseButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/minus-8.png")));
			decreaseButton.addActionListener(new SettingsPanel$12(this));
		}
		return decreaseButton;
	}

	/**
	 * This method initializes polyCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getPolyCheckBox() {
		// Built disabled and selected. setEnabled disables it again after enabling every child, so
		// it never becomes clickable through that method.
		if (polyCheckBox == null) {
			polyCheckBox = new JCheckBox();
			polyCheckBox.setText("poly");
			polyCheckBox.setToolTipText("polyphonic or mono mode");
			polyCheckBox.setFont(new Font("Dialog", Font.BOLD, 12));
			polyCheckBox.setEnabled(false);
			polyCheckBox.setSelected(true);
			polyCheckBox.addActionListener(new SettingsPanel$23(this));
		}
		return polyCheckBox;
	}

	/**
	 * This method initializes clearMemoryButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getClearMemoryButton() {
		// Placed first among the memory file buttons on the memory tab; the clearing itself is in
		// the listener SettingsPanel$34.
		if (clearMemoryButton == null) {
			clearMemoryButton = new JButton();
			clearMemoryButton.setPreferredSize(new Dimension(24, 24));
			clearMemoryButton.setToolTipText("clear memory");
			clearMemoryButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/fulltrash.png")));
			clearMemoryButton.addActionListener(new SettingsPanel$34(this));
		}
		return clearMemoryButton;
	}

	/**
	 * This method initializes learnInputCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getLearnInputCheckBox() {
		// Starts selected; bindContinuator then sets it from continuator.isLearnInput, and
		// setLearnInput and resetDefaults keep it paired with the continuator.
		if (learnInputCheckBox == null) {
			learnInputCheckBox = new JCheckBox();
			learnInputCheckBox.setText("learn input");
			learnInputCheckBox.setToolTipText("learns midi input and adds it to memory");
			learnInputCheckBox.setFont(new Font("Dialog", Font.BOLD, 12));
			learnInputCheckBox.setSelected(true);
			learnInputCheckBox.addActionListener(new SettingsPanel$45(this));
		}
		return learnInputCheckBox;
	}

	/**
	 * This method initializes controlsPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getControlsPanel() {
		// Lays out one row. Column 0 holds the loops label, then decrease (1), the order field (3)
		// and increase (4). The spacer (5) comes next, then the max order label (6), minus (7),
		// the limit field (8) and plus (9). The order field, limit field and spacer carry weightx
		// 1.0 and so share any extra width.
		if (controlsPanel == null) {
			GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
			gridBagConstraints46.gridx = 5;
			gridBagConstraints46.fill = GridBagConstraints.BOTH;
			gridBagConstraints46.weightx = 1.0D;
			gridBagConstraints46.gridwidth = 1;
			gridBagConstraints46.gridy = 0;
			GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
			gridBagConstraints44.gridx = 9;
			gridBagConstraints44.gridy = 0;
			GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
			gridBagConstraints42.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints42.gridy = 0;
			gridBagConstraints42.weightx = 1.0;
			gridBagConstraints42.gridx = 8;
			GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
			gridBagConstraints41.gridx = 7;
			gridBagConstraints41.gridy = 0;
			GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
			gridBagConstraints40.gridx = 6;
			gridBagConstraints40.gridy = 0;
			GridBagConstraints gridBagConstraints6a = new GridBagConstraints();
			gridBagConstraints6a.gridx = 0;
			gridBagConstraints6a.weightx = 0.0D;
			gridBagConstraints6a.gridy = 0;
			GridBagConstraints gridBagConstraints4a = new GridBagConstraints();
			gridBagConstraints4a.gridx = 1;
			gridBagConstraints4a.gridy = 0;
			GridBagConstraints gridBagConstraints2a = new GridBagConstraints();
			gridBagConstraints2a.gridx = 4;
			gridBagConstraints2a.gridy = 0;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.gridx = 3;
			controlsPanel = new JPanel();
			controlsPanel.setLayout(new GridBagLayout());
			controlsPanel.add(getOrderField(), gridBagConstraints2);
			controlsPanel.add(getIncreaseButton(), gridBagConstraints2a);
			controlsPanel.add(getDecreaseButton(), gridBagConstraints4a);
			controlsPanel.add(loopsLabel, gridBagConstraints6a);
			controlsPanel.add(maxOrderLabel, gridBagConstraints40);
			controlsPanel.add(getMinusButton(), gridBagConstraints41);
			controlsPanel.add(getLimitField(), gridBagConstraints42);
			controlsPanel.add(getPlusButton(), gridBagConstraints44);
			controlsPanel.add(getSpacerPanel(), gridBagConstraints46);
		}
		return controlsPanel;
	}

	/**
	 * This method initializes melodyPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getMelodyPanel() {
		// Holds only the legato spinner, which fills the panel in both directions.
		if (melodyPanel == null) {
			melodyPanel = new JPanel();
			melodyPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			melodyPanel.add(getLegatoSpinner(), gridBagConstraints1);
		}
		return melodyPanel;
	}

	/**
	 * This method initializes stopButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getStopButton() {
		if (stopButton == null) {
			stopButton = new JButton();
			stopButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Stop24.png")));
			stopButton.setToolTipText("stop current response");
			stopButton.setText("");
			stopButton.setPreferredSize(new Dimension(20, 20));
			stopButton.addActionListener(new SettingsPanel$53(this));
		}
		return stopButton;
	}

	/**
	 * This method initializes inputView
	 *
	 * @return ScoreView
	 */
	private ScoreView getInputView() {
		// On its first call the view takes the continuator as its model, cast to NoteLabeler. With
		// the no-argument constructor that value is null. The view is read-only, uses the pink
		// roll colour, and bindContinuator later gives it its player and title.
		if (inputView == null) {
			inputView = new ScoreView();
			inputView.setModel((NoteLabeler) continuator);
			inputView.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
			inputView.setScoreEditable(false);
			inputView.setBackground(ScoreRollPanel.pinkColor());
		}
		return inputView;
	}

	/**
	 * This method initializes settingsPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getSettingsPanel() {
		// An empty GridBag panel placed in row 3, column 1 of the advanced input tab.
		if (settingsPanel == null) {
			settingsPanel = new JPanel();
			settingsPanel.setLayout(new GridBagLayout());
		}
		return settingsPanel;
	}

	/**
	 * This method initializes editMemoryButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getEditMemoryButton() {
		// Opens the memory editor through its listener SettingsPanel$54; showViewer is the method
		// in this class that builds and shows that editor.
		if (editMemoryButton == null) {
			editMemoryButton = new JButton();
			editMemoryButton.setPreferredSize(new Dimension(24, 24));
			editMemoryButton.setToolTipText("edit memory");
			editMemoryButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Edit24.png")));
			editMemoryButton.addActionListener(new SettingsPanel$54(this));
		}
		return editMemoryButton;
	}

	/**
	 * Gets or builds the memory editor and registers it as a memory listener so it follows later
	 * memory changes. It then asks the editor for an asynchronous refresh, shows its window and
	 * returns that window so callers can reposition it.
	 */
	final JFrame showViewer() {
		JFrame win = getViewerDialog().getWindow();
		continuator.getMemory().addListener(getViewerDialog());
		getViewerDialog().refreshAsync();
		win.setVisible(true);
		return win;
	}

	/**
	 * This method initializes viewerDialog
	 *
	 * @return MemoryEditor
	 */
	private MemoryEditor getViewerDialog() {
		// Created once, on first use, around the continuator bound at that moment, and reused by
		// showViewer and onMelodySelected.
		if (viewerDialog == null) {
			viewerDialog = new MemoryEditor(continuator);
			viewerDialog.setSize(new Dimension(511, 399));
		}
		return viewerDialog;
	}

	/**
	 * This method initializes againButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getAgainButton() {
		// Lives in the Generate box of the advanced response tab; replaying a continuation is
		// handled by SettingsPanel$55.
		if (againButton == null) {
			againButton = new JButton();
			againButton.setText("again");
			againButton.setFont(new Font("Dialog", Font.BOLD, 10));
			againButton.setToolTipText("plays another continuation from the same input");
			againButton.addActionListener(new SettingsPanel$55(this));
		}
		return againButton;
	}

	/**
	 * This method initializes saveButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton();
			saveButton.setPreferredSize(new Dimension(24, 24));
			saveButton.setToolTipText("save memory to file");
			saveButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Save24.png")));
			saveButton.addActionListener(new SettingsPanel$56(this));
		}
		return saveButton;
	}

	/**
	 * This method initializes loadButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getLoadButton() {
		if (loadButton == null) {
			loadButton = new JButton();
			loadButton.setPreferredSize(new Dimension(24, 24));
			loadButton.setToolTipText("load memory from file");
			loadButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Open24.png")));
			loadButton.addActionListener(new SettingsPanel$2(this));
		}
		return loadButton;
	}

	/**
	 * This method initializes advancedResponsePanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getAdvancedResponsePanel() {
		// Lays out the advanced response tab. Row 0 holds the order panel across three columns
		// with the Generate box in column 3. Row 1 holds the cycles box and row 2 the loops and
		// max-order controls. maxOrderLabel is created here because getControlsPanel, called
		// further down, adds it.
		if (advancedResponsePanel == null) {
			GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
			gridBagConstraints71.weighty = 1.0;
			gridBagConstraints71.weightx = 1.0;
			gridBagConstraints71.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints71.gridx = 0;
			gridBagConstraints71.fill = GridBagConstraints.BOTH;
			gridBagConstraints71.gridwidth = 3;
			gridBagConstraints71.gridy = 0;
			maxOrderLabel = new JLabel();
			maxOrderLabel.setText("max order");
			maxOrderLabel.setFont(new Font("Dialog", Font.BOLD, 10));
			maxOrderLabel.setToolTipText("maximum order considered for creating the continuation");
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridwidth = 2;
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.gridy = 2;
			advancedResponsePanel = new JPanel();
			GridBagLayout gridBagLayout = new GridBagLayout();
			advancedResponsePanel.setLayout(gridBagLayout);
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.insets = new Insets(0, 0, 5, 0);
			gridBagConstraints5.gridx = 3;
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.gridwidth = 1;
			gridBagConstraints5.gridheight = 1;
			gridBagConstraints5.gridy = 0;
			advancedResponsePanel.add(getGeneratePanel(), gridBagConstraints5);
			JPanel jPanel1 = new JPanel();
			// The cycles box keeps JPanel's default flow layout, so its three radio buttons line
			// up left to right in the order they are added.
			jPanel1.setBorder(new TitledBorder(null, "cycles", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints8.gridwidth = 3;
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 1;
			advancedResponsePanel.add(jPanel1, gridBagConstraints8);
			jPanel1.add(getDoNothingButton());
			jPanel1.add(getTryAvoidButton());
			jPanel1.add(getTryHarderButton());
			advancedResponsePanel.add(getControlsPanel(), gridBagConstraints6);
			advancedResponsePanel.add(getAdvancedOrderPanel(), gridBagConstraints71);
		}
		return advancedResponsePanel;
	}

	/**
	 * This method initializes advancedInputPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getAdvancedInputPanel() {
		// Lays out the advanced input tab in two columns. Column 0 holds midi thru (row 0, the
		// only cell weighted both ways), learn input, the phrase threshold spinner and, in row 4,
		// keep-last. Column 1 holds poly, transpose, the legato panel, the empty settings panel
		// and the last-melodies panel.
		if (advancedInputPanel == null) {
			GridBagConstraints gridBagConstraints78 = new GridBagConstraints();
			gridBagConstraints78.weighty = 1.0;
			gridBagConstraints78.weightx = 1.0;
			gridBagConstraints78.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints78.gridx = 0;
			gridBagConstraints78.fill = GridBagConstraints.BOTH;
			gridBagConstraints78.gridy = 0;
			GridBagConstraints gridBagConstraints70 = new GridBagConstraints();
			gridBagConstraints70.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints70.gridx = 1;
			gridBagConstraints70.fill = GridBagConstraints.BOTH;
			gridBagConstraints70.gridy = 4;
			GridBagConstraints gridBagConstraints61 = new GridBagConstraints();
			gridBagConstraints61.fill = GridBagConstraints.BOTH;
			gridBagConstraints61.weighty = 1.0;
			gridBagConstraints61.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints61.gridx = 0;
			gridBagConstraints61.gridy = 4;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints21.gridx = 1;
			gridBagConstraints21.fill = GridBagConstraints.BOTH;
			gridBagConstraints21.gridy = 3;
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints31.gridx = 1;
			gridBagConstraints31.fill = GridBagConstraints.BOTH;
			gridBagConstraints31.gridy = 2;
			GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
			gridBagConstraints51.weighty = 1.0;
			gridBagConstraints51.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints51.gridx = 0;
			gridBagConstraints51.fill = GridBagConstraints.BOTH;
			gridBagConstraints51.gridy = 1;
			advancedInputPanel = new JPanel();
			advancedInputPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
			gridBagConstraints32.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints32.gridx = 1;
			gridBagConstraints32.fill = GridBagConstraints.BOTH;
			gridBagConstraints32.gridy = 0;
			advancedInputPanel.add(getPolyCheckBox(), gridBagConstraints32);
			advancedInputPanel.add(getLearnInputCheckBox(), gridBagConstraints51);
			GridBagConstraints gridBagConstraints71 = new GridBagConstraints();
			gridBagConstraints71.weightx = 1.0;
			gridBagConstraints71.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints71.gridx = 1;
			gridBagConstraints71.fill = GridBagConstraints.BOTH;
			gridBagConstraints71.gridy = 1;
			advancedInputPanel.add(getTransposeCheckBox(), gridBagConstraints71);
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 2;
			advancedInputPanel.add(getThresholdSpinner(), gridBagConstraints11);
			advancedInputPanel.add(getMelodyPanel(), gridBagConstraints31);
			advancedInputPanel.add(getSettingsPanel(), gridBagConstraints21);
			advancedInputPanel.add(getKeepLastCheckBox(), gridBagConstraints61);
			advancedInputPanel.add(getKeepPanel(), gridBagConstraints70);
			advancedInputPanel.add(getMidiThruCheckBox(), gridBagConstraints78);
		}
		return advancedInputPanel;
	}

	/**
	 * This method initializes fileButtonsPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getFileButtonsPanel() {
		// One row of memory file actions: clear (column 2), edit (3), save (4) and load (5), each
		// padded by 4 pixels. The relax checkbox sits in column 6 and takes half weight, so it
		// absorbs extra width.
		if (fileButtonsPanel == null) {
			GridBagConstraints gridBagConstraints66 = new GridBagConstraints();
			gridBagConstraints66.fill = GridBagConstraints.BOTH;
			gridBagConstraints66.gridy = 0;
			gridBagConstraints66.weightx = 0.5D;
			gridBagConstraints66.gridx = 6;
			GridBagConstraints gridBagConstraints65 = new GridBagConstraints();
			gridBagConstraints65.gridx = 0;
			gridBagConstraints65.fill = GridBagConstraints.NONE;
			gridBagConstraints65.anchor = GridBagConstraints.CENTER;
			gridBagConstraints65.insets = new Insets(0, 20, 0, 20);
			gridBagConstraints65.gridwidth = 2;
			gridBagConstraints65.gridy = 0;
			GridBagConstraints gridBagConstraints64 = new GridBagConstraints();
			gridBagConstraints64.gridx = 2;
			gridBagConstraints64.insets = new Insets(0, 0, 0, 10);
			gridBagConstraints64.ipadx = 4;
			gridBagConstraints64.ipady = 4;
			gridBagConstraints64.gridy = 0;
			GridBagConstraints gridBagConstraints63 = new GridBagConstraints();
			gridBagConstraints63.gridx = 3;
			gridBagConstraints63.ipadx = 4;
			gridBagConstraints63.ipady = 4;
			gridBagConstraints63.insets = new Insets(0, 0, 0, 10);
			gridBagConstraints63.gridy = 0;
			GridBagConstraints gridBagConstraints62 = new GridBagConstraints();
			gridBagConstraints62.gridx = 4;
			gridBagConstraints62.ipadx = 4;
			gridBagConstraints62.ipady = 4;
			gridBagConstraints62.insets = new Insets(0, 0, 0, 10);
			gridBagConstraints62.gridy = 0;
			GridBagConstraints gridBagConstraints60 = new GridBagConstraints();
			gridBagConstraints60.gridx = 5;
			gridBagConstraints60.ipadx = 4;
			gridBagConstraints60.ipady = 4;
			gridBagConstraints60.insets = new Insets(0, 0, 0, 10);
			gridBagConstraints60.gridy = 0;
			fileButtonsPanel = new JPanel();
			fileButtonsPanel.setLayout(new GridBagLayout());
			fileButtonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			fileButtonsPanel.add(getClearMemoryButton(), gridBagConstraints64);
			fileButtonsPanel.add(getSaveButton(), gridBagConstraints62);
			fileButtonsPanel.add(getEditMemoryButton(), gridBagConstraints63);
			fileButtonsPanel.add(getLoadButton(), gridBagConstraints60);
			fileButtonsPanel.add(getRelaxCheckBox(), gridBagConstraints66);
		}

		return fileButtonsPanel;
	}

	/**
	 * This method initializes limitField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getLimitField() {
		// Starts at "2", the same maximum order that resetDefaults restores. Like orderField it is
		// read-only, so only code changes its text.
		if (limitField == null) {
			limitField = new JTextField();
			limitField.setPreferredSize(new Dimension(50, 20));
			limitField.setEditable(false);
			limitField.setMinimumSize(new Dimension(50, 20));
			limitField.setText("2");
		}
		return limitField;
	}

	/**
	 * This method initializes plusButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getPlusButton() {
		// Sits right of limitField; its effect on the maximum order is in SettingsPanel$3.
		if (plusButton == null) {
			plusButton = new JButton();
			plusButton.setPreferredSize(new Dimension(20, 20));
			plusButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/plus-8.png")));
			plusButton.addActionListener(new SettingsPanel$3(this));
		}
		return plusButton;
	}

	/**
	 * This method initializes minusButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getMinusButton() {
		// Sits left of limitField; its click handling is in SettingsPanel$4.
		if (minusButton == null) {
			minusButton = new JButton();
			minusButton.setPreferredSize(new Dimension(20, 20));
			minusButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/minus-8.png")));
			minusButton.addActionListener(new SettingsPanel$4(this));
		}
		return minusButton;
	}

	/**
	 * This method initializes outputView
	 *
	 * @return MelodyView
	 */
	public MelodyView getOutputView() {
		// Public, so other code can reach the output view. It takes the continuator as model on
		// first call and registers this panel as its listener, so the selection callbacks
		// implemented below receive its events.
		if (outputView == null) {
			outputView = new MelodyView();
			outputView.setModel((NoteLabeler) continuator);
			outputView.setBorder(BorderFactory.createLineBorder(Color.blue, 1));
			outputView.setBackground(ScoreRollPanel.violetColor());
			outputView.addListener(this);
		}
		return outputView;
	}

	/**
	 * This method initializes transposeCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getTransposeCheckBox() {
		// Starts unselected; setTranspose and resetDefaults keep it paired with
		// continuator.setTranspose.
		if (transposeCheckBox == null) {
			transposeCheckBox = new JCheckBox();
			transposeCheckBox.setText("transpose");
			transposeCheckBox.setToolTipText("learns all transpositions of incoming input");
			transposeCheckBox.setFont(new Font("Dialog", Font.BOLD, 12));
			transposeCheckBox.setSelected(false);
			transposeCheckBox.addActionListener(new SettingsPanel$5(this));
		}
		return transposeCheckBox;
	}

	/**
	 * This method initializes advancedOrderPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getAdvancedOrderPanel() {
		// Row 0 holds the response type box across four columns and takes all spare space. Row 1
		// holds the durations box in columns 0 to 1 and the amplitudes box in columns 2 to 5.
		if (advancedOrderPanel == null) {
			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.fill = GridBagConstraints.BOTH;
			gridBagConstraints25.gridx = 2;
			gridBagConstraints25.gridy = 1;
			gridBagConstraints25.gridwidth = 4;
			GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
			gridBagConstraints24.fill = GridBagConstraints.BOTH;
			gridBagConstraints24.gridx = 0;
			gridBagConstraints24.gridy = 1;
			gridBagConstraints24.gridwidth = 2;
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.weighty = 1.0;
			gridBagConstraints14.weightx = 1.0;
			gridBagConstraints14.gridx = 0;
			gridBagConstraints14.fill = GridBagConstraints.BOTH;
			gridBagConstraints14.gridwidth = 4;
			gridBagConstraints14.gridy = 0;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.anchor = GridBagConstraints.WEST;
			gridBagConstraints13.gridx = 0;
			gridBagConstraints13.gridy = 3;
			gridBagConstraints13.fill = GridBagConstraints.BOTH;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.gridy = 2;
			advancedOrderPanel = new JPanel();
			advancedOrderPanel.setLayout(new GridBagLayout());
			advancedOrderPanel.add(getResponseTypePanel(), gridBagConstraints14);
			advancedOrderPanel.add(getDurationsPanel(), gridBagConstraints24);
			advancedOrderPanel.add(getAmplitudesPanel(), gridBagConstraints25);
		}
		return advancedOrderPanel;
	}

	/**
	 * This method initializes noResponseButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	final JRadioButton getNoResponseButton() {
		// Package-visible response button for output type 0; bindContinuator selects it so the
		// panel starts with no response.
		if (noResponseButton == null) {
			noResponseButton = new JRadioButton();
			noResponseButton.setText("no");
			noResponseButton.setToolTipText("does not generate any output");
			noResponseButton.setFont(new Font("Dialog", Font.BOLD, 10));
			noResponseButton.addActionListener(new SettingsPanel$6(this));
		}
		return noResponseButton;
	}

	/**
	 * A single space, not an empty string, keeps the status label at its text height, so the
	 * simple response tab does not shift when the message appears.
	 */
	protected void setStatus(boolean b) {
		if (b)
			getStatusLabel().setText("settings modified");
		else
			getStatusLabel().setText(" ");
	}

	/**
	 * This method initializes echoButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	final JRadioButton getEchoButton() {
		// Response button for output type 1.
		if (echoButton == null) {
			echoButton = new JRadioButton("echo");
			echoButton.setToolTipText("repeats input");
			echoButton.setFont(new Font("Dialog", Font.BOLD, 10));
			echoButton.addActionListener(new SettingsPanel$7(this));
		}
		return echoButton;
	}

	/**
	 * This method initializes continuationButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	final JRadioButton getContinuationButton() {
		// Response button for output type 2; it starts unselected.
		if (continuationButton == null) {
			continuationButton = new JRadioButton();
			continuationButton.setText("continuation");
			continuationButton.setFont(new Font("Dialog", Font.BOLD, 10));
			continuationButton.setToolTipText("generates a continuation; i.e. follows the input");
			continuationButton.setSelected(false);
			continuationButton.addActionListener(new SettingsPanel$8(this));
		}
		return continuationButton;
	}

	/**
	 * This method initializes variationButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	final JRadioButton getVariationButton() {
		// Response button for output type 3. It is built selected, but bindContinuator switches
		// the group to no response.
		if (variationButton == null) {
			variationButton = new JRadioButton();
			variationButton.setText("variation");
			variationButton.setToolTipText("generates a variation, i.e. with same beginning and same ending as input");
			variationButton.setSelected(true);
			variationButton.setFont(new Font("Dialog", Font.BOLD, 10));
			variationButton.addActionListener(new SettingsPanel$9(this));
		}
		return variationButton;
	}

	/**
	 * This method initializes responseGroup
	 *
	 * @return javax.swing.ButtonGroup
	 */
	private ButtonGroup getResponseGroup() {
		// Puts all ten response buttons into one exclusive group. getResponseTypePanel places the
		// same ten buttons on screen.
		if (responseGroup == null) {
			responseGroup = new ButtonGroup();
			responseGroup.add(getNoResponseButton());
			responseGroup.add(getEchoButton());
			responseGroup.add(getContinuationButton());
			responseGroup.add(getVariationButton());
			responseGroup.add(getWeakVariationButton());
			responseGroup.add(getAnswerButton());
			responseGroup.add(getConstraintsButton());
			responseGroup.add(getAutoButton());
			responseGroup.add(getOnlyNotesButton());
			responseGroup.add(getOnlyClustersButton());
		}
		return responseGroup;
	}

	/**
	 * This method initializes cpuField
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getCpuField() {
		// Starts at "0ms" and is read-only; it sits in the top cell of the Generate box.
		if (cpuField == null) {
			cpuField = new JTextField();
			cpuField.setText("0ms");
			cpuField.setEditable(false);
			cpuField.setMinimumSize(new Dimension(60, 20));
			cpuField.setBorder(BorderFactory.createTitledBorder(null, "cpu", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
					javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			cpuField.setPreferredSize(new Dimension(60, 20));
		}
		return cpuField;
	}

	/**
	 * This method initializes answerButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getAnswerButton() {
		// Response button for output type 4.
		if (answerButton == null) {
			answerButton = new JRadioButton();
			answerButton.setText("answer");
			answerButton.setToolTipText("generates an \"answer\". Currently: a continuation, with a target constraint to reach the first note");
			answerButton.setEnabled(true);
			answerButton.setFont(new Font("Dialog", Font.BOLD, 10));
			answerButton.addActionListener(new SettingsPanel$10(this));
		}
		return answerButton;
	}

	/**
	 * This method initializes memoryButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	final JRadioButton getMemoryButton() {
		// Duration button for rhythm type 0, built selected until bindContinuator picks the input
		// button.
		if (memoryButton == null) {
			memoryButton = new JRadioButton();
			memoryButton.setText("memory");
			memoryButton.setSelected(true);
			memoryButton.setFont(new Font("Dialog", Font.BOLD, 10));
			memoryButton.addActionListener(new SettingsPanel$11(this));
		}
		return memoryButton;
	}

	/**
	 * This method initializes linearButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getLinearButton() {
		// Duration button for rhythm type 1.
		if (linearButton == null) {
			linearButton = new JRadioButton();
			linearButton.setText("linear");
			linearButton.setFont(new Font("Dialog", Font.BOLD, 10));
			linearButton.addActionListener(new SettingsPanel$13(this));
		}
		return linearButton;
	}

	/**
	 * This method initializes memoryGroup
	 *
	 * @return javax.swing.ButtonGroup
	 */
	private ButtonGroup getMemoryGroup() {
		// Groups the three duration buttons shown in the durations box; setViewpoint and
		// bindContinuator select in it through the field.
		if (memoryGroup == null) {
			memoryGroup = new ButtonGroup();
			memoryGroup.add(getMemoryButton());
			memoryGroup.add(getLinearButton());
			memoryGroup.add(getInputButtonOfGroup());
		}
		return memoryGroup;
	}

	/**
	 * This method initializes inputButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	final JRadioButton getInputButtonOfGroup() {
		// Duration button with no type number in durationModel; bindContinuator selects it
		// directly when it sets rhythm type 2.
		if (inputButton == null) {
			inputButton = new JRadioButton();
			inputButton.setFont(new Font("Dialog", Font.BOLD, 10));
			inputButton.setText("input");
			inputButton.addActionListener(new SettingsPanel$14(this));
		}
		return inputButton;
	}

	/**
	 * This method initializes quantizeCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getQuantizeCheckBox() {
		// setQuantize keeps this box and continuator.setQuantize together; it shares the durations
		// row.
		if (quantizeCheckBox == null) {
			quantizeCheckBox = new JCheckBox();
			quantizeCheckBox.setText("quantize");
			quantizeCheckBox.setToolTipText(" (still rudimentary)");
			quantizeCheckBox.setFont(new Font("Dialog", Font.BOLD, 10));
			quantizeCheckBox.addActionListener(new SettingsPanel$15(this));
		}
		return quantizeCheckBox;
	}

	/**
	 * This method initializes keepLastCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getKeepLastCheckBox() {
		// Unselected means every melody is kept: updateInfoText prints its negation as "Keep all
		// inputs in memory", and setLastMelodies ties it to the sign of the count.
		if (keepLastCheckBox == null) {
			keepLastCheckBox = new JCheckBox();
			keepLastCheckBox.setText("keep only last melodies");
			keepLastCheckBox.setFont(new Font("Dialog", Font.BOLD, 12));
			keepLastCheckBox.addActionListener(new SettingsPanel$16(this));
		}
		return keepLastCheckBox;
	}

	/**
	 * This method initializes keepPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getKeepPanel() {
		// Holds only the last-melodies spinner, filling the cell with a 5-pixel right inset.
		if (keepPanel == null) {
			keepPanel = new JPanel();
			keepPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.weighty = 1.0;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			gridBagConstraints7.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 0;
			keepPanel.add(getLastMelodiesSpinner(), gridBagConstraints7);
		}
		return keepPanel;
	}

	/**
	 * This method initializes memoryAmplitudeButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	final JRadioButton getMemoryAmplitudeButton() {
		// Amplitude button for velocity type 0, built selected until bindContinuator switches to
		// input amplitudes.
		if (memoryAmplitudeButton == null) {
			memoryAmplitudeButton = new JRadioButton();
			memoryAmplitudeButton.setFont(new Font("Dialog", Font.BOLD, 10));
			memoryAmplitudeButton.setText("memory");
			memoryAmplitudeButton.setToolTipText("keeps original amplitudes");
			memoryAmplitudeButton.setSelected(true);
			memoryAmplitudeButton.addActionListener(new SettingsPanel$17(this));
		}
		return memoryAmplitudeButton;
	}

	/**
	 * This method initializes inputAmplitudeButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	final JRadioButton getInputAmplitudeButton() {
		// Amplitude button for velocity type 1, the one bindContinuator selects.
		if (inputAmplitudeButton == null) {
			inputAmplitudeButton = new JRadioButton();
			inputAmplitudeButton.setFont(new Font("Dialog", Font.BOLD, 10));
			inputAmplitudeButton.setToolTipText("keeps input amplitudes");
			inputAmplitudeButton.setText("input");
			inputAmplitudeButton.addActionListener(new SettingsPanel$18(this));
		}
		return inputAmplitudeButton;
	}

	/**
	 * This method initializes amplitudeGroup
	 *
	 * @return javax.swing.ButtonGroup
	 */
	private ButtonGroup getAmplitudeGroup() {
		// Pairs the two amplitude buttons; setAmplitudeMode and bindContinuator select in it
		// through the field.
		if (amplitudeGroup == null) {
			amplitudeGroup = new ButtonGroup();
			amplitudeGroup.add(getMemoryAmplitudeButton());
			amplitudeGroup.add(getInputAmplitudeButton());
		}
		return amplitudeGroup;
	}

	/**
	 * This method initializes constraintsButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getConstraintsButton() {
		// Response button for output type 7. It is built disabled, and setEnabled disables it
		// again after enabling everything.
		if (constraintsButton == null) {
			constraintsButton = new JRadioButton();
			constraintsButton.setText("constraints");
			constraintsButton.setFont(new Font("Dialog", Font.BOLD, 10));
			constraintsButton.setEnabled(false);
			constraintsButton.setToolTipText("Not yet implemented");
			constraintsButton.setVisible(true);
			constraintsButton.addActionListener(new SettingsPanel$19(this));
		}
		return constraintsButton;
	}

	/**
	 * This method initializes autoButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getAutoButton() {
		// Response button for output type 5.
		if (autoButton == null) {
			autoButton = new JRadioButton();
			autoButton.setText("auto");
			autoButton.setFont(new Font("Dialog", Font.BOLD, 10));
			autoButton.addActionListener(new SettingsPanel$20(this));
		}
		return autoButton;
	}

	/**
	 * This method initializes midiThruCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getMidiThruCheckBox() {
		// setMidiThru and resetDefaults keep it paired with continuator.setForwarding; it sits in
		// the top-left cell of the advanced input tab.
		if (midiThruCheckBox == null) {
			midiThruCheckBox = new JCheckBox("Midi thru");
			midiThruCheckBox.setFont(new Font("Dialog", Font.BOLD, 12));
			midiThruCheckBox.setToolTipText("To use with care, see User Manual");
			midiThruCheckBox.addActionListener(new SettingsPanel$21(this));
		}
		return midiThruCheckBox;
	}

	/**
	 * This method initializes responseTabs
	 *
	 * @return javax.swing.JTabbedPane
	 */
	final JTabbedPane getResponseTabs() {
		// Three tabs, Simple, Advanced and Harmony, under a titled border; tab switches go to the
		// change listener SettingsPanel$22.
		if (responseTabs == null) {
			responseTabs = new JTabbedPane();
			responseTabs.setBorder(BorderFactory.createTitledBorder(null, "response", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
					javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			responseTabs.addTab("Simple", null, getSimpleResponsePanel(), null);
			responseTabs.addTab("Advanced", null, getAdvancedResponsePanel(), null);
			responseTabs.addTab("Harmony", null, getHarmonyPanel(), null);
			responseTabs.addChangeListener(new SettingsPanel$22(this));
		}
		return responseTabs;
	}

	/**
	 * This method initializes simpleResponsePanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getSimpleResponsePanel() {
		// Row 0 holds five large checkboxes in the order nothing, echo, similar, different, very
		// different (columns 0 to 4). Row 2 holds the status label across columns 1 to 3, filling
		// horizontally.
		if (simpleResponsePanel == null) {
			GridBagConstraints gridBagConstraints3a = new GridBagConstraints();
			gridBagConstraints3a.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints3a.gridx = 3;
			gridBagConstraints3a.gridy = 0;
			GridBagConstraints gridBagConstraints2a = new GridBagConstraints();
			gridBagConstraints2a.insets = new Insets(0, 0, 5, 0);
			gridBagConstraints2a.gridx = 4;
			gridBagConstraints2a.gridy = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			simpleResponsePanel = new JPanel();
			simpleResponsePanel.setVisible(false);
			simpleResponsePanel.setLayout(new GridBagLayout());
			simpleResponsePanel.add(getNothingCheckBox(), gridBagConstraints1);
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.gridy = 0;
			simpleResponsePanel.add(getEchoCheckBox(), gridBagConstraints11);
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.gridy = 0;
			simpleResponsePanel.add(getSimilarCheckBox(), gridBagConstraints2);
			simpleResponsePanel.add(getVeryDifferentCheckBox(), gridBagConstraints2a);
			simpleResponsePanel.add(getDifferentCheckBox(), gridBagConstraints3a);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridwidth = 3;
			gridBagConstraints.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 2;
			simpleResponsePanel.add(getStatusLabel(), gridBagConstraints);
		}
		return simpleResponsePanel;
	}

	/**
	 * This method initializes nothingCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getNothingCheckBox() {
		// Built selected, and bindContinuator selects it again at the same time as the no response
		// button.
		if (nothingCheckBox == null) {
			nothingCheckBox = new JCheckBox();
			nothingCheckBox.setText("nothing");
			nothingCheckBox.setSelected(true);
			nothingCheckBox.setFont(new Font("Dialog", Font.BOLD, 18));
			nothingCheckBox.addActionListener(new SettingsPanel$24(this));
		}
		return nothingCheckBox;
	}

	/**
	 * This method initializes echoCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getEchoCheckBox() {
		if (echoCheckBox == null) {
			echoCheckBox = new JCheckBox();
			echoCheckBox.setText("echo");
			echoCheckBox.setSelected(false);
			echoCheckBox.setFont(new Font("Dialog", Font.BOLD, 18));
			echoCheckBox.addActionListener(new SettingsPanel$25(this));
		}
		return echoCheckBox;
	}

	/**
	 * This method initializes similarCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getSimilarCheckBox() {
		if (similarCheckBox == null) {
			similarCheckBox = new JCheckBox();
			similarCheckBox.setText("similar");
			similarCheckBox.setSelected(false);
			similarCheckBox.setFont(new Font("Dialog", Font.BOLD, 18));
			similarCheckBox.addActionListener(new SettingsPanel$26(this));
		}
		return similarCheckBox;
	}

	/**
	 * This method initializes veryDifferentCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getVeryDifferentCheckBox() {
		if (veryDifferentCheckBox == null) {
			veryDifferentCheckBox = new JCheckBox();
			veryDifferentCheckBox.setText("very different");
			veryDifferentCheckBox.setFont(new Font("Dialog", Font.BOLD, 18));
			veryDifferentCheckBox.addActionListener(new SettingsPanel$27(this));
		}
		return veryDifferentCheckBox;
	}

	/**
	 * This method initializes simpleGroup
	 *
	 * @return javax.swing.ButtonGroup
	 */
	private ButtonGroup getSimpleGroup() {
		// A ButtonGroup makes these five checkboxes exclusive: selecting one clears the previously
		// selected one, as with radio buttons.
		if (simpleGroup == null) {
			simpleGroup = new ButtonGroup();
			simpleGroup.add(getNothingCheckBox());
			simpleGroup.add(getEchoCheckBox());
			simpleGroup.add(getSimilarCheckBox());
			simpleGroup.add(getVeryDifferentCheckBox());
			simpleGroup.add(getDifferentCheckBox());
		}
		return simpleGroup;
	}

	/**
	 * This method initializes inputTabs
	 *
	 * @return javax.swing.JTabbedPane
	 */
	final JTabbedPane getInputTabs() {
		// Three tabs, Simple, Advanced and Memory; tab switches go to the change listener
		// SettingsPanel$28.
		if (inputTabs == null) {
			inputTabs = new JTabbedPane();
			inputTabs.setBorder(BorderFactory.createTitledBorder(null, "input", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
					javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			inputTabs.addTab("Simple", null, getSimpleInputPanel(), null);
			inputTabs.addTab("Advanced", null, getAdvancedInputPanel(), null);
			inputTabs.addTab("Memory", null, getMemoryPanel(), null);
			inputTabs.addChangeListener(new SettingsPanel$28(this));
		}
		return inputTabs;
	}

	/**
	 * This method initializes simpleInputPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getSimpleInputPanel() {
		// The read-only info text fills the tab; the parameters and compo buttons sit in the row
		// beneath.
		if (simpleInputPanel == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridx = 0;
			simpleInputPanel = new JPanel();
			simpleInputPanel.setLayout(new GridBagLayout());
			simpleInputPanel.add(getInfoArea(), gridBagConstraints);
			simpleInputPanel.add(getComboPanel(), gridBagConstraints1);
		}
		return simpleInputPanel;
	}

	/**
	 * This method initializes infoArea
	 *
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getInfoArea() {
		// The field is assigned before updateInfoText runs. That call reaches back into
		// getInfoArea, which must find the area already made, or each call would build a new one
		// and recurse without end.
		if (infoArea == null) {
			infoArea = new JTextArea();
			infoArea.setEditable(false);
			infoArea.setBackground(Color.lightGray);
			updateInfoText();
		}
		return infoArea;
	}

	/**
	 * This method initializes parametersButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getParametersButton() {
		if (parametersButton == null) {
			parametersButton = new JButton();
			parametersButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/parameters-icon.png")));
			parametersButton.addActionListener(new SettingsPanel$29(this));
		}
		return parametersButton;
	}

	/**
	 * Restores input defaults, each widget paired with its continuator setter: learn input on, max
	 * order 2, midi thru off, transpose off, hold time 600, legato 65 (ratio 0.65), every melody
	 * kept (-1) and the try-to-avoid repetition policy.
	 */
	public void resetDefaults() {
		getLearnInputCheckBox().setSelected(true);
		continuator.setLearnInput(true);
		getLimitField().setText("2");
		continuator.setMaxOrder(2);
		getMidiThruCheckBox().setSelected(false);
		continuator.setForwarding(false);
		getTransposeCheckBox().setSelected(false);
		continuator.setTranspose(false);
		continuator.setHoldTime(600);
		// Uses the same scale as setLegato, where the spinner shows the ratio times 100: 65 on the
		// spinner matches 0.65 in the continuator.
		getLegatoSpinner().setValue(65);
		continuator.setMaxLegatoRatio(0.65f);
		getKeepLastCheckBox().setSelected(false);
		continuator.setKeepNLastMelodies(-1);
		// Runs after the checkbox changes above, because the text is built from the checkboxes'
		// current states.
		updateInfoText();
		continuator.getMemory().setRepetitionPolicy(AvoidanceLevel.tryToAvoid);
		getTryAvoidButton().setSelected(true);
	}

	/**
	 * Builds the summary from the checkboxes, not from the continuator. With the defaults it reads
	 * "Input Parameters", then "Midi Thru: false" and "Learn Input: true" separated by two tabs,
	 * then "Transpositions: false" and "Keep all inputs in memory: true" separated by one tab.
	 * Lines are joined with CRLF.
	 */
	protected void updateInfoText() {
		StringBuffer buf = new StringBuffer("Input Parameters");
		buf.append("\r\n").append("Midi Thru: " + getMidiThruCheckBox().isSelected());
		buf.append("\t\t").append("Learn Input: " + getLearnInputCheckBox().isSelected());
		buf.append("\r\n").append("Transpositions: " + getTransposeCheckBox().isSelected());
		buf.append("\t").append("Keep all inputs in memory: " + !getKeepLastCheckBox().isSelected());
		getInfoArea().setText(buf.toString());
	}

	/**
	 * This method initializes differentCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getDifferentCheckBox() {
		// Part of the exclusive simple group, shown in column 3 between similar and very
		// different.
		if (differentCheckBox == null) {
			differentCheckBox = new JCheckBox();
			differentCheckBox.setFont(new Font("Dialog", Font.BOLD, 18));
			differentCheckBox.setText("different");
			differentCheckBox.addActionListener(new SettingsPanel$30(this));
		}
		return differentCheckBox;
	}

	/**
	 * This method initializes weakVariationButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	final JRadioButton getWeakVariationButton() {
		// A response button in the group, but responseModel has no type number for it, so
		// setResponseType and bindContinuator never select it.
		if (weakVariationButton == null) {
			weakVariationButton = new JRadioButton();
			weakVariationButton.setFont(new Font("Dialog", java.awt.Font.BOLD, 10));
			weakVariationButton.setText("weak variation");
			weakVariationButton.setToolTipText("generates a weak variation, i.e. with same beginning as input but not same ending");
			weakVariationButton.addActionListener(new SettingsPanel$31(this));
		}
		return weakVariationButton;
	}

	/**
	 * This method initializes comboPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getComboPanel() {
		// Parameters button on the left and compo button on the right, in one row under the info
		// text.
		if (comboPanel == null) {
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.gridx = 1;
			gridBagConstraints19.gridy = 0;
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 0;
			gridBagConstraints17.gridy = 0;
			comboPanel = new JPanel();
			comboPanel.setLayout(new GridBagLayout());
			comboPanel.add(getParametersButton(), gridBagConstraints17);
			comboPanel.add(getCompoButton(), gridBagConstraints19);
		}
		return comboPanel;
	}

	/**
	 * This method initializes compoButton
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getCompoButton() {
		if (compoButton == null) {
			compoButton = new JButton();
			compoButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/compo-icon.png")));
			compoButton.setToolTipText("opens MIROR-COMPO on the current state of the memory");
			compoButton.addActionListener(new SettingsPanel$32(this));
		}
		return compoButton;
	}

	/**
	 * This method initializes onlyClustersButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getOnlyClustersButton() {
		// Grouped with the other response buttons, with no type number in responseModel; its
		// tooltip text matches the answer button's.
		if (onlyClustersButton == null) {
			onlyClustersButton = new JRadioButton();
			onlyClustersButton.setEnabled(true);
			onlyClustersButton.setToolTipText("generates an \"answer\". Currently: a continuation, with a target constraint to reach the first note");
			onlyClustersButton.setText("only clusters");
			onlyClustersButton.setFont(new Font("Dialog", Font.BOLD, 10));
			onlyClustersButton.addActionListener(new SettingsPanel$33(this));
		}
		return onlyClustersButton;
	}

	/**
	 * This method initializes onlyNotesButton
	 *
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getOnlyNotesButton() {
		// Grouped with the other response buttons, with no type number in responseModel; it shares
		// the answer button's tooltip.
		if (onlyNotesButton == null) {
			onlyNotesButton = new JRadioButton();
			onlyNotesButton.setEnabled(true);
			onlyNotesButton.setToolTipText("generates an \"answer\". Currently: a continuation, with a target constraint to reach the first note");
			onlyNotesButton.setText("only notes");
			onlyNotesButton.setFont(new Font("Dialog", Font.BOLD, 10));
			onlyNotesButton.addActionListener(new SettingsPanel$35(this));
		}
		return onlyNotesButton;
	}

	/**
	 * This method initializes memoryPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getMemoryPanel() {
		// Two columns of equal weight. The graph info area takes the top-left cell and grows both
		// ways, and the viewpoint combo takes the top-right cell, filling only horizontally. The
		// file buttons go bottom-left and the viewpoint info field bottom-right.
		if (memoryPanel == null) {
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.fill = GridBagConstraints.BOTH;
			gridBagConstraints15.gridx = 0;
			gridBagConstraints15.gridy = 1;
			gridBagConstraints15.gridwidth = 1;
			gridBagConstraints15.weightx = 0.5D;
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.fill = GridBagConstraints.BOTH;
			gridBagConstraints14.gridx = 0;
			gridBagConstraints14.gridy = 0;
			gridBagConstraints14.weightx = 0.5D;
			gridBagConstraints14.weighty = 0.5D;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.fill = GridBagConstraints.BOTH;
			gridBagConstraints12.gridx = 1;
			gridBagConstraints12.gridy = 1;
			gridBagConstraints12.gridwidth = 1;
			gridBagConstraints12.weightx = 0.5D;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints10.gridx = 1;
			gridBagConstraints10.gridy = 0;
			gridBagConstraints10.gridwidth = 1;
			gridBagConstraints10.gridheight = 1;
			gridBagConstraints10.weightx = 0.5D;
			gridBagConstraints10.weighty = 0.5D;
			memoryPanel = new JPanel();
			memoryPanel.setLayout(new GridBagLayout());
			memoryPanel.add(getFileButtonsPanel(), gridBagConstraints15);
			memoryPanel.add(getViewpointCombo(), gridBagConstraints10);
			memoryPanel.add(getViewpointInfoField(), gridBagConstraints12);
			memoryPanel.add(getGraphInfoArea(), gridBagConstraints14);
		}
		return memoryPanel;
	}

	/**
	 * This method initializes viewpointCombo
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox getViewpointCombo() {
		// Raw-typed combo holding the viewpoint names; selection changes go to the listener
		// SettingsPanel$36.
		if (viewpointCombo == null) {
			viewpointCombo = new JComboBox();
			viewpointCombo.setBorder(BorderFactory.createTitledBorder(null, "Choose viewpoint", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
					javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			viewpointCombo.addActionListener(new SettingsPanel$36(this));
		}
		return viewpointCombo;
	}

	/**
	 * Does nothing without a continuator. Otherwise it passes the projector name on and repaints
	 * the input view so the new projection shows at once.
	 */
	protected void setProjectorType(String text) {
		if (continuator == null)
			return;
		continuator.setProjectorType(text);
		getInputView().repaint();
	}

	private void populateViewpoints() {
		// Clearing first keeps repeated calls from listing the names twice. Adding "Pitch" to the
		// empty combo selects it, which notifies the combo's action listener.
		viewpointCombo.removeAllItems();
		viewpointCombo.addItem("Pitch");
		viewpointCombo.addItem("Duration");
		viewpointCombo.addItem("Amplitude");
		viewpointCombo.addItem("PitchDuration");
	}

	/**
	 * This method initializes viewpointInfoField
	 *
	 * @return javax.swing.JTextField
	 */
	final JTextField getViewpointInfoField() {
		// Read-only text field under the viewpoint combo, framed by a titled border.
		if (viewpointInfoField == null) {
			viewpointInfoField = new JTextField();
			viewpointInfoField.setBorder(BorderFactory.createTitledBorder(null, "viewpoint info", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
					javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			viewpointInfoField.setEditable(false);
		}
		return viewpointInfoField;
	}

	/**
	 * This method initializes graphInfoArea
	 *
	 * @return javax.swing.JTextArea
	 */
	final JTextArea getGraphInfoArea() {
		// Read-only, line-wrapped text area with a fixed preferred size of 470 by 100.
		if (graphInfoArea == null) {
			graphInfoArea = new JTextArea();
			graphInfoArea.setEditable(false);
			graphInfoArea.setPreferredSize(new Dimension(470, 100));
			graphInfoArea.setLineWrap(true);
			graphInfoArea.setBackground(SystemColor.control);
			graphInfoArea.setBorder(BorderFactory.createTitledBorder(null, "Graph Info", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
					javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
		}
		return graphInfoArea;
	}

	/**
	 * This method initializes relaxCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getRelaxCheckBox() {
		// Starts selected; its effect is in the listener SettingsPanel$37.
		if (relaxCheckBox == null) {
			relaxCheckBox = new JCheckBox();
			relaxCheckBox.setText("relax viewpoint");
			relaxCheckBox.setToolTipText("allows relaxing the viewpoint when no continuation is found");
			relaxCheckBox.setSelected(true);
			relaxCheckBox.addActionListener(new SettingsPanel$37(this));
		}
		return relaxCheckBox;
	}

	/**
	 * This method initializes generatePanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getGeneratePanel() {
		// Stacks three items in one column: the cpu field (row 0, with half the vertical weight),
		// the again button (row 1) and the stop button (row 2).
		if (generatePanel == null) {
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.gridx = 0;
			gridBagConstraints4.gridy = 0;
			gridBagConstraints4.weightx = 0.0D;
			gridBagConstraints4.weighty = 0.5D;
			gridBagConstraints4.gridwidth = 1;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.weightx = 0.0D;
			gridBagConstraints3.fill = GridBagConstraints.NONE;
			gridBagConstraints3.gridy = 2;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.gridx = 0;
			generatePanel = new JPanel();
			generatePanel.setLayout(new GridBagLayout());
			generatePanel.setBorder(BorderFactory.createTitledBorder(null, "Generate", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
					javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			generatePanel.add(getAgainButton(), gridBagConstraints2);
			generatePanel.add(getStopButton(), gridBagConstraints3);
			generatePanel.add(getCpuField(), gridBagConstraints4);
		}
		return generatePanel;
	}

	/**
	 * This method initializes spacerPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getSpacerPanel() {
		// An empty panel with a preferred width of 100; in the controls row its weightx of 1.0
		// makes it take spare width between the loop and order controls.
		if (spacerPanel == null) {
			spacerPanel = new JPanel();
			spacerPanel.setLayout(new GridBagLayout());
			spacerPanel.setPreferredSize(new Dimension(100, 10));
		}
		return spacerPanel;
	}

	/**
	 * This method initializes responseTypePanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getResponseTypePanel() {
		// Row 0 holds no, echo, continuation, variation, weak variation and answer in columns 0 to
		// 5. Row 1 holds constraints (0), auto (2), only notes (4) and only clusters (5).
		if (responseTypePanel == null) {
			GridBagConstraints gridBagConstraints18a = new GridBagConstraints();
			gridBagConstraints18a.gridx = 5;
			gridBagConstraints18a.gridy = 1;
			GridBagConstraints gridBagConstraints17a = new GridBagConstraints();
			gridBagConstraints17a.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints17a.gridx = 4;
			gridBagConstraints17a.gridy = 1;
			GridBagConstraints gridBagConstraints16a = new GridBagConstraints();
			gridBagConstraints16a.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints16a.fill = GridBagConstraints.BOTH;
			gridBagConstraints16a.gridy = 1;
			gridBagConstraints16a.gridx = 2;
			GridBagConstraints gridBagConstraints15a = new GridBagConstraints();
			gridBagConstraints15a.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints15a.fill = GridBagConstraints.BOTH;
			gridBagConstraints15a.gridy = 1;
			gridBagConstraints15a.gridx = 0;
			GridBagConstraints gridBagConstraints14a = new GridBagConstraints();
			gridBagConstraints14a.insets = new Insets(0, 0, 5, 0);
			gridBagConstraints14a.gridx = 5;
			gridBagConstraints14a.gridy = 0;
			GridBagConstraints gridBagConstraints13a = new GridBagConstraints();
			gridBagConstraints13a.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints13a.gridx = 4;
			gridBagConstraints13a.gridy = 0;
			GridBagConstraints gridBagConstraints12a = new GridBagConstraints();
			gridBagConstraints12a.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints12a.gridx = 3;
			gridBagConstraints12a.gridy = 0;
			GridBagConstraints gridBagConstraints11a = new GridBagConstraints();
			gridBagConstraints11a.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints11a.gridx = 2;
			gridBagConstraints11a.gridy = 0;
			GridBagConstraints gridBagConstraints10a = new GridBagConstraints();
			gridBagConstraints10a.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints10a.fill = GridBagConstraints.BOTH;
			gridBagConstraints10a.gridy = 0;
			gridBagConstraints10a.weightx = 0.0D;
			gridBagConstraints10a.gridx = 0;
			responseTypePanel = new JPanel();
			responseTypePanel.setLayout(new GridBagLayout());
			responseTypePanel.setBorder(BorderFactory.createTitledBorder(null, "response type", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
					javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			responseTypePanel.add(getNoResponseButton(), gridBagConstraints10a);
			GridBagConstraints gridBagConstraints9a = new GridBagConstraints();
			gridBagConstraints9a.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints9a.gridx = 1;
			gridBagConstraints9a.gridy = 0;
			responseTypePanel.add(getEchoButton(), gridBagConstraints9a);
			responseTypePanel.add(getContinuationButton(), gridBagConstraints11a);
			responseTypePanel.add(getVariationButton(), gridBagConstraints12a);
			responseTypePanel.add(getWeakVariationButton(), gridBagConstraints13a);
			responseTypePanel.add(getAnswerButton(), gridBagConstraints14a);
			responseTypePanel.add(getConstraintsButton(), gridBagConstraints15a);
			responseTypePanel.add(getAutoButton(), gridBagConstraints16a);
			responseTypePanel.add(getOnlyNotesButton(), gridBagConstraints17a);
			responseTypePanel.add(getOnlyClustersButton(), gridBagConstraints18a);
		}
		return responseTypePanel;
	}

	/**
	 * This method initializes durationsPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getDurationsPanel() {
		// One row: the memory, input and linear duration buttons, then the quantize checkbox.
		if (durationsPanel == null) {
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.fill = GridBagConstraints.BOTH;
			gridBagConstraints19.gridy = 0;
			gridBagConstraints19.gridx = 3;
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.fill = GridBagConstraints.BOTH;
			gridBagConstraints18.gridy = 0;
			gridBagConstraints18.gridx = 2;
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.fill = GridBagConstraints.BOTH;
			gridBagConstraints17.gridy = 0;
			gridBagConstraints17.gridx = 1;
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.fill = GridBagConstraints.BOTH;
			gridBagConstraints16.gridy = 0;
			gridBagConstraints16.gridx = 0;
			durationsPanel = new JPanel();
			durationsPanel.setLayout(new GridBagLayout());
			durationsPanel.setBorder(BorderFactory.createTitledBorder(null, "durations", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
					javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			durationsPanel.add(getMemoryButton(), gridBagConstraints16);
			durationsPanel.add(getInputButtonOfGroup(), gridBagConstraints17);
			durationsPanel.add(getLinearButton(), gridBagConstraints18);
			durationsPanel.add(getQuantizeCheckBox(), gridBagConstraints19);
		}
		return durationsPanel;
	}

	/**
	 * This method initializes amplitudesPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getAmplitudesPanel() {
		// One row with the memory and input amplitude buttons.
		if (amplitudesPanel == null) {
			GridBagConstraints gridBagConstraints113 = new GridBagConstraints();
			gridBagConstraints113.fill = GridBagConstraints.BOTH;
			gridBagConstraints113.gridy = 0;
			gridBagConstraints113.gridx = 1;
			GridBagConstraints gridBagConstraints112 = new GridBagConstraints();
			gridBagConstraints112.fill = GridBagConstraints.BOTH;
			gridBagConstraints112.gridy = 0;
			gridBagConstraints112.gridx = 0;
			amplitudesPanel = new JPanel();
			amplitudesPanel.setLayout(new GridBagLayout());
			amplitudesPanel.setBorder(BorderFactory.createTitledBorder(null, "amplitudes", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
					javax.swing.border.TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			amplitudesPanel.add(getMemoryAmplitudeButton(), gridBagConstraints112);
			amplitudesPanel.add(getInputAmplitudeButton(), gridBagConstraints113);
		}
		return amplitudesPanel;
	}

	@Override
	public void onNotesFlushed(AbstractInteractor in, Melody m) {
		// Clearing the worker reference lets the next note-on start a new runner for the next
		// phrase.
		thread = null;
		// The flushed melody is merged into chords using the continuator's current maximum legato
		// ratio before it is shown as the input.
		inputView.setMelody(m.toChords(continuator.getMaxLegatoRatio()));
		invalidate();
	}

	@Override
	public void onActiveSensing() {
	}

	@Override
	public void onTrackFlush(Phrase phr, long currentCpu) {
		// The output view gets the phrase as a score together with the memory; the listener
		// returned by initLayout is then registered on playback so the view can follow the notes
		// being played.
		outputView.setMelodyAndTable(phr.toScore(), continuator.getMemory());
		continuator.getPlayback().addListener(outputView.initLayout());
	}

	@Override
	public void onNoteOff(int pitch, long timeStamp) {
	}

	@Override
	public void onNoteOn(int pitch, int velocity, long timeStamp) {
		// Only the first note-on of a phrase starts a runner; later ones find thread non-null,
		// until onNotesFlushed clears it.
		if (thread == null) {
			startRunner();
		}
		// Clears any "no continuation!" message that onObjectParameter put on the output view.
		outputView.setEmptyMessage("");
	}

	private void startRunner() {
		// The runner is the thread object SettingsPanel$38, built around this panel and stored
		// before it starts so onNoteOn can see it.
		thread = new SettingsPanel$38(this);
		thread.start();
	}

	@Override
	public void onObjectParameter(String parameterName, Object obj) {
		// Names are compared without regard to case, and the two checks are independent.
		// "noContinuation" puts a message on the output view; "viewpoint" schedules a viewpoint
		// refresh. Any other name is ignored.
		if (parameterName.equalsIgnoreCase("noContinuation"))
			getOutputView().setEmptyMessage("no continuation!");
		if (parameterName.equalsIgnoreCase("viewpoint"))
			refreshViewpoint();
	}

	private void refreshViewpoint() {
		// Queued with invokeLater, so the refresh runs on the Swing event thread whichever thread
		// reported the change.
		SwingUtilities.invokeLater(new SettingsPanel$39(this));
	}

	@Override
	public void onFloatParameter(String parameterName, float value) {
		// Only the "cpu" parameter, in any case, is handled; its value is captured in
		// SettingsPanel$40 and applied later on the event thread.
		if (parameterName.equalsIgnoreCase("cpu")) {
			SwingUtilities.invokeLater(new SettingsPanel$40(this, value));
		}
	}

	/**
	 * Enables or disables every descendant. It then turns off three controls again: the
	 * last-melodies spinner when the continuator keeps every melody (negative count), the poly
	 * checkbox and the constraints button. The re-disabling must come after the recursion, which
	 * would otherwise leave them enabled.
	 */
	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		Component[] components = this.getComponents();
		for (Component comp : components) {
			setEnabledRecursive(comp, b);
		}
		if (continuator.getKeepNLastMelodies() < 0)
			getLastMelodiesSpinner().setEnabled(false);
		getPolyCheckBox().setEnabled(false);
		getConstraintsButton().setEnabled(false);
	}

	/**
	 * Depth-first over the whole component tree. Swing components are Containers too, so buttons
	 * are descended into as well, usually finding no children.
	 */
	public void setEnabledRecursive(Component comp, boolean b) {
		comp.setEnabled(b);
		if (comp instanceof Container) {
			Component[] components = ((Container) comp).getComponents();
			for (Component component : components) {
				setEnabledRecursive(component, b);
			}
		}
	}

	public void setThreshold(int threshold) {
		// The spinner, the continuator and MirorPridavo.instance all receive the same value.
		// JSpinner.setValue notifies the spinner's change listener when the value changes.
		thresholdSpinner.setValue(threshold);
		continuator.setHoldTime(threshold);
		MirorPridavo.instance.setPanelIndex(threshold);
	}

	/**
	 * Uses the field directly, which initComponents has built, and pairs the checkbox with
	 * continuator.setForwarding.
	 */
	public void setMidiThru(boolean b) {
		midiThruCheckBox.setSelected(b);
		continuator.setForwarding(b);
	}

	/**
	 * Keeps the checkbox and the continuator's learn-input flag together.
	 */
	public void setLearnInput(boolean b) {
		getLearnInputCheckBox().setSelected(b);
		continuator.setLearnInput(b);
	}

	/**
	 * Keeps the checkbox and the continuator's quantize flag together.
	 */
	public void setQuantize(boolean q) {
		getQuantizeCheckBox().setSelected(q);
		continuator.setQuantize(q);
	}

	/**
	 * Writes the limit as text in the read-only field and as the continuator's maximum order.
	 */
	public void setLimit(int limit) {
		getLimitField().setText("" + limit);
		continuator.setMaxOrder(limit);
	}

	/**
	 * Writes the value as the loop count: the order field shows it and the continuator stores it
	 * with setNbLoops.
	 */
	public void setOrder(int order) {
		orderField.setText("" + order);
		continuator.setNbLoops(order);
	}

	public void setTranspose(boolean t) {
		getTransposeCheckBox().setSelected(t);
		continuator.setTranspose(t);
	}

	/**
	 * The continuator resolves the name first, and the panel then reads back the numeric type, so
	 * the buttons follow the continuator's own reading of the name. A resulting type with no
	 * button in responseModel leaves the selection as it was.
	 */
	public void setResponseType(String type) {
		continuator.setOutputTypeByName(type);
		responseGroup.setSelected(responseModel(continuator.getOutputType()), true);
	}

	/**
	 * Sets the rhythm type by name, then selects the duration button for the type the continuator
	 * reports. Type 2 and unknown numbers give null and change nothing.
	 */
	public void setViewpoint(String type) {
		continuator.setRhythmTypeByName(type);
		memoryGroup.setSelected(durationModel(continuator.getRhythmType()), true);
	}

	/**
	 * Sets the velocity type by name, then selects the matching amplitude button; types other than
	 * 0 and 1 leave the group as it was.
	 */
	public void setAmplitudeMode(String type) {
		continuator.setVelocityTypeByName(type);
		amplitudeGroup.setSelected(amplitudeModel(continuator.getVelocityType()), true);
	}

	/**
	 * The spinner shows the ratio times 100, truncated by the int cast: 0.5 shows as 50, and 0.657
	 * becomes 65.7 and then 65.
	 */
	public void setLegato(float ratio) {
		continuator.setMaxLegatoRatio(ratio);
		legatoSpinner.setValue((int) (ratio * 100));
		// The input view is passed the ratio too, through seekTo.
		inputView.seekTo(ratio);
	}

	/**
	 * Hands the melodies to the continuator to learn without transposition; no widget changes.
	 */
	public void setMelodies(List<Melody> m) {
		continuator.learnPhrasesWithoutTransposition(m);
	}

	/**
	 * A negative count means keep every melody: the checkbox is cleared and the spinner disabled.
	 * Zero or more checks the box and enables the spinner; for example, -1 unchecks it and 0
	 * checks it. The spinner's value itself is not changed.
	 */
	public void setLastMelodies(int n) {
		continuator.setKeepNLastMelodies(n);
		if (n < 0) {
			getKeepLastCheckBox().setSelected(false);
			getLastMelodiesSpinner().setEnabled(false);
		} else {
			getKeepLastCheckBox().setSelected(true);
			getLastMelodiesSpinner().setEnabled(true);
		}
	}

	@Override
	public void onMouse(MouseEvent e) {
	}

	@Override
	public void onChanged() {
		// Does nothing until a continuator is bound; otherwise the refresh is posted to the event
		// thread through SettingsPanel$41, so memory callbacks from any thread are safe to deliver
		// here.
		if (continuator == null)
			return;
		SwingUtilities.invokeLater(new SettingsPanel$41(this));
	}

	/**
	 * Builds a one-line summary: sequences, events and roots from the memory, and node count from
	 * TreeNode. It ends with the mean and variance of continuation counts, each with two decimals,
	 * for example "3 seqs; 40 evs; 12 roots; 90 nodes, 1.50 mean (#conts); 0.25 var (#conts)".
	 * TreeNode.getNodeCount is called on the class, not on this memory.
	 */
	protected String describeStats() {
		PhraseSelector memory = continuator.getMemory();
		return "" + memory.getSequenceCount() + " seqs; " + memory.getEventCount() + " evs; " + memory.getNodeCount() + " roots; "
				+ TreeNode.getNodeCount() + " nodes, " + TextUtil.formatFixed(memory.getMeanPosition(), 2) + " mean (#conts); "
				+ TextUtil.formatFixed(memory.getPositionVariance(), 2) + " var (#conts)";
	}

	public ChunkLog getChunkLog() {
		return chunkLog;
	}

	/**
	 * Skips the note when the output view has no score or when the event is not in it. Otherwise
	 * the chunk stores the event's index and its mean pitch truncated to an int, so 62.7 becomes
	 * 62.
	 */
	@Override
	public void onElementSelected(Event2 event) {
		// A note chosen in the output view is kept, at its index, for the constraints answer.
		Score2 output = outputView.getScoreView().getScore();
		if (output != null && output.getEvents().indexOf(event) >= 0)
			chunkLog.getChunks().add(new Chunk(output.getEvents().indexOf(event), (int) ((MusicElement) event).getMeanPitch()));
	}

	@Override
	public void onElementDeselected(Event2 event) {
		// Only prints a message to standard output; nothing is updated.
		System.out.println("item was modified, should reparse ?");
	}

	@Override
	public void onMelodySelected(MelodyTitlePanel pTp) {
		// Opens the memory editor first so the selection below lands in a visible window.
		showViewer();
		// Melody numbers on the title panel start at 1 and sequences at 0, so melody 3 reads
		// sequence 2.
		int melodyNumber = pTp.getMelodyNumber() - 1;
		List events = continuator.getMemory().getSequence(melodyNumber);
		int pitch = continuator.getMemory().getPosition(events.get(0));
		// The first note value minus the position of the sequence's first event gives the event
		// index to select. For example, a first value of 47 with a position of 40 gives index 7,
		// and the selection spans as many events as there are note values. The sequence and the
		// note values must both be non-empty, because element 0 of each is read.
		int eventIndex0 = ((Integer) pTp.getNoteValues().get(0)).intValue() - pitch;
		getViewerDialog().selectEvent(melodyNumber, eventIndex0, pTp.getNoteValues().size());
	}

	/**
	 * This method initializes harmonyPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getHarmonyPanel() {
		// Lays out the enforce key checkbox at (1,1), the key combo at (2,2) filling horizontally
		// with all spare width, the mode combo at (2,3) and the end-by-tonic checkbox at (1,4).
		if (harmonyPanel == null) {
			harmonyPanel = new JPanel();
			GridBagLayout gridBagLayout = new GridBagLayout();
			harmonyPanel.setLayout(gridBagLayout);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 1;
			harmonyPanel.add(getEnforceKeyCheckBox(), gridBagConstraints);
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridx = 2;
			gridBagConstraints1.gridy = 2;
			harmonyPanel.add(getKeyCombo(), gridBagConstraints1);
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.gridy = 3;
			harmonyPanel.add(getModeCombo(), gridBagConstraints2);
			// The enforce key box starts unselected, the state that the quantizer reset below
			// matches.
			getEnforceKeyCheckBox().setSelected(false);
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 4;
			harmonyPanel.add(getEndTonicCheckBox(), gridBagConstraints3);
			// With a continuator bound, building the panel clears the quantizer, so the continuator
			// starts unconstrained, matching the unselected enforce-key checkbox.
			if (continuator != null)
				continuator.setQuantizer((Scale) null);
		}
		return harmonyPanel;
	}

	/**
	 * This method initializes enforceKeyCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	final JCheckBox getEnforceKeyCheckBox() {
		// Package-visible; what toggling it does is in the listener SettingsPanel$42.
		if (enforceKeyCheckBox == null) {
			enforceKeyCheckBox = new JCheckBox("enforce key");
			enforceKeyCheckBox.addActionListener(new SettingsPanel$42(this));
		}
		return enforceKeyCheckBox;
	}

	/**
	 * This method initializes keyCombo
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox<Pitch> getKeyCombo() {
		if (keyCombo == null) {
			keyCombo = new JComboBox<Pitch>();
			// The listener is attached before the model is filled. Adding the first natural pitch
			// to the empty model selects it, so SettingsPanel$43 runs while the combo is being
			// built.
			keyCombo.addActionListener(new SettingsPanel$43(this));
			DefaultComboBoxModel model = new DefaultComboBoxModel<Pitch>();
			keyCombo.setModel(model);
			for (Pitch p : Pitch.naturalPitches())
				model.addElement(p);
		}
		return keyCombo;
	}

	/**
	 * This method initializes modeCombo
	 *
	 * @return javax.swing.JComboBox
	 */
	final JComboBox<String> getModeCombo() {
		if (modeCombo == null) {
			modeCombo = new JComboBox<String>();
			// As with the key combo, adding "major" first selects it and notifies SettingsPanel$44
			// during construction. The two strings are exactly the modes that applyKey recognises.
			modeCombo.addActionListener(new SettingsPanel$44(this));
			DefaultComboBoxModel model = new DefaultComboBoxModel<String>();
			modeCombo.setModel(model);
			model.addElement("major");
			model.addElement("minor");
		}
		return modeCombo;
	}

	/**
	 * Sets the continuator's quantizer from a tonic and a mode. It does nothing without a
	 * continuator, and clears the quantizer when either argument is null. "major" (in any case)
	 * uses the tonic's major scale and "minor" its harmonic minor scale; any other mode clears the
	 * quantizer. A non-Pitch tonic or non-String mode fails at the casts.
	 */
	void applyKey(Object tonic, Object mode) {
		if (continuator == null)
			return;
		if (tonic == null || mode == null) {
			continuator.setQuantizer((Scale) null);
			return;
		}
		Pitch t = (Pitch) tonic;
		String md = (String) mode;
		if (md.equalsIgnoreCase("major"))
			continuator.setQuantizer(t.majorScale());
		else if (md.equalsIgnoreCase("minor"))
			continuator.setQuantizer(t.harmonicMinorScale());
		else {
			continuator.setQuantizer((Scale) null);
		}
	}

	/**
	 * This method initializes endTonicCheckBox
	 *
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getEndTonicCheckBox() {
		// Its effect is in the listener SettingsPanel$46.
		if (endTonicCheckBox == null) {
			endTonicCheckBox = new JCheckBox("end by tonic");
			endTonicCheckBox.addActionListener(new SettingsPanel$46(this));
		}
		return endTonicCheckBox;
	}

	/**
	 * Public getter for the do-nothing cycle choice; building it also adds it to constraintGroup.
	 */
	public JRadioButton getDoNothingButton() {
		if (doNothingButton == null) {
			doNothingButton = new JRadioButton("do nothing");
			doNothingButton.addActionListener(new SettingsPanel$47(this));
			constraintGroup.add(doNothingButton);
		}
		return doNothingButton;
	}

	/**
	 * Built selected, matching the try-to-avoid policy that resetDefaults restores; it joins
	 * constraintGroup when built.
	 */
	public JRadioButton getTryAvoidButton() {
		if (tryAvoidButton == null) {
			tryAvoidButton = new JRadioButton("try to avoid");
			tryAvoidButton.setSelected(true);
			tryAvoidButton.addActionListener(new SettingsPanel$48(this));
			constraintGroup.add(tryAvoidButton);
		}
		return tryAvoidButton;
	}

	/**
	 * Joins constraintGroup when built; setEnforcement selects it for the tryHarder level.
	 */
	public JRadioButton getTryHarderButton() {
		if (tryHarderButton == null) {
			tryHarderButton = new JRadioButton("try harder");
			tryHarderButton.addActionListener(new SettingsPanel$49(this));
			constraintGroup.add(tryHarderButton);
		}
		return tryHarderButton;
	}

	/**
	 * Always applies the level to the memory's repetition policy, then selects the matching cycle
	 * button for the three known levels. Any other level leaves the buttons unchanged.
	 */
	public void setEnforcement(AvoidanceLevel level) {
		continuator.getMemory().setRepetitionPolicy(level);
		if (level == AvoidanceLevel.nothing) {
			getDoNothingButton().setSelected(true);
		}
		if (level == AvoidanceLevel.tryToAvoid) {
			getTryAvoidButton().setSelected(true);
		}
		if (level == AvoidanceLevel.tryHarder) {
			getTryHarderButton().setSelected(true);
		}
	}

	/**
	 * This method initializes statusLabel
	 *
	 * @return javax.swing.JLabel
	 */
	private JLabel getStatusLabel() {
		// Starts as a single space so the label keeps its height; setStatus switches between that
		// and "settings modified".
		if (statusLabel == null) {
			statusLabel = new JLabel(" ");
			statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
			statusLabel.setFont(new Font("Tahoma", Font.ITALIC, 14));
		}
		return statusLabel;
	}

	/**
	 * This method initializes thresholdSpinner
	 *
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getThresholdSpinner() {
		// Accepts 5 to 2000 in steps of 1 and starts at 600, the hold time resetDefaults restores.
		// The change listener SettingsPanel$50 is attached before the model is set.
		if (thresholdSpinner == null) {
			thresholdSpinner = new JSpinner();
			thresholdSpinner.setBorder(new TitledBorder(null, "phrase threshold", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			thresholdSpinner.addChangeListener(new SettingsPanel$50(this));
			thresholdSpinner.setModel(new SpinnerNumberModel(600, 5, 2000, 1));
		}
		return thresholdSpinner;
	}

	/**
	 * This method initializes legatoSpinner
	 *
	 * @return javax.swing.JSpinner
	 */
	private JSpinner getLegatoSpinner() {
		// Accepts 0 to 100 and starts at 30. The value is the legato ratio times 100, as setLegato
		// and resetDefaults write it.
		if (legatoSpinner == null) {
			legatoSpinner = new JSpinner();
			legatoSpinner.setBorder(new TitledBorder(null, "legato ratio", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			legatoSpinner.setModel(new SpinnerNumberModel(30, 0, 100, 1));
			legatoSpinner.addChangeListener(new SettingsPanel$51(this));
		}
		return legatoSpinner;
	}

	/**
	 * This method initializes lastMelodiesSpinner
	 *
	 * @return javax.swing.JSpinner
	 */
	final JSpinner getLastMelodiesSpinner() {
		// Accepts 1 to 200 and starts at 20. The listener SettingsPanel$52 is attached before the
		// model; setEnabled and setLastMelodies disable the spinner while every melody is kept.
		if (lastMelodiesSpinner == null) {
			lastMelodiesSpinner = new JSpinner();
			lastMelodiesSpinner.setBorder(new TitledBorder(null, "last melodies", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			lastMelodiesSpinner.addChangeListener(new SettingsPanel$52(this));
			lastMelodiesSpinner.setModel(new SpinnerNumberModel(20, 1, 200, 1));
		}
		return lastMelodiesSpinner;
	}
}
