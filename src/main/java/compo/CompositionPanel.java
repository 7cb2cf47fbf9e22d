/*
 * Lets a user build a piece chunk by chunk from a Compositor and hear each chunk as it is added.
 * Buttons, letter and arrow keys, and the mouse wheel over the chunk grid call Compositor methods
 * that add, copy, remove or regenerate segments. Each action then stops playback, refreshes the
 * grid of chunk cards (four per row) from compositor.getPieces() and usually plays the new chunk.
 * The chunkPanels map ties each Segment to its card and must stay in step with the grid, because
 * stopping and playing go through it. Whole-piece playback chains one chunk to the next through
 * TrackTask callbacks scheduled on the compositor, and model callbacks refresh the memory label
 * and the button states.
 */
package compo;

import csl.jguido.GuidoScoreDisplayApp;

import ctor.MemoryEditor;

import grame.midishare.Midi;

import pridavo.MirorPridavo;
import pridavo.PianoRollApp;

import MusES.player.BasePlayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import seldevik.Action;
import seldevik.FailedAction;
import seldevik.FileDialogs;
import seldevik.InteractorFrame;
import seldevik.InteractorPanel;
import seldevik.IntAction;
import seldevik.ModelListener;
import seldevik.MusicElement;
import seldevik.Phrase;
import seldevik.PhraseSelector;
import seldevik.ScoreRollPanel;
import seldevik.ScoreView;
import seldevik.TraceViewer;
import seldevik.VariableOrderModel;
import seldevik.MelodyPanel;
import seldevik.OverlayPane;

/**
 * The panel is both view and listener. The one-argument constructor registers it with the
 * compositor and its memory, so onChanged and onObjectParameter keep the label, buttons and grid
 * current. The no-argument constructor builds only the layout, without registration, key bindings
 * or chunk cards.
 */
public class CompositionPanel extends InteractorPanel implements ModelListener {

	static {
		// Makes object sorts in this JVM use the legacy merge sort, which does not throw on
		// comparators that break their contract as TimSort may. The JDK reads the property once,
		// so it only takes effect if set before the first such sort.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
	}
	
	private JPanel topPanel = null;
	private JButton continuationButton = null;
	private JButton answerButton = null;
	private JScrollPane scrollPane = null;
	private JPanel chunkPanel = null;
	/**
	 * Source of the pieces, the predicates behind button states, playback scheduling and event
	 * recording; every action in this panel delegates to it.
	 */
	Compositor compositor;
	private JButton variationButton = null;
	private JButton backtrackButton = null;
	/**
	 * Holds the note counts 1 to 28 as Integer items, so a value n sits at index n - 1. The
	 * arrow-key handlers and onObjectParameter read and write it.
	 */
	JComboBox nbNotesBox = null;
	private JLabel noteCountLabel = null;
	private JButton statementButton = null;
	private JButton playAllButton = null;
	private JPanel actionPanel = null;
	private JButton conclusionButton = null;
	private JPanel controlPanel = null;
	private JButton repeatButton = null;
	private JButton originalButton = null;
	private JButton stopAllButton = null;
	private JButton restButton = null;
	/**
	 * Starts disabled and is enabled only when the compositor reports the piece finished; canClose
	 * reads its state to choose which warning to show.
	 */
	JButton sendButton = null;
	private JButton saveButton = null;
	private JLabel memoryLabel = null;
	private JLabel spacerLabel = null;
	/**
	 * Set true by Play All and cleared when playFrom reaches the last chunk. playFrom schedules
	 * the next chunk only while it is set, and stopPlayback leaves it unchanged.
	 */
	boolean playing = false;
	/**
	 * Maps each Segment in the piece to its outer card, whose first child is the MelodyPanel.
	 * stopChunks and getChunkView go through this map, not through the grid, so entries for
	 * removed segments must be dropped.
	 */
	private HashMap<Segment, JPanel> chunkPanels;
	private JButton tracesButton = null;
	/**
	 * Built on first use by getTraceFrame and reused afterwards, so the trace window is created
	 * once per panel.
	 */
	private JFrame traceFrame;
	/**
	 * The TrackTask that will start the next chunk of a whole-piece play. onTick ignores ticks
	 * from any other task, and onTaskStopped clears it.
	 */
	TrackTask playTask;
	/**
	 * Tempo given to each MelodyPanel during whole-piece playback and used to turn a chunk's
	 * length into ticks; Play All sets it to 120, or to 60 with Shift held.
	 */
	int tempo = 120;
	/**
	 * At most one message frame is kept; createMessageFrame disposes the previous one before
	 * building the next.
	 */
	JFrame messageFrame;
	private JButton clearButton = null;
	private JMenu viewMenu;
	private JMenuItem viewScoreItem;
	private JMenuItem viewPianoRollItem;
	private JButton viewScoreButton = null;
	private JButton parametersButton = null;
	/**
	 * Built on first use by getParametersFrame and reused afterwards.
	 */
	private JFrame parametersFrame;
	private JMenu optionsMenu;
	private JMenuItem loadParametersItem;
	private JMenuItem resetItem;
	private JButton loadButton;
	/**
	 * User clicks forward its selection to compositor.setPlaying; it starts selected.
	 */
	JCheckBox recordCheckBox;

	/**
	 * Default constructor
	 */
	public CompositionPanel() {
		super();
		// Only the layout is built here, around a new Compositor; no listeners, key bindings or
		// chunk cards are set up.
		compositor = new Compositor();
		initLayout();
	}

	/**
	 * Creates the panel for the given compositor
	 */
	public CompositionPanel(Compositor compositor) {
		super();
		this.compositor = compositor;
		// initLayout must run before rebuildPanels, because it creates the chunkPanels map that
		// rebuildPanels clears and fills.
		initLayout();
		if(compositor != null) {
			compositor.getMemory().addListener(this);
		}
		// Builds a card for each piece the compositor already holds, so an existing piece shows at
		// once.
		rebuildPanels();
		bindKeys();
		// Registered after the cards and buttons exist, so a change event arriving from the
		// compositor finds them built.
		compositor.addListener(this);
	}

