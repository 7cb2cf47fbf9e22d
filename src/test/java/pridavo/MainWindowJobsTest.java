/*
 * Checks the program's start and its main window end to end. One test launches the program as a
 * separate JVM and reads its merged output. The others build the window on the event thread
 * through start() and then act on it only through menu items and dispatched mouse events. The
 * static helpers click, item, find and findAll walk a frame's menu bar and component tree, and
 * SessionJobsTest imports and reuses them. The M2 test writes ./config.txt, and closing the window
 * rewrites it; removeConfig deletes it after every test.
 */
package pridavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import MusES.LauncherSupport;
import ctor.AbstractContinuator;
import ctor.SettingsPanel;
import grame.midishare.Midi;
import seldevik.Melody;
import seldevik.Note;
import seldevik.ScoreRollPanel;
import seldevik.ScoreView;

/**
 * M1-M4: the program's start, its main window and menus, and its pianorolls.
 */
public class MainWindowJobsTest {

	/**
	 * A fresh folder for each test, used as the child process's working directory and as the data
	 * directory that start() sets.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Relative to the test JVM's working directory, where the M2 test writes the root directory
	 * for the program to read at start.
	 */
	private final File config = new File("./config.txt");

	@After
	public void removeConfig() {
		// Runs after every test, pass or fail, so a config left by one test cannot steer the next;
		// delete just returns false when the file is absent.
		config.delete();
	}

