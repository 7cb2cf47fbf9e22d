/*
 * Tests the compo window against a live PolyphonicContinuator that has learned two eight-note
 * phrases before each test. openCompo clicks the settings panel's compo button and takes the
 * CompositionPanel from the visible JFrame that holds one. It then adds that panel's compositor to
 * apps, so close releases it along with the continuator and any receivers. Keyboard commands are
 * run as entries of the panel's action map. Buttons are found by their exact tooltip text through
 * a recursive component search. After each test every window is disposed on the Swing thread
 * before the MidiShare applications are released.
 */
package compo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import MusES.player.BasePlayer;
import ctor.PolyphonicContinuator;
import ctor.SettingsPanel;
import grame.midishare.Midi;
import seldevik.Melody;
import seldevik.MelodyPanel;
import seldevik.MusicElement;
import seldevik.Note;
import seldevik.OverlayPane;
import seldevik.Score2;
import seldevik.ScoreView;

/**
 * K1-K5: the compo window opened from a live continuator's settings panel, composing, playing,
 * saving/loading the trace, parameters and the whole-piece score.
 */
public class CompositionJobsTest {

	/**
	 * Each test gets its own folder, which is deleted after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private PolyphonicContinuator live;
	/**
	 * Every BasePlayer a test creates or opens; close releases each of them.
	 */
	private final List<BasePlayer> apps = new ArrayList<BasePlayer>();

	/** Two phrases learned by a live continuator, as after a user played them. */
	@Before
	public void learnPhrases() {
		live = new PolyphonicContinuator();
		live.setTranspose(false);
		// The two phrases share pitches such as 64, 65 and 67, so the memory holds links between
		// them.
		live.learnPhrase(melody(60, 62, 64, 65, 67, 65, 64, 62));
		live.learnPhrase(melody(67, 69, 71, 72, 71, 69, 67, 64));
		// Added so close releases the continuator's MidiShare application.
		apps.add(live);
	}

	@After
	public void close() throws Exception {
		// Disposes every window, including the compo window and any dialogs, on the Swing thread
		// before the players are released.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
		for (BasePlayer p : apps) p.release();
	}

	/**
	 * The i-th key gets 1 + 0.5·i as its second Note argument and 0.5 as its third, so eight keys
	 * run from 1 to 4.5. refreshRange is called once, after all the notes are inserted.
	 */
	private static Melody melody(int... keys) {
		Melody m = new Melody();
		for (int i = 0; i < keys.length; i++) m.insertSorted(new Note(keys[i], 1f + i * 0.5f, 0.5f, 100));
		m.refreshRange();
		return m;
	}