	private void bindKeys() {

		// Bindings use WHEN_ANCESTOR_OF_FOCUSED_COMPONENT so the keys work while any child, such
		// as a button or the note box, has focus. Character keystrokes match typed keys, so an
		// upper-case letter does not trigger them.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke('s'),
				"s");
		getActionMap().put("s", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				createStatement();
			}
		});
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke('c'),
				"c");
		getActionMap().put("c", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				createContinuation();				
			}
		});
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke('a'),
				"a");
		getActionMap().put("a", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				createAnswer();				
			}
		});
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke('v'),
				"v");
		getActionMap().put("v", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				createVariation();				
			}
		});
		// The conclusion is bound to the letter k, under the action key cc.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke('k'),
				"cc");
		getActionMap().put("cc", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				createConclusion();				
			}
		});
		// Three keys share the b action: the letter b, Delete and Backspace each remove the last
		// chunk.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke('b'),
				"b");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "b");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "b");
		getActionMap().put("b", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				backtrack();				
			}
		});
		// Left and right arrows step the note count down or up through decreaseNbNotes and
		// increaseNbNotes.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "lessNotesAction");
		getActionMap().put("lessNotesAction", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				decreaseNbNotes();				
			}
		});
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "moreNotesAction");
		getActionMap().put("moreNotesAction", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				increaseNbNotes();				
			}
		});
	}

	/**
	 * Steps the note count down by one and stops at 1. The compositor gets the new value first;
	 * setting the box index then fires the box's own action listener, which passes the same value
	 * again and refreshes the buttons. Example: with 4 selected (index 3), the compositor receives
	 * 3 and the box moves to index 2.
	 */
	protected void decreaseNbNotes() {
		Integer n = (Integer) nbNotesBox.getSelectedItem();
		if(n <= 1) return;
		compositor.velocityTypeName(n - 1);
		nbNotesBox.setSelectedIndex(nbNotesBox.getSelectedIndex() - 1);
	}

	/**
	 * Steps the count up by one only while it is below 8, even though the box lists values up to
	 * 28; from 8 upward the right arrow does nothing. Example: with 5 selected (index 4), the
	 * compositor receives 6 and the box moves to index 5.
	 */
	protected void increaseNbNotes() {
		Integer n = (Integer) nbNotesBox.getSelectedItem();
		if(n >= 8) return;
		compositor.velocityTypeName(n + 1);
		nbNotesBox.setSelectedIndex(nbNotesBox.getSelectedIndex() + 1);
	}

	/**
	 * Replaces the last chunk with a fresh one of the same type: backtrack removes it and the
	 * matching create call builds a new one. Any wheel movement, in either direction, does this.
	 * An empty piece is refused with a message. A type not listed in the switch leaves result
	 * null, so the message is shown and the piece is not touched.
	 */
	private void onMouseWheel(MouseWheelEvent e) {
		List pieces = compositor.getPieces();
		if(pieces.isEmpty()) {
			showMessage(
					"Empty piece. Please start with chunk, e.g. statement!", "MouseWheel");
			return;
		}
		Segment s = (Segment) pieces.get(pieces.size() - 1);
		int type = s.getType();
		// A rest is never regenerated. The wheel does nothing and no message is shown.
		if(type == Segment.REST) return;
		Segment result = null;
		stopPlayback();
		// drop the last chunk and generate a new one depending on its type
		switch(type) {
		case Segment.CONTINUATION:
			compositor.backtrack();
			result = compositor.createContinuation();
			break;
		case Segment.VARIATION:
			compositor.backtrack();
			result = compositor.createVariation();
			break;
		case Segment.STATEMENT:
			compositor.backtrack();
			result = compositor.createStatement();
			break;
		case Segment.ANSWER:
			compositor.backtrack();
			result = compositor.createAnswer();
			break;
		case Segment.CONCLUSION:
			compositor.backtrack();
			result = compositor.createConclusion();
			break;
		case Segment.ORIGINAL:
			compositor.backtrack();
			result = compositor.reuseOriginal();
			break;
		default:
			break;
		}
		// A null result means the create call found nothing; the message names the chunk type.
		if(result == null) {
			showMessage("could not find response for type " +
					Segment.nameOf(type), Segment.nameOf(type));
			return;
		}
		// updateChunkPanels is used rather than rebuildPanels, so the cards of all earlier chunks
		// are kept and only the tail is rebuilt.
		updateChunkPanels();
		playPanel(result);
	}

	/**
	 * Shows the error frame and also records a FailedAction with the current elapsed time, the
	 * action name and the text, so a refused action handled here appears in the compositor's
	 * trace.
	 */
	private void showMessage(final String message, String name) {
		createMessageFrame(message).setVisible(true);
		compositor.recordEvent(new FailedAction(
				compositor.elapsedTime(), name, message));

	}

	/**
	 * Each call replaces the messageFrame field with a new undecorated frame. The frame disposes
	 * itself when it loses focus.
	 */
	private JFrame createMessageFrame(String message) {
		if(messageFrame != null) {
			messageFrame.dispose();
		}
		messageFrame = new JFrame();
		JTextArea text = new JTextArea();
		text.setText(message);
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		text.setFont(new Font("Dialog", Font.BOLD, 28));
		text.setBackground(Color.red);
		messageFrame.getContentPane().add(text);
		messageFrame.setResizable(false);
		messageFrame.setUndecorated(true);
		// Being undecorated, the frame has no close button; it goes away on focus loss or when the
		// next message replaces it.
		messageFrame.addWindowFocusListener(new WindowFocusListener() {
			@Override
			public void windowLostFocus(WindowEvent e) {
				e.getWindow().dispose();
			}
			@Override
			public void windowGainedFocus(WindowEvent e) { }
		});
		// Centres an 800 by 100 frame on this panel's size. Example: with the panel at 1172 by
		// 900, the frame is placed at 186, 400.
		int w = 800;
		int h = 100;
		messageFrame.setLocation(getWidth()/2 - w/2, getHeight()/2 - h/2);
		messageFrame.setSize(w, h);
		return messageFrame;
	}

	/**
	 * The chunk actions share one order: stop playback, ask the compositor, show a message and
	 * stop on null, otherwise rebuild the grid and play the new chunk. The rebuild must come
	 * before playPanel, because playPanel finds the chunk's MelodyPanel through chunkPanels.
	 */
	final void createStatement() {
		stopPlayback();
		Segment chunk = compositor.createStatement();
		if(chunk == null) {
			showMessage("Could not build new statement in memory. Please enrich database (play something)!", "Statement");
			return;
		}
		rebuildPanels();
		playPanel(chunk);
	}

	/**
	 * Lets the user pick a phrase from memory in a modal dialog and appends it as a chunk through
	 * recordContinuation. An empty memory is refused with a message, and closing the dialog
	 * without a choice returns null and leaves the piece as it is.
	 */
	protected void createOriginalStatement() {
		stopPlayback();
		if(getMemory().getSequenceCount() == 0) {
			showMessage("Empty memory. Please enrich database (play something)!", "OriginalStatement");
			return;
		}
		JComponent panel = chooseOriginalDialog().showAndGetSelection();
		if(panel == null) {
			return;
		}
		// The selection is expected to be an OverlayPane wrapping a MelodyPanel; the phrase from
		// its score's getSelf goes through scaleRange(1.0F) before it is recorded.
		Phrase p = ((MelodyPanel) ((OverlayPane) panel).getContent()).getScore().getSelf();
		p.scaleRange(1.0F);
		Segment chunk = compositor.recordContinuation(p);
		rebuildPanels();
		playPanel(chunk);
	}

	/**
	 * Silences every chunk card, waits 50 ms on the calling thread, then starts the given
	 * segment's card. The segment must already have a card in chunkPanels, otherwise getChunkView
	 * throws a NullPointerException.
	 */
	private void playPanel(Segment segment) {
		stopChunks();
		try { Thread.sleep(50); } catch (InterruptedException e) {
			e.printStackTrace();
		}
		getChunkView(segment).play();
	}

	/**
	 * Relies on the MelodyPanel being child 0 of each card, which holds because createChunkPanel
	 * adds it before the header strip. Walks the map rather than the grid, so a card still in the
	 * map is stopped even if the grid no longer shows it.
	 */
	private void stopChunks() {
		for (JPanel panel : chunkPanels.values()) {
			MelodyPanel melodyPanel = (MelodyPanel) panel.getComponent(0);
			melodyPanel.stop();
		}
	}

	/**
	 * Modal dialog over this panel's window, moved 100 pixels right and 20 down and shrunk by the
	 * same amounts: a 1172 by 900 panel gives a 1072 by 880 dialog. The window cast expects the
	 * panel to sit in a JFrame.
	 */
	private MelodyDialog chooseOriginalDialog() {
		MelodyDialog dialog = new MelodyDialog(
				(JFrame) SwingUtilities.windowForComponent(this), "choose original melody", true, compositor);
		dialog.setLocation(100, 20);
		dialog.setSize(getWidth() - 100, getHeight() - 20);
		return dialog;
	}

	private VariableOrderModel<MusicElement, Integer> getMemory() {
		return compositor.getMemory();
	}

	/**
	 * Asks the compositor for a copy of the given chunk, refuses with a message when it gets null,
	 * otherwise rebuilds the grid and plays the copy. It does not call stopPlayback first;
	 * playPanel still silences the chunk cards.
	 */
	protected void copyChunk(final Segment chunk) {
		Segment segment = compositor.createCopy(chunk);
		if(segment == null) {
			showMessage("Cannot copy null chunk!", "CopyPaste");
			return;
		}
		rebuildPanels();
		playPanel(segment);
	}

	/**
	 * Appends a duplicate of the last chunk; a null result is reported as an empty piece.
	 */
	protected void repeatLastChunk() {
		stopPlayback();
		Segment chunk = compositor.duplicateLast();
		if(chunk == null) {
			showMessage("Empty piece. Please start with chunk, e.g. statement!", "RepeatLastChunk");
			return;
		}
		rebuildPanels();
		playPanel(chunk);
	}

	/**
	 * Removes the last chunk and rebuilds the grid; nothing is played afterwards.
	 */
	final void backtrack() {
		stopPlayback();
		compositor.backtrack();
		rebuildPanels();
	}

	final void createContinuation() {
		stopPlayback();
		Segment chunk = compositor.createContinuation();
		if(chunk == null) {
			showMessage("Could not generate a continuation. Please backtrack or play more !", "Continuation");
			return;
		}
		rebuildPanels();
		playPanel(chunk);
	}

	final void createAnswer() {
		compositor.canCreateAnswer();
		stopPlayback();
		Segment chunk = compositor.createAnswer();
		if(chunk == null) {
			showMessage("Could not generate an answer. Please backtrack or play more !", "Answer");
			return;
		}
		rebuildPanels();
		playPanel(chunk);
	}

	final void createVariation() {
		stopPlayback();
		Segment chunk = compositor.createVariation();
		if(chunk == null) {
			showMessage("Could not generate a variation. Please backtrack or play more !", "Variation");
			return;
		}
		rebuildPanels();
		playPanel(chunk);
	}

	final void createConclusion() {
		stopPlayback();
		Segment chunk = compositor.createConclusion();
		if(chunk == null) {
			showMessage("Could not generate a conclusion. Please backtrack or play more !", "Conclusion");
			return;
		}
		rebuildPanels();				
		playPanel(chunk);
	}

	/**
	 * Discards every card and builds a new one for each piece in order, so grid position i shows
	 * piece i. It is synchronized on the panel and stops all chunks before their cards are
	 * dropped. After updating the buttons it scrolls toward the row of the last chunk.
	 */
	final synchronized void rebuildPanels() {
		stopChunks();
		getChunkPanel().removeAll();
		chunkPanels.clear();
		List list = compositor.getPieces();
		for (Object object : list) {
			Segment chunk = (Segment) object;
			JPanel panel = createChunkPanel(chunk);
			getChunkPanel().add(panel);
			chunkPanels.put(chunk, panel);
		}
		updateButtons();
		if(!list.isEmpty()) {
			// Rows are taken as 300 pixels with four chunks each: with 9 pieces, 9/4 = 2 and the
			// view scrolls to y = 600.
			getChunkPanel().scrollRectToVisible(
					new Rectangle(0, (list.size()/4)*300, 300, 300));
		}
		repaint();
	}

	/**
	 * Keeps the longest leading run of grid cards that still belong to the same pieces, removes
	 * every card after it and builds cards for the remaining pieces. Example: grid A, B, C with
	 * pieces now A, B, D keeps A and B, drops C's card and adds one for D; removeStalePanels then
	 * erases C from the map.
	 */
	private void updateChunkPanels() {
		stopChunks();


		// remove panels at right place

		int i = 0;
		List buildMelody = compositor.getPieces();
		for (Object object : buildMelody) {
			Segment chunk = (Segment) object;
			JPanel panel2 = chunkPanels.get(chunk);
			// The comparison is by identity: the first piece whose mapped card is not the
			// component at the same grid index ends the shared prefix.
			JPanel panel = (JPanel) getChunkPanel().getComponent(i);

			if(panel2 == panel) {
				i++;
			} else {
				break;
			}
		}

		// Removing from the end keeps the indices of the kept cards unchanged.
		while (getChunkPanel().getComponentCount() > i) {
			getChunkPanel().remove(getChunkPanel().getComponentCount() - 1);
		}

		for (int j = i; j < buildMelody.size(); j++) {
			Segment chunk = (Segment) buildMelody.get(j);
			JPanel panel = createChunkPanel(chunk);
			getChunkPanel().add(panel);
			chunkPanels.put(chunk, panel);
		}
		// Without this step the map would keep cards of removed pieces, and stopChunks would go on
		// stopping them.
		removeStalePanels(buildMelody);

		updateButtons();
		repaint();
	}

	/**
	 * Recomputes each action button's enabled state from compositor predicates, so it must run
	 * after any change to the piece or the note count. Buttons left out of the strip by setActions
	 * are still updated, and their key bindings still work.
	 */
	final void updateButtons() {
		getStatementButton().setEnabled(compositor.canCreateStatement());
		getOriginalButton().setEnabled(compositor.hasOriginal());
		getRepeatButton().setEnabled(compositor.canBacktrack());
		getSendButton().setEnabled(compositor.isFinished());
		getContinuationButton().setEnabled(compositor.canContinue());
		getAnswerButton().setEnabled(compositor.canCreateAnswer());
		getVariationButton().setEnabled(compositor.canCreateVariation());
		getConclusionButton().setEnabled(compositor.canCreateConclusion());
		getRestButton().setEnabled(compositor.canDuplicateLast());
		getBacktrackButton().setEnabled(compositor.canRemoveLast());
		// Revalidation makes the grid lay out cards added or removed before this call.
		getChunkPanel().revalidate();
	}

	/**
	 * Copies the keys first so entries can be removed while walking the copy without touching the
	 * live key set. Membership uses the pieces list's contains, so it is decided by
	 * Segment.equals.
	 */
	private void removeStalePanels(List buildMelody) {
		List keys = new ArrayList(chunkPanels.keySet());
		for (int i = 0; i < keys.size(); i++) {
			if(!buildMelody.contains(keys.get(i))) {
				chunkPanels.remove(keys.get(i));
			}
		}
	}

	/**
	 * Builds the card for one chunk: a read-only MelodyPanel showing the chunk's statement in the
	 * chunk's colour, and a header with the type name and play, stop, copy and close buttons.
	 * Sizes come from the panel's current width: at 1172 pixels the melody is 293 by 200 and the
	 * card 285 by 200. The MelodyPanel must be added first, because stopChunks and getChunkView
	 * read child 0.
	 */
	private JPanel createChunkPanel(final Segment chunk) {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createLineBorder(Color.black));
		final MelodyPanel melodyPanel = new MelodyPanel();
		melodyPanel.setBackground(chunk.getColor());
		melodyPanel.setScrollBarVisible(false);
		melodyPanel.setPosition(0);
		melodyPanel.setScoreEditable(false);
		melodyPanel.setInfoVisible(false);
		// The compositor is cast to BasePlayer and serves as the player of every chunk card.
		melodyPanel.setPlayer((BasePlayer) compositor);
		melodyPanel.setMelody(chunk.getStatement().toScore());
		melodyPanel.setPreferredSize(new Dimension(getWidth()/4, 200));
		panel.add(melodyPanel, BorderLayout.CENTER);

		JPanel top = new JPanel();
		top.setPreferredSize(new Dimension(100, 25));
		JLabel label = new JLabel(chunk.getTypeName());
		label.setFont(new Font("Georgia", Font.BOLD, 14));
		label.setForeground(chunk.getColor());
		JButton testbutton = new JButton();
		testbutton.setIcon(new ImageIcon(getClass().getResource(
		"/Miror/images/chunk_play24.png")));
		testbutton.setPressedIcon(new ImageIcon(getClass().getResource(
		"/Miror/images/chunk_play24_pressed.png")));
		testbutton.setBorderPainted(false);
		testbutton.setPreferredSize(new Dimension(25, 25));
		// Stops any whole-piece chain, plays this chunk and records a PlayChunk event with the
		// chunk's 1-based position; a chunk no longer in the piece is recorded as 0, because
		// indexOf gives -1.
		testbutton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stopPlayback();
				melodyPanel.play();
				compositor.recordEvent(new IntAction(compositor.elapsedTime(), 
						"PlayChunk", indexOfChunk(chunk) + 1));
			}
		});
		JButton stopButton = new JButton();
		stopButton.setIcon(new ImageIcon(getClass().getResource(
		"/Miror/images/chunk_stop24.png")));
		stopButton.setPressedIcon(new ImageIcon(getClass().getResource(
		"/Miror/images/chunk_stop24_pressed.png")));
		stopButton.setBorderPainted(false);
		stopButton.setPreferredSize(new Dimension(25, 25));
		// Stops the whole-piece chain and this chunk, and records a StopChunk event with the same
		// 1-based position.
		stopButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stopPlayback();
				melodyPanel.stop();
				compositor.recordEvent(new IntAction(compositor.elapsedTime(), 
						"StopChunk", indexOfChunk(chunk) + 1));
			}
		});
		JButton closeButton = new JButton();
		closeButton.setIcon(new ImageIcon(getClass().getResource(
		"/Miror/images/chunk_close24.png")));
		closeButton.setPressedIcon(new ImageIcon(getClass().getResource(
		"/Miror/images/chunk_close24_pressed.png")));
		closeButton.setBorderPainted(false);
		closeButton.setPreferredSize(new Dimension(25, 25));
		// Removes the chunk from the piece at once but rebuilds the grid later through
		// invokeLater, so the card holding this button is torn down after the click has been
		// handled.
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stopPlayback();
				compositor.removePiece(chunk);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						rebuildPanels();
					}
				});
			}
		});
		JButton copyButton = new JButton();
		copyButton.setIcon(new ImageIcon(getClass().getResource(
		"/Miror/images/chunk_copy24.png")));
		copyButton.setPressedIcon(new ImageIcon(getClass().getResource(
		"/Miror/images/chunk_copy24_pressed.png")));
		copyButton.setBorderPainted(false);
		copyButton.setPreferredSize(new Dimension(25, 25));
		// The copy goes through copyChunk, which appends it to the piece and plays it.
		copyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				copyChunk(chunk);
			}
		});
		top.setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		top.add(label, constraints);
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		// Only the play button's column gets horizontal weight, and the button is anchored east in
		// it, so the four buttons sit together at the right with the label alone at the left.
		constraints.weightx = 1;
		constraints.anchor = GridBagConstraints.EAST;
		GridBagConstraints constraints2 = new GridBagConstraints();
		constraints2.gridx = 2;
		constraints2.gridy = 0;
		constraints2.anchor = GridBagConstraints.EAST;
		GridBagConstraints constraints3 = new GridBagConstraints();
		constraints3.gridx = 3;
		constraints3.gridy = 0;
		constraints3.anchor = GridBagConstraints.EAST;
		GridBagConstraints constraints4 = new GridBagConstraints();
		constraints4.gridx = 4;
		constraints4.gridy = 0;
		top.add(testbutton, constraints);
		top.add(stopButton, constraints2);
		top.add(copyButton, constraints3);
		top.add(closeButton, constraints4);
		panel.add(top, BorderLayout.NORTH);
		panel.setPreferredSize(new Dimension((getWidth()/4) - 8, 200));
		return panel;
	}

	/**
	 * Position of the chunk in the piece, or -1 when it is not there.
	 */
	protected int indexOfChunk(Segment chunk) {
		return compositor.getPieces().indexOf(chunk);
	}

	/**
	 * Silences every chunk and, when a whole-piece chain is pending, stops its TrackTask; the
	 * playing flag is left as it is.
	 */
	protected void stopPlayback() {
		stopChunks();
		if(playTask == null) {
			return;
		}
		playTask.stopTrack();
	}

	/**
	 * Creates the chunkPanels map, which every later grid operation needs, then places the control
	 * strip in row 0 and the scrolling chunk grid in row 1. Only the grid row has vertical weight,
	 * so extra height goes to the chunks.
	 */
	private void initLayout() {
		chunkPanels = new HashMap<Segment, JPanel>();
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.weighty = 1.0;
		gridBagConstraints3.gridwidth = 2;
		gridBagConstraints3.gridx = 0;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints2.ipadx = 5;
		gridBagConstraints2.ipady = 5;
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints2.gridy = 0;
		// This is the size getWidth reports before the panel is laid out, so the first chunk cards
		// are sized from a width of 1172.
		setSize(1172, 900);
		setPreferredSize(new Dimension(1172, 900));    
		setLayout(new GridBagLayout());
		setBackground(Color.white);
		add(getTopPanel(), gridBagConstraints2);
		add(getScrollPane(), gridBagConstraints3);
	}

	/**
	 * This method initializes topPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getTopPanel() {
		// Assigns noteCountLabel before adding the control panel, because getControlPanel places
		// that label.
		if (topPanel == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.gridwidth = 6;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridwidth = 4;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridy = 0;
			JLabel label = noteCountLabel = new JLabel();
			label.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/numberofnotes_label_black.png")));
			label.setOpaque(false);
			topPanel = new JPanel();
			topPanel.setPreferredSize(new Dimension(1172, 180));
			topPanel.setMinimumSize(new Dimension(1172, 180));
			topPanel.setLayout(new GridBagLayout());
			topPanel.setBackground(Color.white);
			// Action buttons go in row 0 and take all the weight; the control strip sits below in
			// row 1.
			topPanel.add(getActionPanel(), gridBagConstraints);
			topPanel.add(getControlPanel(), gridBagConstraints1);
		}
		return topPanel;
	}

	/**
	 * This method initializes continuationButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getContinuationButton() {
		// Like the other button getters, this builds the button on the first call and returns the
		// same instance afterwards; updateButtons and setActions rely on getting that one
		// instance.
		if (continuationButton == null) {
			continuationButton = new JButton();
			continuationButton.setPreferredSize(new Dimension(128, 128));
			continuationButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/continuation_normal.png")));
			continuationButton.setRolloverIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/continuation_over.png")));
			continuationButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/continuation_pressed.png")));
			continuationButton.setDisabledIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/continuation_disabled.png")));
			continuationButton.setMaximumSize(new Dimension(128, 128));
			continuationButton.setText("");
			continuationButton.setToolTipText("create a continuation");
			continuationButton.setMinimumSize(new Dimension(128, 128));
			continuationButton.setBorderPainted(false);
			continuationButton.setOpaque(false);
			continuationButton.setContentAreaFilled(false);
			continuationButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					createContinuation();
				}
			});
		}
		return continuationButton;
	}

	/**
	 * This method initializes answerButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getAnswerButton() {
		if (answerButton == null) {
			answerButton = new JButton();
			answerButton.setPreferredSize(new Dimension(128, 128));
			answerButton.setMaximumSize(new Dimension(128, 128));
			answerButton.setMinimumSize(new Dimension(128, 128));
			answerButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/answer_normal.png")));
			answerButton.setRolloverIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/answer_over.png")));
			answerButton.setToolTipText("create an answer");
			answerButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/answer_pressed.png")));
			answerButton.setDisabledIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/answer_disabled.png")));
			answerButton.setBorderPainted(false);
			answerButton.setOpaque(false);
			answerButton.setContentAreaFilled(false);
			answerButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					createAnswer();
				}
			});
		}
		return answerButton;
	}

	/**
	 * This method initializes scrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getScrollPane() {
		// Horizontal scrolling is turned off; the grid wraps into rows of four, so the piece grows
		// downward only.
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setPreferredSize(new Dimension(600, 500));
			scrollPane.setHorizontalScrollBarPolicy(
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPane.setViewportView(getChunkPanel());
		}
		return scrollPane;
	}

	/**
	 * This method initializes chunkPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getChunkPanel() {
		if (chunkPanel == null) {
			chunkPanel = new JPanel();
			chunkPanel.setBackground(Color.white);
			// Zero rows and four columns: any number of rows, four cards per row.
			GridLayout layout = new GridLayout(0, 4);
			chunkPanel.setLayout(layout);
			// Because the grid has its own wheel listener, wheel events over it come here instead
			// of scrolling the pane.
			chunkPanel.addMouseWheelListener(new MouseWheelListener() {
				@Override
				public void mouseWheelMoved(MouseWheelEvent e) {
					onMouseWheel(e);
				}
			});
		}
		return chunkPanel;
	}

	/**
	 * This method initializes variationButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getVariationButton() {
		if (variationButton == null) {
			variationButton = new JButton();
			variationButton.setPreferredSize(new Dimension(128, 128));
			variationButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/variation_normal.png")));
			variationButton.setRolloverIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/variation_over.png")));
			variationButton.setMaximumSize(new Dimension(128, 128));
			variationButton.setMinimumSize(new Dimension(128, 128));
			variationButton.setToolTipText("create a variation");
			variationButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/variation_pressed.png")));
			variationButton.setDisabledIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/variation_disabled.png")));
			variationButton.setBorderPainted(false);
			variationButton.setOpaque(false);
			variationButton.setContentAreaFilled(false);
			variationButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					createVariation();
				}
			});
		}
		return variationButton;
	}

	/**
	 * This method initializes backtrackButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBacktrackButton() {
		if (backtrackButton == null) {
			backtrackButton = new JButton();
			backtrackButton.setText("");
			backtrackButton.setPreferredSize(new Dimension(128, 128));
			backtrackButton.setMinimumSize(new Dimension(128, 128));
			backtrackButton.setMaximumSize(new Dimension(128, 128));
			backtrackButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/backtrack_normal.png")));
			backtrackButton.setRolloverIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/backtrack_over.png")));
			backtrackButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/backtrack_pressed.png")));
			backtrackButton.setToolTipText("backtrack");
			backtrackButton.setBorderPainted(false);
			backtrackButton.setOpaque(false);
			backtrackButton.setContentAreaFilled(false);
			backtrackButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					backtrack();
					getSendButton().setEnabled(compositor.isFinished());
				}
			});
		}
		return backtrackButton;
	}

	/**
	 * This method initializes nbNotesBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getNbNotesBox() {
		if (nbNotesBox == null) {
			nbNotesBox = new JComboBox();
			nbNotesBox.setName("Nb notes");
			nbNotesBox.setPreferredSize(new Dimension(40, 43));
			nbNotesBox.setBackground(new Color(51, 102, 255));
			// Items are the Integers 1 to 28; index 3 selects 4 notes at start.
			for (int i = 0; i < 28; i++) {
				nbNotesBox.addItem(i + 1);
			}
			nbNotesBox.setSelectedIndex(3);
			// The listener is added after the initial selection, so the starting value is not sent
			// to the compositor; later changes from the user, the arrow keys or onObjectParameter
			// all pass through it.
			nbNotesBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					compositor.velocityTypeName(
							(Integer) nbNotesBox.getSelectedItem());
					updateButtons();
				}
			});
		}
		return nbNotesBox;
	}

	/**
	 * This method initializes statementButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getStatementButton() {
		if (statementButton == null) {
			statementButton = new JButton();
			statementButton.setPreferredSize(new Dimension(128, 128));
			statementButton.setMaximumSize(new Dimension(128, 128));
			statementButton.setMinimumSize(new Dimension(128, 128));
			statementButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/statement_normal.png")));
			statementButton.setRolloverIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/statement_over.png")));
			statementButton.setDisabledIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/statement_disabled.png")));
			statementButton.setToolTipText("create a statement");
			statementButton.setBorderPainted(false);
			statementButton.setOpaque(false);
			statementButton.setContentAreaFilled(false);
			statementButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/statement_pressed.png")));
			statementButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					createStatement();
				}
			});
		}
		return statementButton;
	}

	/**
	 * This method initializes playAllButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getPlayAllButton() {
		if (playAllButton == null) {
			playAllButton = new JButton();
			playAllButton.setIcon(new ImageIcon(
					getClass().getResource("/Miror/images/playAll.png")));
			playAllButton.setPreferredSize(new Dimension(55, 45));
			playAllButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/playAll_pressed.png")));
			playAllButton.setBorderPainted(false);
			playAllButton.setOpaque(false);
			playAllButton.setToolTipText(
			"Play the whole piece. Press Shift Down to play at half speed");
			playAllButton.setContentAreaFilled(false);
			playAllButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Shift held on the click halves the tempo to 60; the chosen tempo is recorded
					// with the Play event.
					stopPlayback();
					playing = true;
					if((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
						tempo = 60;
					} else {
						tempo = 120;
					}
					playFrom(0);
					compositor.recordEvent(new IntAction(compositor.elapsedTime(), 
							"Play", tempo));
				}
			});
		}
		return playAllButton;
	}

	/**
	 * Silences the chunks and clears playTask, so later ticks are ignored and Stop All has nothing
	 * left to stop.
	 */
	public void onTaskStopped(int i) {
		stopChunks();
		playTask = null;
	}

	/**
	 * Plays chunk i and, unless it is the last, schedules a TrackTask that calls onTick for i + 1
	 * once chunk i's length in ticks at the current tempo has passed. Example with three chunks:
	 * playFrom(0) plays the first and schedules 1, that tick plays the second and schedules 2, and
	 * playFrom(2) plays the last and clears playing. An index past the end only scrolls.
	 */
	protected void playFrom(int i) {
		getChunkPanel().scrollRectToVisible(
				new Rectangle(0, (i/4)*300, 300, 300));
		List pieces = compositor.getPieces();
		if(pieces.size() <= i) {
			return;
		}
		Segment chunk = (Segment) pieces.get(i);
		// The time is read before playing, so the next chunk is timed from this chunk's start.
		long t = Midi.GetTime();
		MelodyPanel melodyPanel = getChunkView(chunk);
		if(melodyPanel != null) {
			melodyPanel.setTempo(tempo);
			melodyPanel.play();
		}
		int nexti = i + 1;
		if(nexti >= pieces.size()) {
			playing = false;
			return;
		}
		// playTask is replaced even when playing is false, but then nothing is scheduled.
		playTask = new TrackTask(this, nexti);
		t += chunk.getStatement().toTicks(tempo);
		if(playing) {
			compositor.ScheduleTask(playTask, t);
		}
	}

	private MelodyPanel getChunkView(final Segment chunk) {
		// Child 0 of the chunk's card is its MelodyPanel; a chunk with no card makes this throw.
		return (MelodyPanel) chunkPanels.get(chunk).getComponent(0);
	}

	public void onTick(TrackTask task, int index, long period) {		
		// Ticks from a task that is no longer the current one, after a stop or a new Play All, are
		// ignored.
		if(playTask != task) { return; }
		playFrom(index);
	}

	/**
	 * This method initializes actionPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getActionPanel() {
		// Columns 4 and 9 hold nothing, and an empty column takes no width in GridBagLayout, so
		// the nine buttons sit side by side in this order: statement, original, repeat,
		// continuation, answer, variation, conclusion, rest, backtrack.
		if (actionPanel == null) {
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = 1;
			gridBagConstraints13.fill = GridBagConstraints.BOTH;
			gridBagConstraints13.gridy = 0;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 2;
			gridBagConstraints12.fill = GridBagConstraints.BOTH;
			gridBagConstraints12.gridy = 0;
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.gridx = 3;
			gridBagConstraints18.fill = GridBagConstraints.BOTH;
			gridBagConstraints18.gridy = 0;
			GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
			gridBagConstraints19.gridx = 8;
			gridBagConstraints19.fill = GridBagConstraints.BOTH;
			gridBagConstraints19.gridy = 0;
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.gridx = 7;
			gridBagConstraints20.fill = GridBagConstraints.BOTH;
			gridBagConstraints20.gridy = 0;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.fill = GridBagConstraints.BOTH;
			gridBagConstraints21.gridy = 0;
			gridBagConstraints21.gridx = 6;
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.fill = GridBagConstraints.BOTH;
			gridBagConstraints22.gridy = 0;
			gridBagConstraints22.gridx = 5;
			GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
			gridBagConstraints27.gridx = 10;
			gridBagConstraints27.gridy = 0;
			GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
			gridBagConstraints29.gridx = 11;
			gridBagConstraints29.anchor = GridBagConstraints.CENTER;
			gridBagConstraints29.fill = GridBagConstraints.BOTH;
			gridBagConstraints29.weightx = 0.0;
			gridBagConstraints29.gridy = 0;
			actionPanel = new JPanel();
			actionPanel.setLayout(new GridBagLayout());
			actionPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			actionPanel.setBackground(Color.black);
			actionPanel.add(getStatementButton(), gridBagConstraints13);
			actionPanel.add(getOriginalButton(), gridBagConstraints12);
			actionPanel.add(getRepeatButton(), gridBagConstraints18);
			actionPanel.add(getContinuationButton(), gridBagConstraints22);
			actionPanel.add(getAnswerButton(), gridBagConstraints21);
			actionPanel.add(getVariationButton(), gridBagConstraints20);
			actionPanel.add(getConclusionButton(), gridBagConstraints19);
			actionPanel.add(getRestButton(), gridBagConstraints27);
			actionPanel.add(getBacktrackButton(), gridBagConstraints29);
		}
		return actionPanel;
	}

	/**
	 * This method initializes conclusionButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getConclusionButton() {
		if (conclusionButton == null) {
			conclusionButton = new JButton();
			conclusionButton.setPreferredSize(new Dimension(128, 128));
			conclusionButton.setMaximumSize(new Dimension(128, 128));
			conclusionButton.setMinimumSize(new Dimension(128, 128));
			conclusionButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/conclusion_normal.png")));
			conclusionButton.setRolloverIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/conclusion_over.png")));
			conclusionButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/conclusion_pressed.png")));
			conclusionButton.setDisabledIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/conclusion_disabled.png")));
			conclusionButton.setToolTipText("create a conclusion");
			conclusionButton.setBorderPainted(false);
			conclusionButton.setOpaque(false);
			conclusionButton.setContentAreaFilled(false);
			conclusionButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					createConclusion();
				}
			});
		}
		return conclusionButton;
	}

	/**
	 * Left to right by column: parameters, clear, record, memory label, spacer, play all, stop
	 * all, note count label, note box, save, load, send, traces and whole-piece view; columns 7
	 * and 8 hold nothing.
	 */
	private JPanel getControlPanel() {
		if (controlPanel == null) {
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints31.gridx = 0;
			gridBagConstraints31.gridy = 0;
			GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
			gridBagConstraints30.gridx = 15;
			gridBagConstraints30.gridy = 0;
			GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
			gridBagConstraints28.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints28.gridx = 1;
			gridBagConstraints28.gridy = 0;
			GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
			gridBagConstraints26.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints26.gridx = 14;
			gridBagConstraints26.gridy = 0;
			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			gridBagConstraints25.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints25.gridx = 4;
			gridBagConstraints25.gridy = 0;
			spacerLabel = new JLabel();
			// A run of spaces gives the spacer its width between the memory label and the play
			// buttons.
			spacerLabel.setText("           ");
			GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
			gridBagConstraints24.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints24.gridx = 3;
			gridBagConstraints24.anchor = GridBagConstraints.WEST;
			gridBagConstraints24.gridy = 0;
			// The initial text is replaced right away by updateMemoryLabel; clicking the label
			// opens a memory editor window.
			memoryLabel = new JLabel("0:0");
			memoryLabel.setForeground(Color.white);
			memoryLabel.setToolTipText("click to edit memory");
			memoryLabel.setFont(new Font("Georgia", Font.PLAIN, 14));
			memoryLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(final MouseEvent e) {
					showMemoryEditor();
				}
			});
			updateMemoryLabel();			
			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			gridBagConstraints23.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints23.gridx = 11;
			gridBagConstraints23.gridy = 0;
			GridBagConstraints gridBagConstraints171 = new GridBagConstraints();
			gridBagConstraints171.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints171.gridx = 13;
			gridBagConstraints171.gridy = 0;
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints17.gridx = 6;
			gridBagConstraints17.gridy = 0;
			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints16.fill = GridBagConstraints.BOTH;
			gridBagConstraints16.gridx = 5;
			gridBagConstraints16.gridy = 0;
			gridBagConstraints16.gridwidth = 1;
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
			gridBagConstraints15.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints15.fill = GridBagConstraints.BOTH;
			gridBagConstraints15.gridy = 0;
			gridBagConstraints15.gridx = 9;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.gridx = 10;
			controlPanel = new JPanel();
			controlPanel.setLayout(new GridBagLayout());
			controlPanel.setBackground(Color.black);
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints3.gridx = 2;
			gridBagConstraints3.gridy = 0;
			controlPanel.add(getRecordCheckBox(), gridBagConstraints3);
			controlPanel.add(getNbNotesBox(), gridBagConstraints1);
			controlPanel.add(noteCountLabel, gridBagConstraints15);
			controlPanel.add(getPlayAllButton(), gridBagConstraints16);
			controlPanel.add(getStopAllButton(), gridBagConstraints17);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints.gridx = 12;
			gridBagConstraints.gridy = 0;
			controlPanel.add(getLoadButton(), gridBagConstraints);
			controlPanel.add(getSendButton(), gridBagConstraints171);
			controlPanel.add(getSaveButton(), gridBagConstraints23);
			controlPanel.add(memoryLabel, gridBagConstraints24);
			controlPanel.add(spacerLabel, gridBagConstraints25);
			controlPanel.add(getTracesButton(), gridBagConstraints26);
			controlPanel.add(getClearButton(), gridBagConstraints28);
			controlPanel.add(getViewScoreButtonAction(), gridBagConstraints30);
			controlPanel.add(getParametersButton(), gridBagConstraints31);
		}
		return controlPanel;
	}

	private void showMemoryEditor() {
		createReviewFrame().setVisible(true);				
	}

	private JFrame createReviewFrame() {
		// Each click builds a new MemoryEditor, so several editor windows can be open at once.
		JFrame window = new MemoryEditor(compositor).getWindow();
		window.setSize(new Dimension(800, 500));
		return window;
	}

	private void updateMemoryLabel() {
		PhraseSelector m = compositor.getMemory();
		// Sequence count and event count of the memory, for example "Memory (12/50)".
		memoryLabel.setText("Memory (" + m.getSequenceCount()
				+ "/" + m.getEventCount() + ")");		
	}

	/**
	 * This method initializes repeatButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getRepeatButton() {
		if (repeatButton == null) {
			repeatButton = new JButton();
			repeatButton.setPreferredSize(new Dimension(128, 128));
			repeatButton.setMaximumSize(new Dimension(128, 128));
			repeatButton.setMinimumSize(new Dimension(128, 128));
			repeatButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/restate_normal.png")));
			repeatButton.setRolloverIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/restate_over.png")));
			repeatButton.setToolTipText("repeat the last chunk");
			repeatButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/restate_pressed.png")));
			repeatButton.setBorderPainted(false);
			repeatButton.setOpaque(false);
			repeatButton.setContentAreaFilled(false);
			repeatButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					repeatLastChunk();				
				}
			});
		}
		return repeatButton;
	}

	/**
	 * This method initializes originalButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getOriginalButton() {
		if (originalButton == null) {
			originalButton = new JButton();
			originalButton.setToolTipText("original statement");
			originalButton.setPreferredSize(new Dimension(128, 128));
			originalButton.setMinimumSize(new Dimension(128, 128));
			originalButton.setMaximumSize(new Dimension(128, 128));
			originalButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/original_normal.png")));
			originalButton.setRolloverIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/original_over.png")));
			originalButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/original_pressed.png")));
			originalButton.setBorderPainted(false);
			originalButton.setOpaque(false);
			originalButton.setContentAreaFilled(false);
			originalButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					createOriginalStatement();
				}
			});
		}
		return originalButton;
	}

	/**
	 * This method initializes stopAllButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getStopAllButton() {
		if (stopAllButton == null) {
			stopAllButton = new JButton();
			stopAllButton.setPreferredSize(new Dimension(55, 45));
			stopAllButton.setOpaque(false);
			stopAllButton.setContentAreaFilled(false);
			stopAllButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/stopAll.png")));
			stopAllButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/stopAll_pressed.png")));
			stopAllButton.setBorderPainted(false);
			stopAllButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Acts only while a whole-piece chain is pending; without a TrackTask nothing
					// is stopped or recorded.
					if(playTask == null) return;
					playTask.stopTrack();
					compositor.recordEvent(new IntAction(compositor.elapsedTime(), 
							"Stop", tempo));
				}
			});
		}
		return stopAllButton;
	}

	/**
	 * Builds a new bar with About, View and Options menus on each call. View and Options are
	 * cached instances, and a Swing component has one parent at a time, so only the latest bar
	 * keeps them.
	 */
	public JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(createAboutMenu());
		menuBar.add(getViewMenu());
		menuBar.add(getOptionsMenu());
		return menuBar;
	}

	private JMenu getViewMenu() {
		if (viewMenu == null) {
			viewMenu = new JMenu();
			viewMenu.setText("View");
			viewMenu.add(getViewPianoRollItem());
			viewMenu.add(getViewScoreItem());
		}
		return viewMenu;
	}

	private JMenu getOptionsMenu() {
		if (optionsMenu == null) {
			optionsMenu = new JMenu();
			optionsMenu.setText("Options");
			optionsMenu.add(getLoadParametersItem());
			optionsMenu.add(getResetItem());
		}
		return optionsMenu;
	}

	/**
	 * This method initializes loadParametersItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getLoadParametersItem() {
		if (loadParametersItem == null) {
			loadParametersItem = new JMenuItem();
			loadParametersItem.setText("load parameters");
			loadParametersItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					loadParameters();
				}
			});
		}
		return loadParametersItem;
	}

	/**
	 * This method initializes resetItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getResetItem() {
		if (resetItem == null) {
			resetItem = new JMenuItem();
			resetItem.setText("reset to default actions");
			resetItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					resetToDefaultActions();
				}
			});
		}
		return resetItem;
	}    

	/**
	 * Same nine buttons in the same order as the initial strip, placed in consecutive columns from
	 * 0.
	 */
	protected void resetToDefaultActions() {
		setActions(Arrays.asList("statement", "originalStatement",
				"repeatLast", "continuation", "answer", "variation",
				"conclusion", "rest", "deleteLast"));
	}

	/**
	 * Each line of the chosen file names one action button for setActions. Cancelling the dialog
	 * leaves the strip unchanged, and so does a read error, which is only printed.
	 */
	protected void loadParameters() {
		File file = FileDialogs.showFileDialogEndingWith("parameters", ".txt");
		if(file == null) return;
		try {
			setActions(FileDialogs.readLines(file));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the action strip from a list of names, matched case-insensitively, giving each
	 * recognised name the next column. Unknown names are printed and take no column. A name listed
	 * twice moves the same button, since adding a component removes it from its current parent
	 * first, so only its later column holds it. Buttons left out are hidden but keep their key
	 * bindings and enabled-state updates.
	 */
	protected void setActions(List<String> actions) {
		actionPanel.removeAll();
		int x = 0;
		for (String c : actions) {
			if(c.equalsIgnoreCase("statement")) {
				actionPanel.add(getStatementButton(),
						createConstraints(x++));
			} else if(c.equalsIgnoreCase("originalStatement")) {
				actionPanel.add(getOriginalButton(),
						createConstraints(x++));
			} else if(c.equalsIgnoreCase("repeatLast")) {
				actionPanel.add(getRepeatButton(),
						createConstraints(x++));
			} else if(c.equalsIgnoreCase("continuation")) {
				actionPanel.add(getContinuationButton(),
						createConstraints(x++));
			} else if(c.equalsIgnoreCase("answer")) {
				actionPanel.add(getAnswerButton(),
						createConstraints(x++));
			} else if(c.equalsIgnoreCase("variation")) {
				actionPanel.add(getVariationButton(),
						createConstraints(x++));
			} else if(c.equalsIgnoreCase("conclusion")) {
				actionPanel.add(getConclusionButton(),
						createConstraints(x++));
			} else if(c.equalsIgnoreCase("rest")) {
				actionPanel.add(getRestButton(),
						createConstraints(x++));
			} else if(c.equalsIgnoreCase("deleteLast")) {
				actionPanel.add(getBacktrackButton(),
						createConstraints(x++));
			} else {
				System.out.println("Invalid command: " + c);
			}
		}
		actionPanel.invalidate();
		actionPanel.revalidate();
		repaint();
	}

	/**
	 * One cell in row 0 at column x, filling its cell both ways.
	 */
	private GridBagConstraints createConstraints(int x) {
		GridBagConstraints g = new GridBagConstraints();
		g.fill = GridBagConstraints.BOTH;
		g.gridy = 0;
		g.gridx = x;
		return g;
	}

	/**
	 * This method initializes viewScoreItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getViewScoreItem() {
		if (viewScoreItem == null) {
			viewScoreItem = new JMenuItem();
			viewScoreItem.setText("view input score");
			// Ctrl+S opens a new score display window on each use.
			viewScoreItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK, false));
			viewScoreItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					openGuidoScore();
				}
			});
		}
		return viewScoreItem;
	}

	protected void openGuidoScore() {
		GuidoScoreDisplayApp app = new GuidoScoreDisplayApp();
		InteractorFrame frame = new InteractorFrame(app);
		frame.setVisible(true);
	}

	private PianoRollApp createPianoRoll(String title) {
		PianoRollApp pianoRollApp = new PianoRollApp(title);
		return pianoRollApp;
	}

	/**
	 * Opens a piano roll titled User input with its score part collapsed, at the top left,
	 * spanning the full screen width and half its height: a 1920 by 1080 screen gives 1920 by 540.
	 */
	final void showInputPianoRoll() {
		InteractorFrame frame = new InteractorFrame(
				createPianoRoll("User input"));
		frame.collapseScore();
		frame.setInteractorBackground(ScoreRollPanel.pinkColor());
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		frame.setLocation(0, 0);
		frame .setSize((int) d.getWidth(), (int) (d.getHeight()/2));
		frame.setVisible(true);
	}    

	/**
	 * This method initializes viewPianoRollItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getViewPianoRollItem() {
		if (viewPianoRollItem == null) {
			viewPianoRollItem = new JMenuItem();
			viewPianoRollItem.setText("view input pianoroll");
			viewPianoRollItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK, false));
			viewPianoRollItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showInputPianoRoll();
				}
			});
		}
		return viewPianoRollItem;
	}

	private JMenu createAboutMenu() {
		JMenu aboutMenu = new JMenu();
		aboutMenu.setText("About");
		aboutMenu.add(createAboutItem());
		return aboutMenu;
	}

	private JMenuItem createAboutItem() {
		JMenuItem aboutItem = new JMenuItem();
		aboutItem.setText("About");
		aboutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false));
		aboutItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JDialog aboutDialog = createAboutDialog();
				aboutDialog.pack();
				aboutDialog.setVisible(true);
			}
		});
		return aboutItem;
	}

	/**
	 * The preferred size is set as well, so the pack call in the About item's handler keeps the
	 * dialog at 600 by 700.
	 */
	final JDialog createAboutDialog() {
		JDialog jDialog = new JDialog();
		jDialog.setTitle("About");
		jDialog.setPreferredSize(new Dimension(600, 700));
		jDialog.setSize(new Dimension(600, 700));
		jDialog.setContentPane(createAboutPanel());
		return jDialog;
	}

	private JPanel createAboutPanel() {
		JPanel jPanel = new JPanel();
		jPanel.setLayout(new BorderLayout());
		jPanel.add(new JLabel(""), BorderLayout.CENTER);
		String text = MirorPridavo.aboutText();
		TextArea textArea = new TextArea(text);
		textArea.setEditable(false);
		// Added without a constraint, which BorderLayout treats as CENTER, so the text area takes
		// the empty label's place in the layout.
		jPanel.add(textArea);
		return jPanel;
	}    

	/**
	 * This method initializes restButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getRestButton() {
		if (restButton == null) {
			restButton = new JButton();
			restButton.setMaximumSize(new Dimension(128, 128));
			restButton.setOpaque(false);
			restButton.setPreferredSize(new Dimension(128, 128));
			restButton.setToolTipText("rest");
			restButton.setBorderPainted(false);
			restButton.setContentAreaFilled(false);
			restButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/pause_normal.png")));
			restButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/pause_pressed.png")));
			restButton.setDisabledIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/pause_disabled.png")));
			restButton.setRolloverIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/pause_over.png")));
			restButton.setText("");
			restButton.setMinimumSize(new Dimension(128, 128));
			restButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					addRest();
				}
			});
		}
		return restButton;
	}    

	/**
	 * A rest cannot start the piece; otherwise one is appended and the grid rebuilt, with nothing
	 * played.
	 */
	protected void addRest() {
		stopPlayback();
		if(compositor.getPieces().isEmpty()) {
			showMessage("Cannot start piece by a rest. Please start with chunk, e.g. statement!", "Rest");
			return;
		}
		compositor.createRest();
		rebuildPanels();								
	}

	/**
	 * This method initializes sendButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	final JButton getSendButton() {
		if (sendButton == null) {
			sendButton = new JButton();
			sendButton.setOpaque(false);
			sendButton.setEnabled(false);
			sendButton.setBorderPainted(false);
			sendButton.setContentAreaFilled(false);
			sendButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/send.png")));
			sendButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/send_pressed.png")));
			sendButton.setToolTipText("sends the created piece to the server");
			sendButton.setPreferredSize(new Dimension(55, 45));
			sendButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Clicking only disables the button again; it is re-enabled through
					// updateButtons or the shouldEnd event when the compositor reports the piece
					// finished.
					sendButton.setEnabled(false);
				}
			});
		}
		return sendButton;
	}

	/**
	 * This method initializes saveButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton();
			saveButton.setOpaque(false);
			saveButton.setBorderPainted(false);
			saveButton.setContentAreaFilled(false);
			saveButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/save_normal.png")));
			saveButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/save_pressed.png")));
			saveButton.setToolTipText(
					"save the created piece as MIDI, mp3 as well as the trace on the local machine");
			saveButton.setPreferredSize(new Dimension(55, 45));
			saveButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Saving is left entirely to the compositor.
					compositor.savePiece();
				}
			});
		}
		return saveButton;
	}

	/**
	 * This method initializes tracesButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getTracesButton() {
		if (tracesButton == null) {
			tracesButton = new JButton();
			tracesButton.setOpaque(false);
			tracesButton.setToolTipText(
					"vizualise the trace of the creation process");
			tracesButton.setBorderPainted(false);
			tracesButton.setContentAreaFilled(false);
			tracesButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/traces.png")));
			tracesButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/traces_pressed.png")));
			tracesButton.setPreferredSize(new Dimension(55, 45));
			tracesButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					getTraceFrame().setVisible(true);
				}
			});
		}
		return tracesButton;
	}    

	protected JFrame getTraceFrame() {
		// One TraceViewer frame is built on first use; later clicks show the same frame again.
		if(traceFrame == null) {
			traceFrame = new TraceViewer(compositor).createFrame();
		}
		return traceFrame;
	}

	/**
	 * This method initializes clearButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getClearButton() {
		if (clearButton == null) {
			clearButton = new JButton();
			clearButton.setOpaque(false);
			clearButton.setToolTipText(
			"Starts a new compo session with same user and same memory: clears the piece and the trace");
			clearButton.setBorderPainted(false);
			clearButton.setContentAreaFilled(false);
			clearButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/clear_normal.png")));
			clearButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/clear_pressed.png")));
			clearButton.setPreferredSize(new Dimension(55, 45));
			clearButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// A blank compositor makes this a no-op. Otherwise the user must confirm with
					// Yes before compositor.reload runs and the grid is rebuilt from the
					// compositor's pieces.
					if(compositor.isBlank()) {
						return;
					}
					int option = JOptionPane.showConfirmDialog(
							(JFrame) SwingUtilities.windowForComponent(
									CompositionPanel.this),
									"This will erase the piece and trace\n" +
									"Are you sure you want to start a new piece?",
									"Warning", JOptionPane.YES_NO_OPTION);
					if(option != JOptionPane.YES_OPTION) {
						return;
					}
					compositor.reload();
					rebuildPanels();
				}

			});
		}
		return clearButton;
	}

	/**
	 * This method initializes viewScoreButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getViewScoreButtonAction() {
		if (viewScoreButton == null) {
			viewScoreButton = new JButton();
			viewScoreButton.setOpaque(false);
			viewScoreButton.setToolTipText("Display whole piece");
			viewScoreButton.setBorderPainted(false);
			viewScoreButton.setContentAreaFilled(false);
			viewScoreButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/see_score_normal.png")));
			viewScoreButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/see_score_pressed.png")));
			viewScoreButton.setPreferredSize(new Dimension(55, 45));
			viewScoreButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					showWholePiece();
				}
			});
		}
		return viewScoreButton;
	}    

	/**
	 * Shows the melody from compositor.buildMelody in a new 800 by 500 window, with the
	 * compositor's highlights and the compositor as player, then records a DisplayWholePiece
	 * event.
	 */
	protected void showWholePiece() {
		ScoreView scoreRollPanel = new ScoreView();
		scoreRollPanel.setScrollBarVisible(false);
		scoreRollPanel.setMelody(compositor.buildMelody());
		scoreRollPanel.setPlayer((BasePlayer) compositor);
		scoreRollPanel.setBackground(Color.white);
		scoreRollPanel.setHighlights(compositor.getHighlights());
		JFrame frame = scoreRollPanel.createWindow();
		frame.setSize(800, 500);
		frame.setVisible(true);
		compositor.recordEvent(new Action(compositor.elapsedTime(),
				"DisplayWholePiece"));
	}

	/**
	 * This method initializes parametersButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getParametersButton() {
		if (parametersButton == null) {
			parametersButton = new JButton();
			parametersButton.setOpaque(false);
			parametersButton.setToolTipText("Sets some advanced paramters");
			parametersButton.setBorderPainted(false);
			parametersButton.setContentAreaFilled(false);
			parametersButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/parameters_normal.png")));
			parametersButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/parameters_pressed.png")));
			parametersButton.setPreferredSize(new Dimension(55, 45));
			parametersButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					getParametersFrame().setVisible(true);
				}
			});
		}
		return parametersButton;
	}    

	protected Component getParametersFrame() {
		// Built once, with its top-left corner at the panel's centre: 586, 450 for a 1172 by 900
		// panel.
		if(parametersFrame == null) {
			parametersFrame = new CompoParametersPanel(compositor).createFrame();
			parametersFrame.setLocation(getWidth()/2, getHeight()/2);
		}
		return parametersFrame;
	}

	@Override
	public void onChanged() {
		updateMemoryLabel();
		updateButtons();
	}

	@Override
	public boolean canClose() {
		if(getSendButton().isEnabled()) {
			JOptionPane.showConfirmDialog(
					(JFrame) SwingUtilities.windowForComponent(CompositionPanel.this),
					"You did not send the last create piece\n" +
					"Do you want to send it before closing?",
			"Warning", JOptionPane.YES_NO_OPTION);
		} else {
			int option = JOptionPane.showConfirmDialog(
					(JFrame) SwingUtilities.windowForComponent(CompositionPanel.this),
					"You did not finish the piece\n" +
					"Are you sure you want to stop?",
			"Warning", JOptionPane.YES_NO_OPTION);
			if(option != JOptionPane.YES_OPTION) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onObjectParameter(String eventName, Object value) {
		super.onObjectParameter(eventName, value);
		if(eventName.equalsIgnoreCase("shouldEnd")) {
			getSendButton().setEnabled(compositor.isFinished());
		}
		if(eventName.equalsIgnoreCase("rebuild")) {
			rebuildPanels();
		}
		if(eventName.equalsIgnoreCase("nbNotes")) {
			getNbNotesBox().setSelectedItem(compositor.getNbNotes());
		}
	}

	/**
	 * This method initializes loadButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getLoadButton() {
		if (loadButton == null) {
			loadButton = new JButton();
			loadButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Loading is left to compositor.refresh; the grid changes only when a later
					// rebuild event or call arrives.
					compositor.refresh();
				}
			});
			loadButton.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/load_normal.png")));
			loadButton.setPressedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/load_pressed.png")));
			loadButton.setToolTipText(
					"load a created piece and the trace on the local machine");
			loadButton.setPreferredSize(new Dimension(55, 45));
			loadButton.setOpaque(false);
			loadButton.setContentAreaFilled(false);
			loadButton.setBorderPainted(false);
		}
		return loadButton;
	}
	/**
	 * This method initializes recordCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getRecordCheckBox() {
		if (recordCheckBox == null) {
			recordCheckBox = new JCheckBox();
			recordCheckBox.setSelectedIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/record.png")));
			recordCheckBox.setIcon(new ImageIcon(getClass().getResource(
			"/Miror/images/norecord.png")));
			// setSelected below fires no action event, so the compositor is not told the initial
			// selected state; only user clicks reach setPlaying.
			recordCheckBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					compositor.setPlaying(recordCheckBox.isSelected());
				}
			});
			recordCheckBox.setSelected(true);
			recordCheckBox.setToolTipText("enables/disables input recording");
			recordCheckBox.setFont(new Font("Georgia", Font.PLAIN, 14));
			recordCheckBox.setBackground(Color.BLACK);
			recordCheckBox.setForeground(Color.white);
		}
		return recordCheckBox;
	}

}
