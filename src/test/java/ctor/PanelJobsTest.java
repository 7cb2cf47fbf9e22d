/*
 * Starts the program once on the event thread, then drives the settings panel, the memory editor
 * with its viewpoint browser, and a StupidGame frame. It uses clicks, typed keys and dialog
 * answers while a MidiShare keyboard plays notes in. Controls are found by walking the component
 * tree (find), by window title (window), or by the listener class attached to a button (click).
 * Changes to the interface go through invokeAndWait. waitFor polls a condition for up to 5 s and
 * then empties the event queue, so later reads see finished updates. panel and ctor are static and
 * kept between tests, so several tests first clear the memory.
 */
package ctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import grame.midishare.Midi;
import grame.midishare.MidiAppl;
import MusES.player.BasePlayer;
import pridavo.MirorPridavo;
import seldevik.AvoidanceLevel;
import seldevik.InteractorFrame;
import seldevik.MelodyTitlePanel;
import seldevik.MusicElement;
import seldevik.Pitch;
import seldevik.Score2;

/**
 * The settings panel (C3-C5), the memory editor (C6) and StupidGame's panel (C7), used through
 * their controls while phrases come in as MIDI from a connected application.
 */
public class PanelJobsTest {

	static SettingsPanel panel;
	static AbstractContinuator ctor;

	@BeforeClass
	public static void startProgram() throws Exception {
		// what MirorPridavo.main does after the expiry check
		SwingUtilities.invokeAndWait(() -> {
			MirorPridavo.instance = new MirorPridavo();
			MirorPridavo.instance.getFrame().setVisible(true);
		});
		panel = MirorPridavo.instance.getScorePanel();
		ctor = MirorPridavo.instance.getContinuator();
		// A hold time of 100 ms keeps phrase flushing short for the MIDI tests.
		ctor.setHoldTime(100);
	}

	@Test
	public void testC3LoopsOrderAndShapingControlsReachTheContinuator() throws Exception {
		int loops = ctor.getNbLoops();
		// The button is found by the class of its action listener. The assertions show the loop
		// count in orderField and the max order in limitField.
		click(panel, SettingsPanel$1.class);
		assertEquals(loops + 1, ctor.getNbLoops());
		assertEquals("" + (loops + 1), panel.orderField.getText());
		int order = ctor.getMaxOrder();
		click(panel, SettingsPanel$3.class);
		assertEquals(order + 1, ctor.getMaxOrder());
		assertEquals("" + (order + 1), panel.limitField.getText());
		click(panel, SettingsPanel$4.class);
		assertEquals(order, ctor.getMaxOrder());
		// Each click is checked only through the continuator value the assertion names.
		click(panel, SettingsPanel$13.class);
		assertEquals(1, ctor.getRhythmType());
		click(panel, SettingsPanel$17.class);
		assertEquals(0, ctor.getVelocityType());
		click(panel, SettingsPanel$15.class);
		assertTrue(ctor.isQuantize());
		click(panel, SettingsPanel$21.class);
		assertTrue(ctor.getForwarding());
		onEdt(() -> panel.legatoSpinner.setValue(50));
		assertEquals(0.5f, ctor.getMaxLegatoRatio(), 1e-6);
		// This one click must set max order to 2, forwarding off and the legato ratio to 0.65
		// together.
		click(panel, SettingsPanel$29.class);
		assertEquals(2, ctor.getMaxOrder());
		assertFalse(ctor.getForwarding());
		assertEquals(0.65f, ctor.getMaxLegatoRatio(), 1e-6);
		// Puts back the hold time set in startProgram.
		ctor.setHoldTime(100);
	}

