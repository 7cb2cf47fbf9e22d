/*
 * Points StyleExperiment.dataDir and the user data directory at temporary folders, and builds two
 * users with one session of four melodies each. It then drives a TestPanel through a whole round
 * by clicking its buttons on the Swing event thread. Finally it loads the single file written to
 * the data directory with SessionLog.load and compares it, event by event, with the log the panel
 * holds in memory. Both directories are static, so they are taken when the test object is built
 * and put back after each test.
 */
package seldevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pridavo.PridavoSession;
import pridavo.User;

/**
 * S3: a test round run in the TestPanel is saved as a SessionLog and loads back with its users and
 * answers.
 */
public class StyleRecognitionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Taken before the test changes them, so that restoreDirectories can put back the earlier
	 * values.
	 */
	private final File dataDir = StyleExperiment.dataDir;
	private final String usersDir = User.getDataDirectory();

	@After
	public void restoreDirectories() {
		StyleExperiment.dataDir = dataDir;
		User.setDataDirectory(usersDir);
	}

	@Test(timeout = 60000)
	public void testS3RoundLogSavedAndLoaded() throws Exception {
		// Folders of the TemporaryFolder rule are removed after the test.
		StyleExperiment.dataDir = tmp.newFolder("Stylegame");
		User.setDataDirectory(tmp.newFolder("users").getPath());
		User alice = makeUser("s3alice", 60);
		User bob = makeUser("s3bob", 48);

		TestPanel panel = new TestPanel();
		// Swing components are driven on the event thread, and invokeAndWait makes the test thread
		// wait until each step is done.
		SwingUtilities.invokeAndWait(() -> {
			for (User u : Arrays.asList(alice, bob)) {
				for (PridavoSession s : u.getSessions()) {
					panel.addSession(s);
				}
			}
			panel.getStartRoundButton().doClick();
		});
		// Found by searching the component tree for a list that holds User objects.
		JList<?> users = findUserList(panel);
		ListenPanel view = panel.getRoundView();
		for (int u = 0; u < 2; u++) {
			final int index = u;
			SwingUtilities.invokeAndWait(() -> {
				// A user is selected before their test starts, first alice at index 0, then bob.
				users.setSelectedIndex(index);
				panel.getStartUserTestButton().doClick();
			});
			// The counter text is split at "/" and the number after it is taken as the trial
			// count: "1/8" gives 8.
			int trials = Integer.parseInt(view.getCounterField().getText().split("/")[1]);
			for (int t = 0; t < trials; t++) {
				SwingUtilities.invokeAndWait(() -> view.getListenButton().doClick());
				// An empty task queued after the listen click runs only once the events posted
				// before it are handled.
				SwingUtilities.invokeAndWait(() -> { });
				// Answers alternate between me and not me.
				final boolean me = t % 2 == 0;
				SwingUtilities.invokeAndWait(() -> (me ? view.getMeButton() : view.getNotMeButton()).doClick());
			}
		}

		// The first entry of the panel's test list is the log of the round just run.
		SessionLog saved = panel.testList.getModel().getElementAt(0);
		String[] files = StyleExperiment.dataDir.list();
		// The round wrote exactly one file.
		assertEquals(1, files.length);
		SessionLog loaded = SessionLog.load(new File(StyleExperiment.dataDir, files[0]));
		assertEquals(Arrays.asList("s3alice", "s3bob"), loaded.getUsers());
		// a line that is no header, such as a blank one, is skipped
		assertEquals("s3alice", new Session(new ArrayList<String>(Arrays.asList("startSession", "", "username\ts3alice", "endSession"))).getUserName());
		for (String user : saved.getUsers()) {
			List<TrialEvent> before = saved.getItems(user);
			List<TrialEvent> after = loaded.getItems(user);
			assertTrue(before.size() > 0);
			assertEquals(before.size(), after.size());
			for (int i = 0; i < before.size(); i++) {
				TrialEvent b = before.get(i);
				TrialEvent a = after.get(i);
				// Class, time and melody must all survive the save and load. Rating events must
				// also keep their me and liked answers.
				assertEquals(b.getClass(), a.getClass());
				assertEquals(b.getTime(), a.getTime());
				assertNotNull(a.getMelody());
				assertEquals(b.getMelody(), a.getMelody());
				if (b.isRating()) {
					assertEquals(((RatingEvent) b).isMe(), ((RatingEvent) a).isMe());
					assertEquals(((RatingEvent) b).isLiked(), ((RatingEvent) a).isLiked());
				}
			}
		}
	}

	/**
	 * A user folder with one session of four user melodies of twelve notes each, from the given base
	 * pitch. The three pitches follow each other in every order, so the composed pieces can end on
	 * their first note.
	 */
	private User makeUser(String name, int base) throws Exception {
		// Created under the user directory set above, so makeUser must run after setDataDirectory.
		User user = User.createUser(name, true);
		File session = new File(user.getFolder(), "2026-01-01_10-00-00");
		session.mkdir();
		PrintWriter info = new PrintWriter(new File(session, "info.txt"));
		// A session folder needs info.txt with its start date and MidiShare start time next to the
		// melody files.
		info.print("startDate=2026-01-01_10-00-00\r\nmidiShareStartTime=0\r\n");
		info.close();
		int[] steps = { 0, 2, 4, 0, 4, 2 };
		for (int m = 0; m < 4; m++) {
			Melody melody = new Melody();
			for (int n = 0; n < 12; n++) {
				// Note n of melody m has pitch base + steps[(n + m) % 6] and starts at beat 1 +
				// 10m + n/2. For base 60, m = 1 and n = 0 this gives pitch 62 at beat 11. The last
				// note of each melody ends by beat 7 + 10m, so the four melodies never overlap.
				melody.insertSorted(new Note(base + steps[(n + m) % steps.length], 1f + 10 * m + n * 0.5f, 0.5f, 100));
			}
			// The files are named 1000.txt to 4000.txt.
			PrintWriter p = new PrintWriter(new File(session, (m + 1) + "000.txt"));
			p.print("title=User\r\n" + melody.toText() + "\r\n");
			p.close();
		}
		// Reads the folders just written, so that getSessions returns the new session.
		user.loadSessions();
		return user;
	}

	/**
	 * Searches depth-first and returns the first match, or null when there is none. A list with an
	 * empty model is passed over, because its element type cannot be checked.
	 */
	private static JList<?> findUserList(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JList && ((JList<?>) child).getModel().getSize() > 0
					&& ((JList<?>) child).getModel().getElementAt(0) instanceof User) {
				return (JList<?>) child;
			}
			if (child instanceof Container) {
				JList<?> l = findUserList((Container) child);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}
}
