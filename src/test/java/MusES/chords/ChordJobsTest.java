/*
 * Drives the chord recorder and the chord sequence player windows through the launcher, and checks
 * what reaches a probe wired after each window's player. Frames and probes are made through open
 * and probe, which record them so tearDown closes them even when an assertion fails. Notes go in
 * as key-on and key-off events with MidiShare timestamps. Received events come back as long arrays
 * whose first slot is the type, second the key and fourth the time in milliseconds. The last test
 * writes and reads a ChordSequence file without any window.
 */
package MusES.chords;

import static MusES.LauncherSupport.clickAndChoose;
import static MusES.LauncherSupport.close;
import static MusES.LauncherSupport.find;
import static MusES.LauncherSupport.launch;
import static MusES.LauncherSupport.onEdt;
import static MusES.LauncherSupport.playerOf;
import static MusES.LauncherSupport.waitFor;
import static MusES.LauncherSupport.wire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import grame.midishare.Midi;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import MusES.LauncherSupport.Probe;
import MusES.chordSequences.gui.ChordBlock;
import MusES.chordSequences.gui.ChordSequencePanel;
import seldevik.ChordPlayer;
import seldevik.ChordSequence;
import seldevik.InteractorFrame;
import seldevik.Melody;
import seldevik.Note;

/**
 * The chord recorder and the chord sequence player, launched from the launcher and driven
 * through connected MidiShare applications.
 */
public class ChordJobsTest {

	/**
	 * Every frame opened by open; tearDown closes each of them after the test, whatever its
	 * outcome.
	 */
	private final List<InteractorFrame> frames = new ArrayList<InteractorFrame>();
	/**
	 * Every probe made by probe, closed in tearDown after all the frames.
	 */
	private final List<Probe> probes = new ArrayList<Probe>();

	/**
	 * Fails at once with the app's name when the launcher gives no frame, rather than failing
	 * later on a null.
	 */
	private InteractorFrame open(String name) throws Exception {
		InteractorFrame f = launch(name);
		assertNotNull(name + " opened no window", f);
		frames.add(f);
		return f;
	}

	private Probe probe(String name) throws Exception {
		Probe p = new Probe(name);
		probes.add(p);
		return p;
	}

	/**
	 * Frames are closed first, then the probes that were wired to their players.
	 */
	@After
	public void tearDown() throws Exception {
		for (InteractorFrame f : frames)
			close(f);
		for (Probe p : probes)
			p.close();
	}

	/**
	 * Collects the key slot of the events from index from up to, but not including, index to. As a
	 * set, notes of one chord match whatever order they arrived in, and repeated keys collapse.
	 * subList throws if to exceeds the list size, so callers first wait until enough events have
	 * arrived.
	 */
	private static HashSet<Long> keys(List<long[]> events, int from, int to) {
		HashSet<Long> res = new HashSet<Long>();
		for (long[] e : events.subList(from, to))
			res.add(e[1]);
		return res;
	}

	/**
	 * Walks every item of every menu in the panel's menu bar and returns the first whose text
	 * equals text exactly, or null when none does.
	 */
	private static JMenuItem menuItem(InteractorFrame f, String text) {
		JMenuBar bar = find(f.getInteractorPanel(), JMenuBar.class, null);
		for (int i = 0; i < bar.getMenuCount(); i++)
			for (int j = 0; j < bar.getMenu(i).getItemCount(); j++)
				if (text.equals(bar.getMenu(i).getItem(j).getText()))
					return bar.getMenu(i).getItem(j);
		return null;
	}