	/** Clicks the settings panel's compo button and returns the compo window's panel. */
	private CompositionPanel openCompo() throws Exception {
		// The settings panel is never shown: only its button's click is needed to open the compo
		// window.
		SettingsPanel settings = new SettingsPanel(live);
		AbstractButton compo = find(settings, AbstractButton.class, "opens MIROR-COMPO on the current state of the memory");
		SwingUtilities.invokeAndWait(compo::doClick);
		CompositionPanel[] panel = new CompositionPanel[1];
		// Scans every visible JFrame; if more than one holds a CompositionPanel, the last one
		// found is kept.
		SwingUtilities.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isVisible() && f instanceof JFrame) {
					CompositionPanel p = find(((JFrame) f).getContentPane(), CompositionPanel.class, null);
					if (p != null) panel[0] = p;
				}
		});
		assertNotNull("compo window shown", panel[0]);
		// Registers the compositor so close releases it too.
		apps.add(panel[0].compositor);
		return panel[0];
	}

	/**
	 * Depth-first search that returns the first component of the given type whose tooltip equals
	 * tip. Any tooltip matches when tip is null, and null is returned when nothing matches.
	 */
	private static <T> T find(Container c, Class<T> type, String tip) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (tip == null || tip.equals(((JComponent) child).getToolTipText())))
				return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type, tip);
				if (t != null) return t;
			}
		}
		return null;
	}

	/**
	 * Runs the action registered under that name in the panel's action map on the Swing thread,
	 * and waits for it to finish.
	 */
	private static void key(CompositionPanel panel, String key) throws Exception {
		SwingUtilities.invokeAndWait(() -> panel.getActionMap().get(key)
				.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, key)));
	}

	/**
	 * Wraps a copy of the events in a Score2 and returns the pitches of its chord as a set, so
	 * repeats and order are dropped.
	 */
	private static Set<Integer> pitches(List<? extends MusicElement> events) {
		return new HashSet<Integer>(new Score2(new ArrayList<MusicElement>(events)).getChord().getPitches());
	}

	/**
	 * Union of the pitches over every sequence in the compositor's memory.
	 */
	private Set<Integer> memoryPitches(Compositor c) {
		Set<Integer> keys = new HashSet<Integer>();
		for (List<MusicElement> seq : c.getMemory().getSequences()) keys.addAll(pitches(seq));
		return keys;
	}

	@Test(timeout = 60000)
	public void testK1OpensCompoWindowFromLivePhrases() throws Exception {
		CompositionPanel panel = openCompo();
		Compositor c = panel.compositor;
		// Both learned phrases reach the compositor, with the same pitches in the same order.
		assertEquals(2, c.getMemory().getSequenceCount());
		for (int i = 0; i < 2; i++)
			assertEquals(live.getPhrases().get(i).getPitches(), c.getPhrases().get(i).getPitches());
		assertTrue(((JFrame) SwingUtilities.getWindowAncestor(panel)).getTitle().startsWith("Unknown/"));
	}

	@Test(timeout = 60000)
	public void testK2StatementAndContinuationAddChunksFromMemory() throws Exception {
		CompositionPanel panel = openCompo();
		Compositor c = panel.compositor;
		key(panel, "s");
		key(panel, "c");
		List<Segment> chunks = c.getPieces();
		assertEquals(2, chunks.size());
		assertEquals(Segment.STATEMENT, chunks.get(0).getType());
		assertEquals(Segment.CONTINUATION, chunks.get(1).getType());
		Set<Integer> learned = memoryPitches(c);
		for (Segment s : chunks) {
			Set<Integer> keys = pitches(s.getStatement().getEvents());
			assertFalse(keys.isEmpty());
			// Each chunk may use only pitches that occur in the learned phrases.
			assertTrue(keys + " in " + learned, learned.containsAll(keys));
		}
		// A wheel move whose regeneration failed leaves the piece a chunk shorter than the grid;
		// the next wheel move regenerates the last chunk and leaves one panel per chunk.
		key(panel, "c");
		// A third chunk is added and then backtracked, which sets up the shortened piece the
		// comment above describes.
		c.backtrack();
		// The grid is the grandparent of the first MelodyPanel.
		Container grid = find(panel, MelodyPanel.class, null).getParent().getParent();
		// A single downward unit of wheel scrolling at (5, 5) on the grid, dispatched on the Swing
		// thread.
		SwingUtilities.invokeAndWait(() -> grid.dispatchEvent(new MouseWheelEvent(grid, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
		assertEquals(2, c.getPieces().size());
		assertEquals(2, grid.getComponentCount());
	}

	@Test(timeout = 60000)
	public void testK2OriginalStatementTakesClickedMelody() throws Exception {
		// the dialog opens on the most recent melody first, though it has the fewest notes
		live.learnPhrase(melody(60, 64, 67));
		CompositionPanel panel = openCompo();
		// invokeLater returns at once, so the test thread can look for the dialog while the click
		// is still being handled.
		SwingUtilities.invokeLater(find(panel, AbstractButton.class, "original statement")::doClick);
		MelodyDialog dialog = null;
		// Polls up to 200 times, 50 ms apart, for about 10 s.
		for (int i = 0; i < 200 && dialog == null; i++) {
			for (Window w : Window.getWindows())
				if (w.isVisible() && w instanceof MelodyDialog) dialog = (MelodyDialog) w;
			Thread.sleep(50);
		}
		assertNotNull("melody dialog", dialog);
		// The listed melodies are panes over melody panels: clicking one picks it.
		OverlayPane pane = find(dialog.getContentPane(), OverlayPane.class, null);
		List<Integer> picked = ((MelodyPanel) pane.getContent()).getScore().getChord().getPitches();
		assertEquals(List.of(60, 64, 67), picked);
		MelodyDialog d = dialog;
		SwingUtilities.invokeAndWait(() -> d.mouseClicked(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		// An empty task queued behind the click's events, so they have all been handled before the
		// pieces are read.
		SwingUtilities.invokeAndWait(() -> { });
		List<Segment> chunks = panel.compositor.getPieces();
		assertEquals(1, chunks.size());
		assertEquals(Segment.ORIGINAL, chunks.get(0).getType());
		assertEquals(picked, chunks.get(0).getStatement().getChord().getPitches());
	}

	/** Before anything is played the memory is empty: the window still opens, with nothing to build. */
	@Test(timeout = 60000)
	public void testK1OpensOnEmptyMemory() throws Exception {
		// reset2 empties the memory, as the next assertion checks.
		live.reset2();
		CompositionPanel panel = openCompo();
		assertEquals(0, panel.compositor.getMemory().getSequenceCount());
		assertFalse(find(panel, AbstractButton.class, "create a statement").isEnabled());
		// With nothing learned, createStatement returns null rather than an empty chunk.
		assertEquals(null, panel.compositor.createStatement());
	}

	@Test(timeout = 60000)
	public void testK3PlayAllSendsEveryChunkToConnectedApplication() throws Exception {
		CompositionPanel panel = openCompo();
		Compositor c = panel.compositor;
		c.velocityTypeName(2);
		key(panel, "s");
		key(panel, "c");
		List<Integer> received = new ArrayList<Integer>();
		BasePlayer out = new BasePlayer("K3 receiver") {
			@Override
			public synchronized void ReceiveAlarm(long ev) {
				// The chunk views also send their beat click (keys 110 and 120): melody notes only.
				boolean on = Midi.GetType(ev) == Midi.typeNote || (Midi.GetType(ev) == Midi.typeKeyOn && Midi.GetField(ev, 1) > 0);
				if (on && Midi.GetField(ev, 0) < 110)
					synchronized (received) { received.add(Midi.GetField(ev, 0)); }
				// Each event is handed back to MidiShare after its fields are read.
				Midi.FreeEv(ev);
			}
		};
		apps.add(out);
		c.connectTo(out);
		List<Integer> expected = new ArrayList<Integer>();
		// Expected order: each chunk's pitches, chunk after chunk, in the piece's order.
		for (Segment s : c.getPieces()) expected.addAll(s.getStatement().getChord().getPitches());
		// Waits at most 8 s, and stops early once as many keys as expected have arrived.
		long end = System.currentTimeMillis() + 8000;
		AbstractButton playAll = find(panel, AbstractButton.class, "Play the whole piece. Press Shift Down to play at half speed");
		SwingUtilities.invokeAndWait(playAll::doClick);
		while (System.currentTimeMillis() < end) {
			synchronized (received) { if (received.size() >= expected.size()) break; }
			Thread.sleep(50);
		}
		// Only the first expected.size() received keys are compared, so anything played afterwards
		// is ignored, while too few keys fail the check.
		synchronized (received) { assertEquals(expected, received.subList(0, Math.min(received.size(), expected.size()))); }
	}

	@Test(timeout = 60000)
	public void testK3RecordCheckboxTogglesInputLearning() throws Exception {
		CompositionPanel panel = openCompo();
		Compositor c = panel.compositor;
		BasePlayer keys = new BasePlayer("K3 keyboard");
		apps.add(keys);
		keys.connectTo(c);
		// The first click turns recording off; the second click below turns it back on.
		SwingUtilities.invokeAndWait(panel.recordCheckBox::doClick);
		play(keys);
		// Two is the count of the phrases learned in learnPhrases.
		assertEquals("record off: nothing learned", 2, c.getMemory().getSequenceCount());
		SwingUtilities.invokeAndWait(panel.recordCheckBox::doClick);
		play(keys);
		assertEquals("record on: the phrase is learned", 3, c.getMemory().getSequenceCount());
	}

	/** Three notes, then the interactor's hold time so the phrase is flushed. */
	private static void play(BasePlayer keys) throws InterruptedException {
		for (int key : new int[] { 60, 64, 67 }) {
			keys.sendNote(key, 100, 100);
			Thread.sleep(150);
		}
		// The final 900 ms wait lets the phrase end and be flushed into memory.
		Thread.sleep(900);
	}

	@Test(timeout = 60000)
	public void testK4SavedTraceLoadsBackIntoSameChunks() throws Exception {
		CompositionPanel panel = openCompo();
		Compositor c = panel.compositor;
		key(panel, "s");
		key(panel, "c");
		key(panel, "c");
		// What a chunk's close button does: the trace then holds a Remove.
		c.removePiece(c.getPieces().get(1));
		List<String> before = new ArrayList<String>();
		for (Segment s : c.getPieces()) before.add(s.getTypeName() + " " + s.getStatement().getEvents());
		// savePiece writes under ./savedPieces after a file dialog: the trace it writes is traceText.
		File trc = tmp.newFile("piece.trc");
		// Writes traceText straight to the temp file, which avoids the save dialog.
		try (PrintWriter w = new PrintWriter(trc)) { w.append(c.traceText()); }

		// invokeLater because the click opens a file chooser that must be answered from the test
		// thread.
		SwingUtilities.invokeLater(find(panel, AbstractButton.class, "load a created piece and the trace on the local machine")::doClick);
		JFileChooser chooser = waitForChooser();
		// Selects the trace file and approves it on the Swing thread, which closes the chooser and
		// starts the load.
		SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(trc); chooser.approveSelection(); });
		// Drains the events that the load queued before the pieces are read.
		SwingUtilities.invokeAndWait(() -> { });
		List<String> after = new ArrayList<String>();
		for (Segment s : c.getPieces()) after.add(s.getTypeName() + " " + s.getStatement().getEvents());
		assertEquals(before, after);
		// Loading rebuilds the chunks without adding the trace's material to memory, which keeps
		// two sequences.
		assertEquals(2, c.getMemory().getSequenceCount());
	}

	/**
	 * Looks through visible dialogs for a JFileChooser up to 200 times, 50 ms apart, then fails
	 * with an AssertionError.
	 */
	private static JFileChooser waitForChooser() throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (w.isVisible() && w instanceof java.awt.Dialog) {
					JFileChooser fc = find((Container) w, JFileChooser.class, null);
					if (fc != null) return fc;
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no file chooser");
	}

	@Test(timeout = 60000)
	public void testK5ParametersAndWholePieceScore() throws Exception {
		CompositionPanel panel = openCompo();
		Compositor c = panel.compositor;
		key(panel, "s");
		SwingUtilities.invokeAndWait(find(panel, AbstractButton.class, "Sets some advanced paramters")::doClick);
		assertTrue(panel.getParametersFrame().isVisible());
		CompoParametersPanel params = find((Container) panel.getParametersFrame(), CompoParametersPanel.class, null);
		// Max order and rest duration: the first button of each row raises the value.
		SwingUtilities.invokeAndWait(() -> {
			// Rows 0 and 1 of the parameters panel hold the max order and rest duration controls.
			find((Container) params.getComponent(0), AbstractButton.class, null).doClick();
			find((Container) params.getComponent(1), AbstractButton.class, null).doClick();
			params.shouldEndBox.doClick();
		});
		// One raise each takes both values to 3.
		assertEquals(3, c.getMaxOrder());
		assertEquals(3.0f, c.getRestDuration(), 0f);
		// A rest created afterwards uses the new rest duration.
		assertEquals(3.0f, c.createRest().getStatement().getLength(), 0f);
		// "should end by conclusion" off: the piece counts as finished, the send button says so.
		assertTrue(panel.getSendButton().isEnabled());

		SwingUtilities.invokeAndWait(find(panel, AbstractButton.class, "Display whole piece")::doClick);
		ScoreView[] score = new ScoreView[1];
		SwingUtilities.invokeAndWait(() -> {
			// The score window is a visible JFrame whose content pane is itself the ScoreView.
			for (Frame f : Frame.getFrames())
				if (f.isVisible() && f instanceof JFrame && ((JFrame) f).getContentPane() instanceof ScoreView)
					score[0] = (ScoreView) ((JFrame) f).getContentPane();
		});
		assertNotNull("score window", score[0]);
		// The whole-piece score shows the same pitches as the melody built from all the chunks.
		assertEquals(c.buildMelody().getChord().getPitches(), score[0].getScore().getChord().getPitches());
	}
}