	@Test
	public void testC4EnforceKeyEndOnTonicCyclesAndViewpoint() throws Exception {
		boolean quantize = panel.quantizeCheckBox.isSelected();
		onEdt(() -> {
			// Choosing key D and minor mode must check the enforce-key box and leave the quantize
			// box as it was.
			panel.keyCombo.setSelectedItem(Pitch.parsePitch("D"));
			panel.getModeCombo().setSelectedItem("minor");
		});
		assertTrue(panel.enforceKeyCheckBox.isSelected());
		assertEquals(quantize, panel.quantizeCheckBox.isSelected());
		click(panel, SettingsPanel$46.class);
		Score2 phrase = Score2.parseScore("[C3{1.0, 2.0}60, C#3{2.0, 3.0}60, D#3{3.0, 4.0}60, F#3{4.0, 5.0}60, G#3{5.0, 6.0}60]");
		ctor.quantizePitches(phrase);
		// D harmonic minor: D E F G A Bb C#
		List<Integer> inKey = List.of(2, 4, 5, 7, 9, 10, 1);
		for (MusicElement e : phrase.getEvents())
			assertTrue("" + e.getMeanPitch(), inKey.contains((int) e.getMeanPitch() % 12));
		// After that click, the fifth event must land on pitch class 2, which is D.
		assertEquals(2, (int) phrase.getEvents().get(4).getMeanPitch() % 12);
		// a repeated note off the key is not moved to the same pitch twice
		Score2 repeated = Score2.parseScore("[F#3{1.0, 2.0}60, F#3{2.0, 3.0}60, D3{3.0, 4.0}60]");
		ctor.quantizePitches(repeated);
		assertFalse(repeated.getEvents().get(0).getMeanPitch() == repeated.getEvents().get(1).getMeanPitch());
		// After this click, quantizePitches must leave C#3 unchanged.
		click(panel, SettingsPanel$42.class);
		Score2 free = Score2.parseScore("[C3{1.0, 2.0}60, C#3{2.0, 3.0}60]");
		float before = free.getEvents().get(1).getMeanPitch();
		ctor.quantizePitches(free);
		assertEquals(before, free.getEvents().get(1).getMeanPitch(), 0);

		click(panel, SettingsPanel$49.class);
		assertSame(AvoidanceLevel.tryHarder, ctor.getMemory().getRepetitionPolicy());
		// filling the viewpoint combo kept its arrow button
		assertEquals(1, find(panel.viewpointCombo, JButton.class).size());
		onEdt(() -> panel.viewpointCombo.setSelectedItem("Duration"));
		String name = ctor.getMemory().getMapper().getName();
		// name is the mapper name reached while "Duration" is selected. Choosing "Pitch" must
		// change it.
		waitFor(() -> name.equals(panel.getViewpointInfoField().getText()));
		onEdt(() -> panel.viewpointCombo.setSelectedItem("Pitch"));
		assertFalse(name.equals(ctor.getMemory().getMapper().getName()));
		// Clicked twice, so the box flips and flips back, and the continuator must follow each
		// time.
		click(panel, SettingsPanel$37.class);
		assertEquals(panel.relaxCheckBox.isSelected(), ctor.getAllowLooserViewpoint());
		click(panel, SettingsPanel$37.class);
		assertEquals(panel.relaxCheckBox.isSelected(), ctor.getAllowLooserViewpoint());
	}

	@Test
	public void testC5ClearAndStatistics() throws Exception {
		// Clears the memory, so the counts below start from 0.
		click(panel, SettingsPanel$34.class);
		assertEquals(0, ctor.getMemory().getSequenceCount());
		MidiAppl keys = keyboard(ctor);
		play(keys, 60, 62, 64, 65);
		waitFor(() -> ctor.getMemory().getSequenceCount() == 1);
		// After one four-note phrase, the graph info text must start with "1 seqs; 4 evs".
		waitFor(() -> panel.getGraphInfoArea().getText().startsWith("1 seqs; 4 evs"));
		click(panel, SettingsPanel$34.class);
		assertEquals(0, ctor.getMemory().getSequenceCount());
		waitFor(() -> panel.getGraphInfoArea().getText().startsWith("0 seqs"));
		keys.Close();
	}