	/** starts the program as its users do and returns its output and exit code */
	@Test
	public void testM1StartReportsGuidoThenExpiry() throws Exception {
		// Uses the running JVM's own java binary and classpath, so the child loads the same
		// classes; the added export opens an internal sound package of java.desktop to unnamed
		// modules.
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.desktop/com.sun.media.sound=ALL-UNNAMED", "-cp",
				System.getProperty("java.class.path"), "pridavo.MirorPridavo");
		// The working directory is the empty temporary folder, so the child finds no config.txt
		// from the test's own directory.
		pb.directory(tmp.getRoot());
		// Merging stderr into stdout puts both messages in one string in their printed order,
		// which the indexOf comparison below needs.
		pb.redirectErrorStream(true);
		Process p = pb.start();
		// Fails instead of hanging if the child has not exited within 60 seconds; the output is
		// read only after it exits.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String out = new String(p.getInputStream().readAllBytes());
		// The child must exit with 0 even after reporting the library failure and the expiry.
		assertEquals(0, p.exitValue());
		int guido = out.indexOf("Native code library failed to load");
		int expired = out.indexOf("Miror project has expired");
		// Both messages must appear, and the expiry must come after the library message: indices
		// 10 and 120 pass, while -1 or 120 and 50 fail. The whole output is the failure text.
		assertTrue(out, guido >= 0 && expired > guido);
	}

	@Test
	public void testM2MainWindowReadsAndWritesConfigAndClosesApplications() throws Exception {
		// A users folder holding one empty folder, named in a config line ended by \r\n, which the
		// window must read at start.
		File users = tmp.newFolder("users");
		new File(users, "alice").mkdir();
		Files.write(config.toPath(), ("rootDir=" + users.getPath() + "\r\n").getBytes());
		MirorPridavo m = start();
		assertEquals(users.getPath(), User.getDataDirectory());
		assertEquals("alice", User.listUsers().get(0).toString());
		// users and sessions above, the continuator's settings below
		assertTrue(find(m.getFrame(), UserSessionPanel.class).isShowing());
		assertTrue(m.workspacePanel.isShowing());
		SettingsPanel settings = m.getScorePanel();
		assertTrue(settings.isShowing());
		// Screen y grows downward, so a smaller y means the session panel sits above the settings
		// panel.
		assertTrue(m.workspacePanel.getLocationOnScreen().y < settings.getLocationOnScreen().y);

		// Changed before closing, so the rewritten config can be told apart from the one written
		// above.
		User.setDataDirectory(tmp.getRoot().getPath());
		// More than two MidiShare applications are open while the window lives; after closing only
		// one may remain, which is checked at the end.
		assertTrue(Midi.CountAppls() > 2);
		// closing ends with System.exit, which is refused here so the test can look at what was done
		System.setSecurityManager(new SecurityManager() {
			// Only exit is refused: checkPermission allows everything else, so the rest of the
			// window's closing work runs as usual.
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			// The listeners run on the event thread with a synthetic WINDOW_CLOSING event; the
			// SecurityException thrown inside comes back wrapped in InvocationTargetException.
			SwingUtilities.invokeAndWait(() -> {
				for (WindowListener l : m.getFrame().getWindowListeners())
					l.windowClosing(new WindowEvent(m.getFrame(), WindowEvent.WINDOW_CLOSING));
			});
		} catch (java.lang.reflect.InvocationTargetException e) {
			// The message carries the exit status, so this checks that the program asked to exit
			// with 0; with no exception the catch is skipped and the checks below still run.
			assertEquals("exit 0", e.getCause().getMessage());
		} finally {
			// Reset in finally so that JUnit and later tests can exit normally.
			System.setSecurityManager(null);
		}
		// The first line of the rewritten config names the directory set just before closing.
		assertEquals("rootDir=" + tmp.getRoot().getPath(), Files.readAllLines(config.toPath()).get(0));
		assertEquals(1, Midi.CountAppls());
	}

	@Test
	public void testM3MenusChangeTheContinuatorAndShowOnTheSettings() throws Exception {
		// Each toggle is checked against the value read just before its click, so the test holds
		// whatever the settings are at start.
		MirorPridavo m = start();
		AbstractContinuator ctor = m.getContinuator();
		SettingsPanel settings = m.getScorePanel();

		boolean learn = ctor.isLearnInput();
		click(m, "learn input");
		assertEquals(!learn, ctor.isLearnInput());
		boolean transpose = ctor.isTranspose();
		click(m, "transpose");
		assertEquals(!transpose, ctor.isTranspose());

		// Each output type item sets its number: variation 3, answer 4, continuation 2. The
		// settings panel's radio button follows the menu.
		click(m, "variation");
		assertEquals(3, ctor.getOutputType());
		assertTrue(selected(settings, JRadioButton.class, "variation"));
		click(m, "answer");
		assertEquals(4, ctor.getOutputType());
		click(m, "continuation");
		assertEquals(2, ctor.getOutputType());
		assertTrue(selected(settings, JRadioButton.class, "continuation"));

		boolean quantize = ctor.isQuantize();
		click(m, "quantize");
		assertEquals(!quantize, ctor.isQuantize());
		// The quantize checkbox on the settings panel must follow the menu as well.
		assertEquals(!quantize, selected(settings, JCheckBox.class, "quantize"));
	}

	@Test
	public void testM4ResponsePianorollShowsTheContinuatorsOutput() throws Exception {
		MirorPridavo m = start();
		AbstractContinuator ctor = m.getContinuator();
		// The new window is found as a showing window other than the main frame that holds a
		// PridavoPanel; if several match, the last one found wins.
		click(m, "view response pianoroll");
		ScoreView roll = null;
		for (Window w : Window.getWindows())
			if (w.isShowing() && w != m.getFrame() && find(w, PridavoPanel.class) != null)
				roll = find(find(w, PridavoPanel.class), ScoreView.class);
		assertNotNull(roll);

		ctor.setOutputType(1); // echo
		ctor.setNbLoops(1);
		// Three notes at beats 1, 1.5 and 2, each half a beat long.
		Melody phrase = new Melody();
		phrase.addAndExtend(new Note(60, 1.0, 0.5));
		phrase.addAndExtend(new Note(64, 1.5, 0.5));
		phrase.addAndExtend(new Note(67, 2.0, 0.5));
		ctor.injectPhrase(phrase);
		// Polls every 50 ms for up to 8 seconds until the response view's selection holds all
		// three notes; the assert then reports the count found.
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end && (roll.getSelection() == null || roll.getSelection().countNotes() < 3))
			Thread.sleep(50);
		assertEquals(3, roll.getSelection().countNotes());
		// a click on the roll runs the view's own handling
		ScoreRollPanel rollView = roll.getScoreView();
		// A single click at x=100, y=10, dispatched on the event thread; the test only checks that
		// it completes without an exception.
		SwingUtilities.invokeAndWait(() -> rollView.dispatchEvent(
				new MouseEvent(rollView, MouseEvent.MOUSE_CLICKED, 0, 0, 100, 10, 1, false)));

		// a click at the input roll's left edge plays the pitch there from its pianoroll app
		click(m, "view input pianoroll");
		// A probe connected to the pianoroll application's output records the key-ons that the
		// application sends.
		LauncherSupport.Probe out = new LauncherSupport.Probe("M4 probe");
		Midi.Connect(m.pianoRoll.refnum, out.refnum, 1);
		ScoreRollPanel input = null;
		// The input roll's window is found by its title, "User input".
		for (Window w : Window.getWindows())
			if (w.isShowing() && "User input".equals(((java.awt.Frame) w).getTitle()))
				input = find(find(w, PridavoPanel.class), ScoreView.class).getScoreView();
		ScoreRollPanel inputView = input;
		// x=5 lies at the roll's left edge.
		SwingUtilities.invokeAndWait(() -> inputView.dispatchEvent(
				new MouseEvent(inputView, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 10, 1, false)));
		// Polls every 20 ms for up to 3 seconds; the probe is closed before the assert, so a
		// failure leaves no probe open.
		end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end && out.keyOns().isEmpty())
			Thread.sleep(20);
		out.close();
		assertEquals(1, out.keyOns().size());
	}

	/**
	 * Sets the data directory before building, so the window lists users from the temporary
	 * folder. The window is built and shown on the event thread, and MirorPridavo.instance is set
	 * there so code reading it sees this window.
	 */
	private MirorPridavo start() throws Exception {
		User.setDataDirectory(tmp.getRoot().getPath());
		SwingUtilities.invokeAndWait(() -> {
			MirorPridavo.instance = new MirorPridavo();
			MirorPridavo.instance.getFrame().setVisible(true);
		});
		return MirorPridavo.instance;
	}

	/**
	 * Looks up the item off the event thread, then clicks it on the event thread and waits, so the
	 * state the action changes is visible when this returns. An action that opens a modal dialog
	 * would block this wait.
	 */
	static void click(MirorPridavo m, String text) throws Exception {
		click(m.getFrame(), text);
	}

	static void click(javax.swing.JFrame frame, String text) throws Exception {
		JMenuItem item = item(frame, text);
		SwingUtilities.invokeAndWait(() -> item.doClick());
	}

	/**
	 * Searches only the top-level items of each menu and returns the first exact text match.
	 * Separators give a null item and are skipped, and submenu contents are not reached. Throws
	 * AssertionError when nothing matches.
	 */
	static JMenuItem item(javax.swing.JFrame frame, String text) {
		JMenuBar bar = frame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu menu = bar.getMenu(i);
			for (int j = 0; j < menu.getItemCount(); j++) {
				JMenuItem item = menu.getItem(j);
				if (item != null && text.equals(item.getText()))
					return item;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/**
	 * Throws instead of returning false, so a missing button fails the test rather than reading as
	 * unselected.
	 */
	private static boolean selected(Container c, Class<? extends javax.swing.AbstractButton> type, String text) {
		for (Component b : findAll(c, type))
			if (text.equals(((javax.swing.AbstractButton) b).getText()))
				return ((javax.swing.AbstractButton) b).isSelected();
		throw new AssertionError("no " + text);
	}

	/**
	 * Returns the first match of the depth-first, pre-order walk, or null when there is none.
	 */
	static <T> T find(Container c, Class<T> type) {
		List<Component> all = findAll(c, type);
		return all.isEmpty() ? null : type.cast(all.get(0));
	}

	/**
	 * Walks the children of c, not c itself; a matching container is added before its own matches.
	 * For example, panel A holding button B gives [A, B] when both match.
	 */
	static List<Component> findAll(Container c, Class<?> type) {
		List<Component> found = new ArrayList<Component>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(child);
			if (child instanceof Container)
				found.addAll(findAll((Container) child, type));
		}
		return found;
	}

	/**
	 * Deletes children first because File.delete fails on a non-empty folder; listFiles gives null
	 * for a plain file, which ends the recursion.
	 */
	static void deleteTree(File f) throws IOException {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				deleteTree(c);
		f.delete();
	}
}
