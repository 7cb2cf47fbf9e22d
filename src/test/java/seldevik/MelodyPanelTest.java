/*
 * Checks a melody panel's save action end to end. The test builds a three-note melody, shows the
 * panel's window, clicks the button found by its tooltip, answers the file chooser and reads the
 * written file back with javax.sound.midi. A second save into a missing folder must raise an error
 * dialog. Both clicks go through invokeLater because the chooser is modal, and the helpers poll
 * the open windows for the chooser or the option pane. The same melody then checks a Piece's end
 * and that flattening the Piece leaves its melody unchanged.
 */
package seldevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import MusES.player.BasePlayer;

/**
 * S1: the melody panel's Save button writes the melody as a MIDI file holding the same notes.
 */
public class MelodyPanelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The timeout bounds the whole test, including saved.await, which has no limit of its own.
	 */
	@Test(timeout = 60000)
	public void testS1SavesMelodyAsMidi() throws Exception {
		Melody melody = new Melody();
		// The arguments are pitch, start beat, duration in beats and velocity, giving onsets at
		// beats 2, 3 and 3.5.
		melody.insertSorted(new Note(60, 2f, 1f, 100));
		melody.insertSorted(new Note(64, 3f, 0.5f, 90));
		melody.insertSorted(new Note(67, 3.5f, 1.5f, 80));
		melody.refreshRange();
		BasePlayer player = new BasePlayer("S1 test");
		MelodyPanel panel = new MelodyPanel(melody.toScore(), player);
		JFrame window = panel.createWindow();
		SwingUtilities.invokeAndWait(() -> window.setVisible(true));

		File out = new File(tmp.getRoot(), "melody.mid");
		AbstractButton save = findButton(panel, "Save on disk");
		// The latch counts down only after doClick returns, which is after the chooser closes and
		// the save ends, so await holds until the file is written.
		CountDownLatch saved = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			save.doClick();
			saved.countDown();
		});
		JFileChooser chooser = waitForChooser();
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(out);
			chooser.approveSelection();
		});
		saved.await();

		// a save that fails (the folder does not exist) is reported to the user
		SwingUtilities.invokeLater(save::doClick);
		JFileChooser again = waitForChooser();
		SwingUtilities.invokeAndWait(() -> {
			again.setSelectedFile(new File(tmp.getRoot(), "missing/melody.mid"));
			again.approveSelection();
		});
		JOptionPane error = waitForOptionPane();
		assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(error).dispose());
		window.dispose();
		player.release();

		// Read back with the JDK: at 500 clicks per quarter one tick is one ms at 120 bpm, and the
		// saved melody starts at 0.
		Sequence seq = MidiSystem.getSequence(out);
		List<long[]> notes = new ArrayList<long[]>();
		for (int i = 0; i < seq.getTracks()[0].size(); i++) {
			MidiEvent e = seq.getTracks()[0].get(i);
			if (e.getMessage() instanceof ShortMessage) {
				ShortMessage m = (ShortMessage) e.getMessage();
				if (m.getCommand() == ShortMessage.NOTE_ON && m.getData2() > 0) {
					// Each entry holds the key, onset tick, velocity, and length, where length is
					// the matching off tick minus the onset.
					notes.add(new long[] { m.getData1(), e.getTick(), m.getData2(), offTick(seq, m.getData1(), e.getTick()) - e.getTick() });
				}
			}
		}
		assertEquals(3, notes.size());
		// Traced from the melody's start at beat 2: 67 at beat 3.5 begins 1.5 beats later, at 750
		// ticks, and its 1.5 beats last 750 ticks.
		long[][] expected = { { 60, 0, 100, 500 }, { 64, 500, 90, 250 }, { 67, 750, 80, 750 } };
		for (int i = 0; i < 3; i++) {
			assertEquals("pitch " + i, expected[i][0], notes.get(i)[0]);
			// Onsets and lengths may differ by up to 2 ticks from rounding.
			assertEquals("onset " + i, expected[i][1], notes.get(i)[1], 2);
			assertEquals("velocity " + i, expected[i][2], notes.get(i)[2]);
			assertEquals("duration " + i, expected[i][3], notes.get(i)[3], 2);
		}

		// A song whose chords (3-7) outlast its melody (2-5) ends at 7; flattening it for the
		// display score leaves the song's own melody as it was.
		Melody tune = melody.copy();
		Piece song = new Piece(new EventList<MusES.chords.Chord>(Arrays.asList(
				new MusES.chords.Chord(Arrays.asList(new Note(60, 3f, 4f, 100))))), tune, "", "", "", "", "4/4");
		assertEquals(7f, song.getEnd(), 0);
		song.flatten();
		// Flattened twice; the result holds 4 notes, the three melody notes plus the chord's note,
		// while the tune keeps its 3.
		assertEquals(4, song.flatten().size2());
		assertEquals(3, tune.size2());
	}

	/**
	 * Scans the events in track order from the onset on for the key's first note-off, counting a
	 * note-on with velocity 0 as one. Returns -1 when there is none, which makes the length
	 * negative so the check fails.
	 */
	private static long offTick(Sequence seq, int key, long after) {
		for (int i = 0; i < seq.getTracks()[0].size(); i++) {
			MidiEvent e = seq.getTracks()[0].get(i);
			if (e.getTick() >= after && e.getMessage() instanceof ShortMessage) {
				ShortMessage m = (ShortMessage) e.getMessage();
				boolean off = m.getCommand() == ShortMessage.NOTE_OFF
						|| (m.getCommand() == ShortMessage.NOTE_ON && m.getData2() == 0);
				if (off && m.getData1() == key) {
					return e.getTick();
				}
			}
		}
		return -1;
	}

	/**
	 * Matches a tooltip by its prefix, searching depth-first; returns null when no button matches.
	 */
	static AbstractButton findButton(Container c, String tooltipStart) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && ((AbstractButton) child).getToolTipText() != null
					&& ((AbstractButton) child).getToolTipText().startsWith(tooltipStart)) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = findButton((Container) child, tooltipStart);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * 200 tries of 50 ms give up to 10 seconds. assertNotNull on null always fails with the
	 * message, so the final return is never reached.
	 */
	private static JFileChooser waitForChooser() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing()) {
					JFileChooser fc = findChooser(w);
					if (fc != null) {
						return fc;
					}
				}
			}
			Thread.sleep(50);
		}
		assertNotNull("no file dialog", null);
		return null;
	}

	private static JOptionPane waitForOptionPane() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				// Only the content pane's first component is checked for the option pane.
				if (w.isShowing() && w instanceof JDialog
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
			Thread.sleep(50);
		}
		assertNotNull("no message dialog", null);
		return null;
	}

	/**
	 * Depth-first search that returns the first chooser found, or null when there is none.
	 */
	private static JFileChooser findChooser(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JFileChooser) {
				return (JFileChooser) child;
			}
			if (child instanceof Container) {
				JFileChooser fc = findChooser((Container) child);
				if (fc != null) {
					return fc;
				}
			}
		}
		return null;
	}
}