	@Test
	public void testC6MemoryEditorListsDeletesCreatesAndBrowses() throws Exception {
		click(panel, SettingsPanel$34.class);
		MidiAppl keys = keyboard(ctor);
		play(keys, 60, 62, 64);
		waitFor(() -> ctor.getMemory().getSequenceCount() == 1);
		play(keys, 67, 65);
		waitFor(() -> ctor.getMemory().getSequenceCount() == 2);
		keys.Close();

		// Opens the Memory Editor, whose content pane is the MemoryEditor.
		click(panel, SettingsPanel$54.class);
		MemoryEditor editor = (MemoryEditor) window("Memory Editor").getContentPane();
		waitFor(() -> editor.melodyList.getModel().getSize() == 2);

		onEdt(() -> {
			editor.melodyList.setSelectedIndex(0);
			// A typed character 127 (DEL) on the selected first melody deletes it, leaving the
			// melody 67, 65 with two elements.
			editor.melodyList.dispatchEvent(new KeyEvent(editor.melodyList, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, (char) 127));
		});
		waitFor(() -> ctor.getMemory().getSequenceCount() == 1 && editor.melodyList.getModel().getSize() == 1);
		assertEquals(2, ctor.getMemory().getSequence(0).size());

		// invokeLater does not hold the test thread while the input dialog opened by this item is
		// showing; answer() fills in that dialog.
		SwingUtilities.invokeLater(() -> ((JMenuItem) editor.getMelodyPopup().getComponent(0)).doClick());
		answer("[C3{1.0, 1.5}60, D3{1.5, 2.0}60, E3{2.0, 3.0}60]");
		waitFor(() -> ctor.getMemory().getSequenceCount() == 2 && editor.melodyList.getModel().getSize() == 2);
		assertEquals(3, ctor.getMemory().getSequence(1).size());
		// a new start moves the note and keeps its duration
		onEdt(() -> {
			editor.melodyList.setSelectedIndex(1);
			editor.getEventList().setSelectedIndex(1);
		});
		SwingUtilities.invokeLater(() -> editor.setStartForSelected());
		// The element at index 1 spans 1.5 to 2.0. Moving its start to 2.5 must keep its length of
		// 0.5.
		answer("2.5");
		MusicElement moved = (MusicElement) ctor.getMemory().getSequence(1).get(1);
		waitFor(() -> moved.getStart() == 2.5f);
		assertEquals(0.5f, moved.getLength(), 1e-6);

		onEdt(() -> {
			for (JButton b : find(editor, JButton.class))
				if (b.getText().equals("Browse graph"))
					b.doClick();
		});
		JFrame viewer = window("Viewpoint Viewer");
		ViewpointPanel<?, ?> browser = find(viewer, ViewpointPanel.class).get(0);
		// The browser must list one entry for each memory key.
		assertEquals(ctor.getMemory().getKeys().size(), browser.getViewpointList().getModel().getSize());
		assertTrue(browser.getViewpointList().getModel().getSize() > 0);
		// the initials popup closes when it loses focus; the browser still follows memory edits
		onEdt(() -> {
			for (JButton b : find(viewer, JButton.class))
				if (b.getText().equals("show initials"))
					b.doClick();
		});
		JFrame popup = window("All initial notes");
		onEdt(() -> {
			// Calling the focus listeners directly stands for the popup losing focus; it must then
			// no longer be displayable.
			for (WindowFocusListener l : popup.getWindowFocusListeners())
				l.windowLostFocus(new WindowEvent(popup, WindowEvent.WINDOW_LOST_FOCUS));
		});
		assertFalse(popup.isDisplayable());
		onEdt(() -> {
			editor.melodyList.setSelectedIndex(0);
			editor.melodyList.dispatchEvent(new KeyEvent(editor.melodyList, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, (char) 127));
		});
		waitFor(() -> ctor.getMemory().getSequenceCount() == 1);
		// After a melody is deleted, the browser's list must shrink to match the memory keys
		// again.
		waitFor(() -> ctor.getMemory().getKeys().size() == browser.getViewpointList().getModel().getSize());
		onEdt(() -> viewer.dispose());
	}

