/*
 * Opens the bassist the way the launcher does, presses its panel buttons, and checks the takes it
 * builds against the pitches in its data file. The two private helpers search a component tree
 * depth-first and return null when nothing matches. The test picks "Bassist" in the launcher's
 * combo box on the event thread, then looks through the visible frames for the InteractorFrame
 * titled "Bassist" to reach its panel and compositor. The finally block disposes that window and
 * releases the compositor even when an assertion fails.
 */
package compo.bassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import seldevik.ApplicationConnector;
import seldevik.FileDialogs;
import seldevik.InteractorFrame;
import seldevik.Melody;
import seldevik.Note;
import seldevik.Score2;

/**
 * K6: the bassist, started from the launcher, builds takes from its data file.
 */
public class BassistJobsTest {

	/**
	 * Only the children are searched, not c itself. A child container is searched completely
	 * before its later siblings, so the first button in that order whose text is exactly equal to
	 * text wins.
	 */
	private static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/**
	 * Uses the same depth-first order as button and returns the first component that is an
	 * instance of type. The root is not tested itself.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return type.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test(timeout = 60000)
	public void testK6BassistBuildsTakesFromItsData() throws Exception {
		// Launched as the launcher does: choosing "Bassist" in its application list.
		ApplicationConnector launcher = ApplicationConnector.getInstance();
		// The first JComboBox found below the content pane is taken to be the application list.
		JComboBox<?> apps = find(launcher.getContentPane(), JComboBox.class);
		SwingUtilities.invokeAndWait(() -> apps.setSelectedItem("Bassist"));
		// The one-element array lets the event-thread lambda hand the panel back. It stays null if
		// no matching frame is visible by then, and the next statement then throws
		// NullPointerException.
		BassistPanel[] panel = new BassistPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames())
				if (f.isVisible() && f instanceof InteractorFrame && "Bassist".equals(f.getTitle()))
					panel[0] = (BassistPanel) ((InteractorFrame) f).getInteractorPanel();
		});
		Compositor bassist = panel[0].composer;
		try {
			// The default key (offset 6, major) reads data/Composition/0bassmajor.
			Set<Integer> data = new HashSet<Integer>();
			// Collects every chord pitch from every line of the file. A HashSet stores a pitch
			// played several times only once.
			for (String line : FileDialogs.readLines(new File("data/Composition/0bassmajor")))
				data.addAll(Score2.parseScore(line).getChord().getPitches());
			assertEquals(4, bassist.getMemory().getSequenceCount());

			// with no take yet, these have nothing to follow: no answer, no take
			SwingUtilities.invokeAndWait(() -> {
				// All three clicks run in one event-thread task, so they happen in this order
				// before the takes are checked.
				button(panel[0], "answer").doClick();
				button(panel[0], "variation").doClick();
				button(panel[0], "conclusion").doClick();
			});
			assertTrue(bassist.getTakes().isEmpty());
			SwingUtilities.invokeAndWait(() -> {
				button(panel[0], "statement").doClick();
				button(panel[0], "continue").doClick();
				button(panel[0], "conclusion").doClick();
			});
			// One take is expected for each of the statement, continue and conclusion clicks,
			// stored in click order.
			assertEquals(3, bassist.getTakes().size());
			for (PhraseEntry take : bassist.getTakes()) {
				assertFalse(take.getChords().getNotes().isEmpty());
				for (Note n : take.getChords().getNotes())
					assertTrue(n.getKey() + " in " + data, data.contains(n.getKey()));
			}
			assertEquals("Statement", bassist.getTakes().get(0).getKindName());
			assertEquals("Continuation", bassist.getTakes().get(1).getKindName());
			// The conclusion ends on the first note of the first take.
			List<Note> first = bassist.getTakes().get(0).getChords().getNotes();
			List<Note> last = bassist.getTakes().get(2).getChords().getNotes();
			// Compares the key of the first note of take 0 with the key of the last note of take
			// 2.
			assertEquals(first.get(0).getKey(), last.get(last.size() - 1).getKey());
			// play all plays the takes one after another
			Melody all = bassist.buildSequence();
			int notes = 0;
			for (PhraseEntry take : bassist.getTakes())
				notes += take.getChords().getNotes().size();
			// The built melody must hold exactly as many notes as all the takes together. For
			// example, takes of 4, 4 and 5 notes give 13.
			assertEquals(notes, all.noteCount());
			// If the takes follow each other in the melody, index first.size() is the first note
			// of the second take. It must not start before the last note of the first take ends.
			assertTrue(all.getNote(first.size()).getStart() >= first.get(first.size() - 1).getEnd());
		} finally {
			// The window is disposed on the event thread, and the compositor is released after
			// that.
			SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(panel[0]).dispose());
			bassist.release();
		}
	}
}