	/**
	 * find is given the raw JList class, so assigning its result to JList<Melody> is an unchecked
	 * conversion.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void testA10ThreeNotePhraseBecomesChordAndPlays() throws Exception {
		InteractorFrame f = open("Chord recorder");
		Probe in = probe("A10 in"), out = probe("A10 out");
		wire(in, playerOf(f), out);
		final JList<Melody> list = find(f.getInteractorPanel(), JList.class, null);
		// Stamps the phrase 20 ms after MidiShare's current time; all keys share that onset and
		// are released 200 ms later.
		long t = Midi.GetTime() + 20;
		for (int k : new int[] { 60, 64 }) {
			in.keyOn(k, 90, t);
			in.keyOff(k, t + 200);
		}
		assertEquals("two notes make no chord", 0, list.getModel().getSize());
		// Waits well past the phrase's end so a late flush would have shown up, then checks again
		// that no chord was listed.
		Thread.sleep(1200);
		assertEquals("two notes make no chord", 0, list.getModel().getSize());
		t = Midi.GetTime() + 20;
		for (int k : new int[] { 60, 64, 67 }) {
			in.keyOn(k, 90, t);
			in.keyOff(k, t + 200);
		}
		assertTrue("chord listed", waitFor(() -> list.getModel().getSize() == 1, 3000));
		Melody chord = list.getModel().getElementAt(0);
		assertEquals(3, chord.noteCount());
		assertEquals("the chord starts with its notes", chord.getNote(0).getStart(), chord.getStart(), 0.001);
		assertEquals("one beat long", 1f, chord.getLength(), 0);
		// Drops earlier probe events so the counts below only see what the selection plays.
		out.got.clear();
		onEdt(() -> {
			list.setSelectedIndex(0);
			return null;
		});
		// keys compares the first three key-ons as a set, because chord notes may arrive in any
		// order.
		assertTrue("selected chord plays", waitFor(() -> out.keyOns().size() >= 3, 2000));
		assertEquals(new HashSet<Long>(Arrays.asList(60L, 64L, 67L)), keys(out.keyOns(), 0, 3));

		// key 40 switches to "play chord on noteOn": a key answers with a stored chord on its root
		final JCheckBox playOnNote = find(f.getInteractorPanel(), JCheckBox.class,
				c -> c.getText().startsWith("play chord"));
		in.keyOn(40, 90, 0);
		in.keyOff(40, 0);
		// The checkbox changes asynchronously after key 40, so its state is polled rather than
		// read at once.
		assertTrue(waitFor(() -> playOnNote.isSelected(), 2000));
		out.got.clear();
		// Only one chord is stored, so the answer must be that chord's keys.
		in.keyOn(55, 90, 0);
		assertTrue("chord answers the key", waitFor(() -> out.keyOns().size() >= 3, 2000));
		assertEquals(new HashSet<Long>(Arrays.asList(60L, 64L, 67L)), keys(out.keyOns(), 0, 3));
		in.keyOff(55, 0);
		// Counts key-off events while holding the lock on out.got, because the list can grow while
		// it is being read.
		assertTrue("released with the key", waitFor(() -> {
			int offs = 0;
			synchronized (out.got) {
				for (long[] e : out.got)
					if (e[0] == Midi.typeKeyOff)
						offs++;
			}
			return offs >= 3;
		}, 2000));

		// key 127, the highest MIDI key, has a slot in the panel and in a chord player
		final ChordListPanel panel = (ChordListPanel) f.getInteractorPanel();
		// No assertion follows; this passes as long as neither the panel call nor the player calls
		// throw for the top key.
		panel.onNoteOff(127, 0);
		ChordPlayer top = new Chord("top", Arrays.asList(new Note(127, 1f, 2f))).toPlayable(playerOf(f));
		top.startNow();
		top.releaseAll();

		// saved with its comment, then loaded back: the chord is listed again with the comment
		final File file = File.createTempFile("a10", ".chords");
		file.deleteOnExit();
		// The field is found by its current text, so this lookup must happen before that text is
		// changed.
		final JTextField comments = find(panel, JTextField.class, c -> "comments".equals(c.getText()));
		// The comment is cleared after saving, so the later check proves the load restored it from
		// the file.
		onEdt(() -> {
			comments.setText("three chords");
			panel.getFileField().setText(file.getPath());
			find(panel, JButton.class, b -> "save".equals(b.getText())).doClick();
			comments.setText("");
			return null;
		});
		clickAndChoose(find(panel, JButton.class, b -> "load".equals(b.getText())), file);
		// Two entries: the chord recorded earlier stays listed and the loaded one is added.
		assertTrue("chord loaded", waitFor(() -> list.getModel().getSize() == 2, 3000));
		assertEquals("three chords", comments.getText());
	}

	@Test
	public void testA11BluesPlaysChordNotesAtTempo240() throws Exception {
		InteractorFrame f = open("Chord seq player");
		Probe out = probe("A11 out");
		// No input probe is needed: the sequence player produces the notes itself.
		wire(null, playerOf(f), out);
		final JMenuItem play = menuItem(f, "Play");
		final JMenuItem stop = menuItem(f, "Stop");
		onEdt(() -> {
			play.doClick();
			return null;
		});
		// Six key-ons are two three-note chords.
		assertTrue("two chords played", waitFor(() -> out.keyOns().size() >= 6, 3000));
		onEdt(() -> {
			stop.doClick();
			return null;
		});
		List<long[]> ons = out.keyOns();
		assertEquals("C", new HashSet<Long>(Arrays.asList(48L, 52L, 55L)), keys(ons, 0, 3));
		assertEquals("F", new HashSet<Long>(Arrays.asList(53L, 57L, 60L)), keys(ons, 3, 6));
		// At tempo 240 a beat lasts 60000 / 240 = 250 ms, so the four-beat C puts the F onset 4 ×
		// 250 = 1000 ms after the first, within 20 ms.
		assertEquals("4 beats at 240", 1000, ons.get(3)[3] - ons.get(0)[3], 20);
	}

	@Test
	public void testA11BlockGesturesSplitAndPlay() throws Exception {
		InteractorFrame f = open("Chord seq player");
		Probe out = probe("A11 blocks out");
		wire(null, playerOf(f), out);
		final ChordSequencePanel view = find(f.getInteractorPanel(), ChordSequencePanel.class, null);
		onEdt(() -> {
			ChordBlock first = find(view, ChordBlock.class, null);
			// A button-1 release with one click and the Alt modifier, at (5, 5) inside the block.
			first.mouseReleased(new MouseEvent(first, MouseEvent.MOUSE_RELEASED, 0, InputEvent.ALT_DOWN_MASK, 5, 5, 1,
					false, MouseEvent.BUTTON1));
			return null;
		});
		ChordSequence seq = view.getSequence();
		// 13 is the 12 chords of the basic blues plus one more from the split.
		assertEquals("alt-click splits the 4-beat C in two", 13, seq.size2());
		// The 4-beat C that started on beat 1 becomes two 2-beat halves, on beats 1 and 3.
		assertEquals(1f, seq.getChord(0).getStart(), 0);
		assertEquals(2f, seq.getChord(0).getLength(), 0);
		assertEquals(3f, seq.getChord(1).getStart(), 0);
		assertEquals(2f, seq.getChord(1).getLength(), 0);
		assertEquals("F", seq.getChord(2).toString());
		onEdt(() -> {
			ChordBlock first = find(view, ChordBlock.class, null);
			// The same release with a click count of 2 and no modifier is a double click.
			first.mouseReleased(new MouseEvent(first, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 2, false,
					MouseEvent.BUTTON1));
			return null;
		});
		assertTrue("double-click plays the block", waitFor(() -> out.keyOns().size() >= 3, 2000));
		assertEquals(new HashSet<Long>(Arrays.asList(48L, 52L, 55L)), keys(out.keyOns(), 0, 3));
	}

	@Test
	public void testA11SequenceFileRoundTrip() throws Exception {
		File dir = Files.createTempDirectory("chordseq").toFile();
		File file = new File(dir, "blues.txt");
		ChordSequence blues = ChordSequence.basicBlues();
		// Tempo 90 is set before writing, so that the read-back copy shows the tempo is stored.
		blues.setTempo(90);
		blues.writeFile(file);
		ChordSequence back = ChordSequence.readFile(file);
		assertNotNull(back);
		// Compares the format(4) text of both sequences, so the chords and their timing must
		// survive the round trip.
		assertEquals(blues.format(4), back.format(4));
		assertEquals(90, back.getTempo());
		assertEquals("Basic Blues", back.getTitle());
		assertEquals(12, back.size2());
		// a title may be empty or hold '='
		blues.setTitleText("I=IV");
		blues.writeFile(file);
		assertEquals("I=IV", ChordSequence.readFile(file).getTitle());
		blues.setTitleText("");
		blues.writeFile(file);
		assertEquals("", ChordSequence.readFile(file).getTitle());
		// The file goes first, because File.delete does not remove a directory that still has
		// entries.
		file.delete();
		dir.delete();
	}
}