	@Test
	public void testC6OutputMarkShowsItsMemoryRunInTheEditor() throws Exception {
		click(panel, SettingsPanel$34.class);
		MidiAppl keys = keyboard(ctor);
		play(keys, 67, 65);
		waitFor(() -> ctor.getMemory().getSequenceCount() == 1);
		play(keys, 60, 62, 64, 65);
		waitFor(() -> ctor.getMemory().getSequenceCount() == 2);
		keys.Close();
		// an output whose last two notes were copied from positions 4, 5 of the second melody
		Score2 output = Score2.parseScore("[G3{1.0, 1.5}60, E3{1.5, 2.0}60, F3{2.0, 3.0}60]");
		onEdt(() -> panel.getOutputView().setMelodyAndTable(output, ctor.getMemory()));
		List<MelodyTitlePanel> marks = new ArrayList<MelodyTitlePanel>();
		waitFor(() -> {
			marks.clear();
			marks.addAll(find(panel.getOutputView(), MelodyTitlePanel.class));
			return marks.size() == 2;
		});
		// The two marks may come in either order, so the one for melody 2 is picked by its number.
		MelodyTitlePanel mark = marks.get(0).getMelodyNumber() == 2 ? marks.get(0) : marks.get(1);
		assertEquals(List.of(4, 5), mark.getNoteValues());
		// A single click at point (1, 1) on the mark.
		onEdt(() -> mark.dispatchEvent(new MouseEvent(mark, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
		MemoryEditor editor = (MemoryEditor) window("Memory Editor").getContentPane();
		// Index 1 is the second melody. Its selected run must be positions 4 and 5, keys 64 and
		// 65.
		assertEquals(1, editor.melodyList.getSelectedIndex());
		List<MusicElement> shown = editor.graphView.getScoreView().getSelection().getEvents();
		assertEquals(2, shown.size());
		assertEquals(64, (int) shown.get(0).getMeanPitch());
		assertEquals(65, (int) shown.get(1).getMeanPitch());
	}

	@Test
	public void testC7StupidGamePanelOpensAndShowsLearnedMemory() throws Exception {
		StupidGame game = new StupidGame();
		game.setHoldTime(100);
		InteractorFrame[] frame = new InteractorFrame[1];
		onEdt(() -> {
			frame[0] = new InteractorFrame(game);
			frame[0].setVisible(true);
		});
		ContinuatorPanel gamePanel = find(frame[0], ContinuatorPanel.class).get(0);
		MidiAppl keys = keyboard(game);
		play(keys, 60, 64, 67);
		// transpose is on: the phrase and 12 transpositions
		waitFor(() -> game.getMemory().getSequenceCount() == 13);
		// The label must read "Memory (13:N)", where N is the game's event count.
		String expected = "Memory (13:" + game.getMemory().getEventCount() + ")";
		waitFor(() -> expected.equals(gamePanel.memoryLabel.getText()));
		keys.Close();
		onEdt(() -> frame[0].dispose());
		// The game is released after its frame is disposed.
		game.release();
	}

	// ---- helpers ----

	static MidiAppl keyboard(BasePlayer target) throws Exception {
		// Each call opens a new application connected to target, and the caller must Close it.
		MidiAppl keys = new MidiAppl();
		keys.Open("test keyboard");
		Midi.Connect(keys.refnum, target.refnum, 1);
		return keys;
	}

	static void play(MidiAppl keys, int... pitches) throws Exception {
		for (int p : pitches) {
			send(keys, Midi.typeKeyOn, p, 80);
			// Each key is held 40 ms with a 10 ms gap. The events are dated now, so they are
			// delivered at once.
			Thread.sleep(40);
			send(keys, Midi.typeKeyOff, p, 0);
			Thread.sleep(10);
		}
	}

	static void send(MidiAppl keys, int type, int pitch, int velocity) {
		long ev = Midi.NewEv(type);
		Midi.SetField(ev, 0, pitch);
		Midi.SetField(ev, 1, velocity);
		Midi.SetDate(ev, Midi.GetTime());
		Midi.Send(keys.refnum, ev);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			// The condition is checked before each 20 ms sleep. One already true returns
			// immediately, and one still false after 5 s fails the test.
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// An empty task on the event thread waits until earlier queued tasks have run.
		SwingUtilities.invokeAndWait(() -> {});
	}

	static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Clicks the button or box of the panel whose handler is the given class. */
	static void click(Container root, Class<?> handler) throws Exception {
		// If several buttons carry that listener class, the last one in tree order is clicked. The
		// class name is the failure message when none does.
		AbstractButton target = null;
		for (AbstractButton b : find(root, AbstractButton.class))
			for (ActionListener l : b.getActionListeners())
				if (handler.isInstance(l))
					target = b;
		assertNotNull(handler.getName(), target);
		AbstractButton b = target;
		onEdt(() -> b.doClick());
	}

	/**
	 * Depth-first and including root itself, so results come in tree order starting with root.
	 */
	static <C> List<C> find(Container root, Class<C> type) {
		List<C> found = new ArrayList<C>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		for (Component c : root.getComponents())
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		return found;
	}

	static JFrame window(String title) throws Exception {
		JFrame[] found = new JFrame[1];
		waitFor(() -> {
			// If several showing JFrames share the title, the last one in the window list is
			// returned.
			for (Window w : Window.getWindows())
				if (w instanceof JFrame && w.isShowing() && title.equals(((JFrame) w).getTitle()))
					found[0] = (JFrame) w;
			return found[0] != null;
		});
		return found[0];
	}

	/** Types the text into the input dialog that opens and confirms it. */
	static void answer(String text) throws Exception {
		// Takes any showing JDialog. It then fills the first text field and clicks the button
		// labelled "OK".
		JDialog dialog = dialog();
		onEdt(() -> {
			find(dialog, JTextField.class).get(0).setText(text);
			for (JButton b : find(dialog, JButton.class))
				if (b.getText().equals("OK"))
					b.doClick();
		});
		// Returns only once the dialog has closed, so the change it triggers has been applied.
		waitFor(() -> !dialog.isShowing());
	}

	static JDialog dialog() throws Exception {
		JDialog[] found = new JDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					found[0] = (JDialog) w;
			return found[0] != null;
		});
		return found[0];
	}
}
