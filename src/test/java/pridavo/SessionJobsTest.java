/*
 * Tests the main window's users and sessions panels through the widgets a user touches: list
 * selections, buttons found by their text, popup menu items and file choosers. Before every test,
 * start() builds a fresh window over a temporary users folder holding one user, alice, and stores
 * the window, its two panels and its continuator in fields for the tests. aliceSession writes a
 * session with a user phrase and a continuator answer through the program's own API, then reloads
 * the users and refreshes the list so that later selections see it. Helpers change Swing state on
 * the event thread. Those whose click opens a modal file chooser click through invokeLater and
 * then poll the open windows for the dialog.
 */
package pridavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static pridavo.MainWindowJobsTest.find;
import static pridavo.MainWindowJobsTest.findAll;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ctor.AbstractContinuator;
import grame.midishare.Midi;
import grame.midishare.MidiAppl;
import seldevik.Melody;
import seldevik.Note;

/**
 * P1-P8: users and sessions in the main window, used through its lists, buttons and popups.
 */
public class SessionJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by start() before each test; JUnit creates a new instance per test, so only static state
	 * such as the data directory and MirorPridavo.instance carries over.
	 */
	File users;
	MirorPridavo m;
	UserSessionPanel usp;
	SessionPanel sp;
	AbstractContinuator ctor;

	@Before
	public void start() throws Exception {
		users = tmp.newFolder("users");
		new File(users, "alice").mkdir();
		// Set before the window is built, so its panels list users from this folder.
		User.setDataDirectory(users.getPath());
		SwingUtilities.invokeAndWait(() -> {
			MirorPridavo.instance = new MirorPridavo();
			MirorPridavo.instance.getFrame().setVisible(true);
		});
		m = MirorPridavo.instance;
		usp = find(m.getFrame().getContentPane(), UserSessionPanel.class);
		sp = m.workspacePanel;
		ctor = m.getContinuator();
		SwingUtilities.invokeAndWait(() -> usp.refreshUsers());
	}

	/** a session of alice with a user phrase and the continuator's answer, written by the program */
	private PridavoSession aliceSession() throws Exception {
		User alice = User.getUser("alice");
		PridavoSession session = alice.createSession("2024-01-01_10-00-00", 0, ctor);
		// A user phrase at beat 2 (60, 62, 64) and an answer at beat 6 (65, 67, 69), three
		// half-beat notes each, so the answer starts 4 beats after the user phrase; the MIDI
		// export test measures this gap.
		session.saveMelody(phrase("User", 2.0f, 60, 62, 64));
		session.saveMelody(phrase("Ctor", 6.0f, 65, 67, 69));
		// Reloaded and refreshed so the lists show the files just written.
		User.loadUsers();
		SwingUtilities.invokeAndWait(() -> usp.refreshUsers());
		return session;
	}

	/**
	 * Notes follow one another without gaps: a start of 2.0 gives onsets 2.0, 2.5 and 3.0.
	 */
	private static Melody phrase(String title, float start, int... keys) {
		Melody melody = new Melody();
		for (int k : keys) {
			melody.addAndExtend(new Note(k, start, 0.5));
			start += 0.5f;
		}
		melody.setTitle(title);
		return melody;
	}

	/**
	 * Selects every index whose text matches, so with duplicate names the last one wins; an
	 * unknown name leaves the selection as it was.
	 */
	private void selectUser(String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < usp.getUserList().getModel().getSize(); i++)
				if (usp.getUserList().getModel().getElementAt(i).toString().equals(name))
					usp.getUserList().setSelectedIndex(i);
		});
	}

	/**
	 * Selecting alice fills the session list, and index 0 is then the only session in the tests
	 * that created one.
	 */
	private PridavoSession selectFirstSession() throws Exception {
		selectUser("alice");
		SwingUtilities.invokeAndWait(() -> sp.getSessionList().setSelectedIndex(0));
		return sp.getSelectedSession();
	}

	/**
	 * Clicks the first button found depth-first with exactly this text, on the event thread, and
	 * throws when there is none; a button that opens a modal dialog would block here.
	 */
	private static void press(Container c, String text) throws Exception {
		for (Component b : findAll(c, AbstractButton.class))
			if (text.equals(((AbstractButton) b).getText())) {
				SwingUtilities.invokeAndWait(() -> ((AbstractButton) b).doClick());
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Only the popup's direct children are searched.
	 */
	private static JMenuItem item(JPopupMenu menu, String text) {
		for (Component c : menu.getComponents())
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		throw new AssertionError("no item " + text);
	}

	/** clicks the item without waiting, then answers the file chooser it opens with the file */
	private static void clickAndChoose(JMenuItem item, File file) throws Exception {
		// With invokeLater this thread keeps running while the click opens a modal chooser. The
		// loop polls the showing windows every 50 ms for up to 10 seconds and approves the first
		// chooser found, on the event thread.
		SwingUtilities.invokeLater(() -> item.doClick());
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				JFileChooser fc = w.isShowing() ? find(w, JFileChooser.class) : null;
				if (fc != null) {
					SwingUtilities.invokeAndWait(() -> {
						fc.setSelectedFile(file);
						fc.approveSelection();
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no file chooser");
	}

	/**
	 * The condition is checked on the test thread every 50 ms; the test fails once 10 seconds pass
	 * with it still false.
	 */
	private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	@Test
	public void testP1UsersCreateChooseDirectoryRemoveEmptySessions() throws Exception {
		// Only alice exists at start.
		assertEquals(1, usp.getUserList().getModel().getSize());

		// The name field is found by its initial text, "userName"; if no field has that text, name
		// stays null and the test fails on the next line.
		JTextField name = null;
		for (Component c : findAll(usp, JTextField.class))
			if ("userName".equals(((JTextField) c).getText()))
				name = (JTextField) c;
		name.setText("bob");
		// Creating the user makes its folder and selects the new user in the list.
		press(usp, "new user");
		assertTrue(new File(users, "bob").isDirectory());
		assertEquals("bob", usp.getSelectedUser().toString());

		User bob = usp.getSelectedUser();
		// A session whose folder holds only its info.txt counts as empty, and the popup item
		// removes that folder.
		bob.createSession("2024-02-02_10-00-00", 0, ctor);
		File empty = new File(new File(users, "bob"), "2024-02-02_10-00-00");
		assertTrue(new File(empty, "info.txt").exists());
		SwingUtilities.invokeAndWait(() -> item(usp.getContextMenu(), "Remove Empty Sessions").doClick());
		assertFalse(empty.exists());

		File other = tmp.newFolder("other");
		new File(other, "carol").mkdir();
		// The directory button is wrapped in a JMenuItem so that clickAndChoose can click it
		// without waiting for the chooser it opens.
		JMenuItemButton dir = new JMenuItemButton(usp, "dir");
		clickAndChoose(dir, other);
		// The stored directory may be kept in relative or absolute form, so either one passes.
		waitFor(() -> other.getPath().equals(User.getDataDirectory()) || other.getAbsolutePath().equals(User.getDataDirectory()));
		// The list must then show only carol, the user in the new folder.
		waitFor(() -> usp.getUserList().getModel().getSize() == 1
				&& "carol".equals(usp.getUserList().getModel().getElementAt(0).toString()));
	}

	@Test
	public void testP1UserFolderRules() throws Exception {
		new File(users, "notes.txt").createNewFile(); // a file is no user
		File plain = new File(new File(users, "plain"), "readme");
		plain.mkdirs(); // a folder whose entry is no session folder is no user
		File empty = new File(users, "empty");
		empty.mkdir(); // an empty folder is a user
		File dave = new File(new File(users, "dave"), "2024-03-03_10-00-00");
		dave.mkdirs();
		new File(dave, "info.txt").createNewFile();
		new File(users, "dave/session.csv").createNewFile(); // a stray file beside a session folder
		// alice also owns a session.
		User.getUser("alice").createSession("2024-01-01_10-00-00", 0, ctor);
		SwingUtilities.invokeAndWait(() -> usp.refreshUsers());
		List<String> names = new ArrayList<String>();
		for (User u : User.listUsers())
			names.add(u.toString());
		// Expects exactly these three names in this order: dave counts despite the stray file,
		// while notes.txt and plain do not.
		assertEquals(List.of("alice", "dave", "empty"), names);
	}

	@Test
	public void testP2BrowseUserSessionsAndPhrases() throws Exception {
		aliceSession();
		PridavoSession session = selectFirstSession();
		assertNotNull(session);
		// The two phrases are listed in the order they were saved, and the info area shows the
		// session's parameters.
		assertEquals(2, sp.getPhraseModel().size());
		assertEquals("User", sp.getPhraseModel().get(0).getTitle());
		assertEquals("Ctor", sp.getPhraseModel().get(1).getTitle());
		assertTrue(sp.getInfoArea().getText().contains("maxOrder="));

		SwingUtilities.invokeAndWait(() -> sp.getPhraseList().setSelectedIndex(0));
		// Selecting the user phrase shows its three notes in the melody view.
		assertEquals(3, sp.getMelodyView().getSelection().countNotes());
	}

	@Test
	public void testP3RecordAndStopSession() throws Exception {
		selectUser("alice");
		ctor.setOutputType(1); // echo, so the continuator answers
		ctor.setNbLoops(1);
		ctor.setHoldTime(200);
		// Recording creates a session folder holding info.txt and initialMemory.txt before any
		// note is played.
		press(sp, "record");
		PridavoSession session = sp.getSelectedSession();
		File folder = session.getDirectory();
		assertTrue(new File(folder, "info.txt").exists());
		assertTrue(new File(folder, "initialMemory.txt").exists());

		// the keyboard: physical input, application 0
		long t = Midi.GetTime() + 50;
		// Three notes 200 ms apart, starting 50 ms from now, with value 90 in field 1, each
		// released after 150 ms: key 60 at t, 62 at t+200 and 64 at t+400.
		for (int k : new int[] { 60, 62, 64 }) {
			long on = Midi.NewEv(Midi.typeKeyOn);
			Midi.SetField(on, 0, k);
			Midi.SetField(on, 1, 90);
			Midi.SendAt(0, on, t);
			long off = Midi.NewEv(Midi.typeKeyOff);
			Midi.SetField(off, 0, k);
			Midi.SendAt(0, off, t + 150);
			t += 200;
		}
		// Waits for the user phrase and the answer to be saved before stopping.
		waitFor(() -> session.getMelodies().size() >= 2);
		press(sp, "stop");

		// Every other file in the folder is a melody whose first line holds its title entry.
		List<String> titles = new ArrayList<String>();
		for (File f : folder.listFiles())
			if (!f.getName().equals("info.txt") && !f.getName().equals("initialMemory.txt"))
				titles.add(Files.readAllLines(f.toPath()).get(0));
		assertTrue(titles.toString(), titles.contains("title=User"));
		assertTrue(titles.toString(), titles.contains("title=Ctor"));
		List<Melody> melodies = session.getMelodies();
		assertEquals("User", melodies.get(0).getTitle());
		assertEquals(3, melodies.get(0).noteCount());
		// The user phrase must start no later than the answer.
		assertTrue(melodies.get(0).getStart() <= melodies.get(1).getStart());
		for (Melody melody : melodies)
			assertEquals("a live phrase starts at its first note", melody.getNote(0).getStart(), melody.getStart(), 0.001);
	}

	@Test
	public void testP4SendParametersMemoryAndMelodiesToTheContinuator() throws Exception {
		// The session is written while maxOrder is 5; lowering it to 2 and resetting shows the
		// params button restoring 5.
		ctor.setMaxOrder(5);
		aliceSession();
		selectFirstSession();
		ctor.setMaxOrder(2);
		ctor.reset2();
		press(sp, "params => Ctor");
		assertEquals(5, ctor.getMaxOrder());

		press(sp, "memory => Ctor");
		// Loading the session's memory gives the continuator one sequence.
		assertEquals(1, ctor.getMemory().getSequenceCount());

		ctor.reset2();
		ctor.setOutputType(0);
		SwingUtilities.invokeAndWait(() -> sp.getPhraseList().setSelectedIndex(1));
		// The selected answer, index 1, is played into the reset continuator and becomes one
		// sequence of its three notes.
		SwingUtilities.invokeAndWait(() -> item(sp.getSessionPopup(), "Play melody to Continuator").doClick());
		assertEquals(1, ctor.getMemory().getSequenceCount());
		assertEquals(3, ctor.getMemory().getSequence(0).size());

		ctor.reset2();
		// Sending the selected session as a whole also leaves one sequence after a reset.
		SwingUtilities.invokeAndWait(() -> item(sp.getPhrasePopup(), "Send selected sessions to Ctor").doClick());
		assertEquals(1, ctor.getMemory().getSequenceCount());
	}

	@Test
	public void testK1CompoWindowFromTheSessionMenu() throws Exception {
		aliceSession();
		selectFirstSession();
		SwingUtilities.invokeAndWait(() -> item(sp.getPhrasePopup(), "Open MIROR-COMPO with melodies from this session").doClick());
		compo.CompositionPanel panel = null;
		// If several showing windows hold a composition panel, the last one found is used.
		for (Window w : Window.getWindows())
			if (w.isShowing() && find(w, compo.CompositionPanel.class) != null)
				panel = find(w, compo.CompositionPanel.class);
		assertNotNull(panel);
		// the session's user phrase only, without transpositions: 1 sequence of 3 notes
		compo.CompositionPanel compoPanel = panel;
		// The label text is polled because the panel may fill its memory after it is shown.
		waitFor(() -> {
			for (Component c : findAll(compoPanel, javax.swing.JLabel.class))
				if ("Memory (1/3)".equals(((javax.swing.JLabel) c).getText()))
					return true;
			return false;
		});

		// a users panel made without the main window opens it for the selected user too
		SwingUtilities.invokeAndWait(() -> {
			UserSessionPanel alone = new UserSessionPanel();
			alone.getUserList().setSelectedIndex(0);
			item(alone.getContextMenu(), "Open MIROR-COMPO with User Melodies").doClick();
		});
	}

	@Test
	public void testP5TimelinePlaysTheSession() throws Exception {
		aliceSession();
		PridavoSession session = selectFirstSession();
		List<Integer> heard = new ArrayList<Integer>();
		// Records, in arrival order, the keys of key-on and note events below 110 from the
		// continuator's output. The list is locked because the alarm adds to it while the test
		// thread reads it, and every event is freed whether kept or not.
		MidiAppl listener = new MidiAppl() {
			@Override
			public void ReceiveAlarm(long ev) {
				// the views play their beat clicks (keys 110 and 120) along with the melodies
				if ((Midi.GetType(ev) == Midi.typeKeyOn || Midi.GetType(ev) == Midi.typeNote) && Midi.GetField(ev, 0) < 110)
					synchronized (heard) {
						heard.add(Midi.GetField(ev, 0));
					}
				Midi.FreeEv(ev);
			}
		};
		listener.Open("P5 listener");
		Midi.Connect(ctor.refnum, listener.refnum, 1);

		SwingUtilities.invokeAndWait(() -> item(sp.getPhrasePopup(), "Visualize session").doClick());
		TimeLineFrame frame = null;
		for (Window w : Window.getWindows())
			if (w instanceof TimeLineFrame && w.isShowing())
				frame = (TimeLineFrame) w;
		assertNotNull(frame);
		// One score view per phrase: the user phrase and the answer.
		assertEquals(2, findAll(frame, seldevik.ScoreView.class).size());

		MainWindowJobsTest.click(frame, "Show/Hide all buttons");
		// Once all buttons are hidden, none may be visible.
		assertFalse(findAll(frame, javax.swing.JButton.class).stream().anyMatch(Component::isVisible));
		MainWindowJobsTest.click(frame, "Play all session");
		waitFor(() -> {
			synchronized (heard) {
				return heard.size() >= 6;
			}
		});
		synchronized (heard) {
			// The user phrase's keys must come first, then the answer's.
			assertEquals(List.of(60, 62, 64, 65, 67, 69), heard.subList(0, 6));
		}

		File png = new File(tmp.getRoot(), "timeline.png");
		// Save PNG is a menu item of the timeline frame; the chosen file must become non-empty
		// within 10 seconds.
		clickAndChoose(MainWindowJobsTest.item(frame, "Save PNG"), png);
		waitFor(() -> png.length() > 0);

		// an answer shorter than the phrase threshold has no view: a dialog's play skips it
		Melody user = phrase("User", 12.0f, 60);
		// Adds a one-note user phrase and a one-note answer; the test only checks that
		// playAnswerAfter completes for them.
		session.addMelody(user);
		session.addMelody(phrase("Ctor", 14.0f, 72));
		SwingUtilities.invokeAndWait(() -> new TimeLinePanel(session, ctor).playAnswerAfter(user, 0));
	}

	@Test
	public void testP6ExportSessionToCsv() throws Exception {
		aliceSession();
		PridavoSession session = selectFirstSession();
		File csv = new File(tmp.getRoot(), "session.csv");
		clickAndChoose(item(sp.getPhrasePopup(), "Export to CSV file"), csv);
		waitFor(() -> csv.length() > 0);
		List<String> lines = Files.readAllLines(csv.toPath());
		// The first line is the session's CSV file name, and a header row marks the user and
		// continuator columns.
		assertEquals(session.getCsvFileName(), lines.get(0));
		assertTrue(lines.contains("USER,,,,,,,,,,,CTOR"));
		String row = lines.get(lines.size() - 1);
		// String.split drops trailing empty cells, so the last row must have a value at or beyond
		// column 9 for the checks below to index it.
		String[] cells = row.split(",");
		assertEquals("1", cells[0]);
		assertEquals("3", cells[4]); // the user's phrase: 3 items
		assertEquals("1", cells[9]); // answered
	}

	@Test
	public void testP7ExportSessionToMidi() throws Exception {
		aliceSession();
		selectFirstSession();
		File mid = new File(tmp.getRoot(), "session.mid");
		clickAndChoose(item(sp.getPhrasePopup(), "Export to MIDI file"), mid);
		waitFor(() -> mid.length() > 0);
		// The pause gives the writer time to finish after its first bytes appear.
		Thread.sleep(200);
		Sequence seq = MidiSystem.getSequence(mid);
		List<String> notes = new ArrayList<String>();
		// Note-ons with velocity 0 act as note-offs and are skipped; each kept note is written as
		// channel:key@tick.
		for (Track track : seq.getTracks())
			for (int i = 0; i < track.size(); i++) {
				MidiEvent e = track.get(i);
				if (e.getMessage() instanceof ShortMessage) {
					ShortMessage s = (ShortMessage) e.getMessage();
					if (s.getCommand() == ShortMessage.NOTE_ON && s.getData2() > 0)
						notes.add(s.getChannel() + ":" + s.getData1() + "@" + e.getTick());
				}
			}
		// Sorted by tick; List.sort is stable, so notes on the same tick keep their track order.
		// Half a beat is 250 ticks: 60@0 and then 62@250.
		notes.sort((a, b) -> Long.compare(Long.parseLong(a.split("@")[1]), Long.parseLong(b.split("@")[1])));
		// user on channel 0, continuator on channel 1; 4 beats between them = 2000 ms at 120 bpm
		assertEquals(List.of("0:60@0", "0:62@250", "0:64@500", "1:65@2000", "1:67@2250", "1:69@2500"), notes);
	}

	@Test
	public void testP8GuidoScoresOfASession() throws Exception {
		PridavoSession session = aliceSession();
		// Both saved melodies get a score.
		assertEquals(2, session.testScores());
		User.loadUsers();
		// After reloading, alice counts the session's two melodies.
		assertEquals(2, User.getUser("alice").getTotalMelodies());
	}

	/** a button found by its text, clicked as a menu item would be */
	static class JMenuItemButton extends JMenuItem {
		JMenuItemButton(Container c, String text) {
			for (Component b : findAll(c, AbstractButton.class))
				if (text.equals(((AbstractButton) b).getText()))
					addActionListener(e -> ((AbstractButton) b).doClick());
		}
	}
}
