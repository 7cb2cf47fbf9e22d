/*
 * Drives each launcher app end to end: a test opens the app through LauncherSupport.launch, wires
 * MidiShare probes around its player, works its Swing controls on the event thread, then polls
 * probes or components with waitFor until the expected events arrive or the timeout makes the
 * assertion fail. Frames and probes made through open and probe are kept in shared lists, so
 * tearDown closes them after every test, passed or failed. The OSC tests use the fixed loopback
 * ports 57111 and 57112.
 */
package MusES.apps;

import static MusES.LauncherSupport.clickAndChoose;
import static MusES.LauncherSupport.close;
import static MusES.LauncherSupport.find;
import static MusES.LauncherSupport.findAll;
import static MusES.LauncherSupport.launch;
import static MusES.LauncherSupport.onEdt;
import static MusES.LauncherSupport.playerOf;
import static MusES.LauncherSupport.waitFor;
import static MusES.LauncherSupport.wire;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import grame.midishare.Midi;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import com.illposed.osc.OSCMessage;
import com.illposed.osc.OSCPortIn;
import com.illposed.osc.OSCPortOut;

import MusES.LauncherSupport.Probe;
import MusES.player.BasePlayer;
import seldevik.ApplicationConnector;
import seldevik.InteractorFrame;
import seldevik.Melody;
import seldevik.MelodyPanel;
import seldevik.Score2;

/**
 * One test per launcher job: each app is chosen in the launcher, MIDI is sent in from one connected
 * MidiShare application and read back from another.
 */
public class AppJobsTest {

	private final List<InteractorFrame> frames = new ArrayList<InteractorFrame>();
	private final List<Probe> probes = new ArrayList<Probe>();

	/**
	 * Fails at once when the launcher opened no frame, so later lookups never run on null.
	 */
	private InteractorFrame open(String name) throws Exception {
		InteractorFrame f = launch(name);
		assertNotNull(name + " opened no window", f);
		frames.add(f);
		return f;
	}

	/**
	 * Constructing the probe opens a MidiShare application under this name; keeping it lets
	 * tearDown close it.
	 */
	private Probe probe(String name) throws Exception {
		Probe p = new Probe(name);
		probes.add(p);
		return p;
	}

	@After
	public void tearDown() throws Exception {
		// Each close sends WINDOW_CLOSING on the event thread and disposes the frame, as the close
		// box does.
		for (InteractorFrame f : frames)
			close(f);
		for (Probe p : probes)
			p.close();
		// a closed UDP socket is freed once its receiving thread has woken up
		Thread.sleep(100);
	}

	/**
	 * Buttons are told apart by the file name ending their ImageIcon description; String.valueOf
	 * turns a null description into "null", so such a button is skipped rather than throwing.
	 * Returns null when none matches, which click rejects.
	 */
	private static JButton buttonWithIcon(InteractorFrame f, final String image) {
		return find(f.getInteractorPanel(), JButton.class, b -> b.getIcon() instanceof ImageIcon
				&& String.valueOf(((ImageIcon) b.getIcon()).getDescription()).endsWith(image));
	}

	/**
	 * doClick runs the button's action listeners before returning, and onEdt waits for it, so
	 * their work has started when click returns.
	 */
	private static void click(final JButton b) throws Exception {
		assertNotNull(b);
		onEdt(() -> {
			b.doClick();
			return null;
		});
	}

	/** Plays keys as one phrase: all on at start, all off 200 ms later. */
	private static void playPhrase(Probe in, int... keys) {
		// The 20 ms lead dates every event after now: with a clock at 1000, all key-ons are dated
		// 1020 and all key-offs 1220.
		long t = Midi.GetTime() + 20;
		for (int k : keys)
			in.keyOn(k, 90, t);
		for (int k : keys)
			in.keyOff(k, t + 200);
	}

	@Test
	public void testA1LauncherConnectsOneSourceToSeveralDestinations() throws Exception {
		BasePlayer thru = playerOf(open("Midi Thru"));
		final Probe src = probe("A1 source");
		final Probe other = probe("A1 other");
		final int thruRef = thru.refnum;
		// The connector's lists are read and changed on the event thread, where Swing expects it.
		onEdt(() -> {
			ApplicationConnector c = ApplicationConnector.getInstance();
			c.refreshLists();
			List<JList> lists = findAll(c.getContentPane(), JList.class);
			JList sources = lists.get(0), dests = lists.get(1);
			List<Integer> refs = new ArrayList<Integer>();
			// GetIndAppl counts from 1 to CountAppls; refs maps list row i to refs.get(i), the
			// order the test expects both lists to follow.
			for (int i = 1; i <= Midi.CountAppls(); i++)
				refs.add(Midi.GetIndAppl(i));
			assertEquals(refs.size(), sources.getModel().getSize());
			// Checks that row order against one known application: the row of thruRef must show
			// its MidiShare name.
			assertEquals("MIDI Thru is listed", Midi.GetName(thruRef), sources.getModel().getElementAt(refs.indexOf(thruRef)));
			sources.setSelectedIndex(refs.indexOf(src.refnum));
			// a user click adjusts the selection: each clicked row toggles
			dests.setValueIsAdjusting(true);
			dests.setSelectedIndex(refs.indexOf(thruRef));
			dests.setSelectedIndex(refs.indexOf(other.refnum));
			dests.setValueIsAdjusting(false);
			return null;
		});
		// Both chosen destinations must now be connected to the source, and application 0 must not
		// be.
		assertEquals(1, Midi.IsConnected(src.refnum, thruRef));
		assertEquals(1, Midi.IsConnected(src.refnum, other.refnum));
		assertEquals(0, Midi.IsConnected(src.refnum, 0));
	}

	@Test
	public void testA1LaunchesEveryAppOfItsTable() throws Exception {
		// appTable holds two entries per app with the name first, so i steps by 2, matching
		// launch, which divides the name's index by 2 to get the combo row.
		for (int i = 0; i < ApplicationConnector.appTable.length; i += 2) {
			// Frames stay open until tearDown, so the count is taken before each launch to check
			// that this app alone added one application.
			int before = Midi.CountAppls();
			InteractorFrame f = open(ApplicationConnector.appTable[i]);
			assertTrue(ApplicationConnector.appTable[i], f.isVisible());
			assertNotNull(f.getInteractorPanel());
			// Sizes are read on the event thread, where Swing keeps its layout state.
			int[] heights = onEdt(() -> new int[] { f.getInteractorPanel().getHeight(),
					f.getInteractorPanel().getPreferredSize().height, f.getScoreDisplay().getHeight() });
			assertTrue(ApplicationConnector.appTable[i] + " panel at its preferred height", heights[0] >= heights[1]);
			assertTrue(ApplicationConnector.appTable[i] + " score strip above it", heights[2] > 0);
			assertEquals(ApplicationConnector.appTable[i] + " opened its MidiShare application", before + 1,
					Midi.CountAppls());
		}
	}

	@Test
	public void testA2NoteComesOutTransposed() throws Exception {
		InteractorFrame f = open("Midi Thru");
		Probe in = probe("A2 in"), out = probe("A2 out");
		wire(in, playerOf(f), out);
		// The first slider found is the transposition; 7 moves key 60 to 67.
		final JSlider slider = find(f.getInteractorPanel(), JSlider.class, null);
		onEdt(() -> {
			slider.setValue(7);
			return null;
		});
		// Dating the events ahead lets the test check that the key-on comes out with the same date
		// t.
		long t = Midi.GetTime() + 10;
		in.keyOn(60, 90, t);
		in.keyOff(60, t + 100);
		assertTrue(waitFor(() -> out.got.size() >= 2, 2000));
		// Indices 0 and 1 take the key-on then the key-off in arrival order.
		long[] on = out.got.get(0), off = out.got.get(1);
		assertEquals(Midi.typeKeyOn, on[0]);
		assertEquals(67, on[1]);
		assertEquals(90, on[2]);
		assertEquals(t, on[3]);
		assertEquals(Midi.typeKeyOff, off[0]);
		assertEquals(67, off[1]);
	}

	@Test
	public void testA3TypedLetterPlaysNote() throws Exception {
		InteractorFrame f = open("PCkeyboard");
		Probe out = probe("A3 out");
		wire(null, playerOf(f), out);
		final JTextField field = find(f.getInteractorPanel(), JTextField.class, null);
		onEdt(() -> {
			// Key events go straight to the field's listeners, not through keyboard focus, so no
			// focused window is needed.
			for (KeyListener l : field.getKeyListeners()) {
				// Shift has no character: no note
				l.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
				l.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_E, 'e'));
			}
			return null;
		});
		assertTrue(waitFor(() -> out.got.size() >= 1, 2000));
		assertEquals(Midi.typeKeyOn, out.got.get(0)[0]);
		// Key E is expected to sound key 62 at velocity 100.
		assertEquals(62, out.got.get(0)[1]);
		assertEquals(100, out.got.get(0)[2]);
		// The field shows text while the key is held and must be blank after release.
		assertTrue(field.getText().trim().length() > 0);
		onEdt(() -> {
			for (KeyListener l : field.getKeyListeners())
				l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'e'));
			return null;
		});
		assertTrue(waitFor(() -> out.got.size() >= 2, 2000));
		assertEquals(Midi.typeKeyOff, out.got.get(1)[0]);
		assertEquals(62, out.got.get(1)[1]);
		assertEquals("", field.getText().trim());
	}

	@Test
	public void testA4ClicksAtTheTempoInterval() throws Exception {
		InteractorFrame f = open("Metronome");
		Probe out = probe("A4 out");
		wire(null, playerOf(f), out);
		// A maximum of 220 tells the tempo slider apart from the other sliders of the panel.
		final JSlider tempo = find(f.getInteractorPanel(), JSlider.class, s -> s.getMaximum() == 220);
		assertEquals("tempo slider starts at the tempo", 120, tempo.getValue());
		onEdt(() -> {
			// At tempo 200 a beat lasts 60000 / 200 = 300 ms, so five clicks span four beats, 1200
			// ms, checked below within 100 ms.
			tempo.setValue(200);
			return null;
		});
		click(buttonWithIcon(f, "Play24.png"));
		// Stopping comes only after five key-ons, the clicks whose dates are compared.
		assertTrue(waitFor(() -> out.keyOns().size() >= 5, 3000));
		click(buttonWithIcon(f, "Stop24.png"));
		List<long[]> clicks = out.keyOns();
		// each click is dated when its task runs: a late run delays one click, not the ones after it
		assertEquals("4 beats at tempo 200", 1200, clicks.get(4)[3] - clicks.get(0)[3], 100);
		// Each gap must exceed 150 ms, half of a 300 ms beat, so no two clicks bunch together.
		for (int i = 1; i < 5; i++)
			assertTrue("click " + i, clicks.get(i)[3] - clicks.get(i - 1)[3] > 150);
		// Key 70 marks beat 1 and again beat 5, the start of the next group of 4; other beats use
		// key 60 at velocity 100.
		assertEquals("accented first beat", 70, clicks.get(0)[1]);
		assertEquals(60, clicks.get(1)[1]);
		assertEquals(100, clicks.get(1)[2]);
		assertEquals("accent every 4th beat", 70, clicks.get(4)[1]);
		// The first pause lets clicks scheduled before Stop arrive; the count must then stay put
		// for 700 ms, more than two beats.
		Thread.sleep(400);
		int n = out.keyOns().size();
		Thread.sleep(700);
		assertEquals("stopped", n, out.keyOns().size());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void testA5PhraseListedAndPlayedBack() throws Exception {
		InteractorFrame f = open("Melody recorder");
		Probe in = probe("A5 in"), out = probe("A5 out");
		wire(in, playerOf(f), out);
		// The phrase list is told apart from the event list by its MelodyInfoRenderer.
		final JList<Melody> list = find(f.getInteractorPanel(), JList.class,
				l -> l.getCellRenderer() instanceof pridavo.MelodyInfoRenderer);
		playPhrase(in, 60, 64, 67);
		assertTrue("phrase listed", waitFor(() -> list.getModel().getSize() == 1, 3000));
		Melody m = list.getModel().getElementAt(0);
		assertEquals(3, m.noteCount());
		assertTrue(m.getTitle(), m.getTitle().contains(" notes 20"));
		onEdt(() -> {
			list.setSelectedIndex(0);
			for (MouseListener l : list.getMouseListeners())
				l.mouseClicked(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
			return null;
		});
		assertTrue("played back", waitFor(() -> out.keyOns().size() >= 3, 3000));
		List<Long> keys = new ArrayList<Long>();
		for (long[] e : out.keyOns())
			keys.add(e[1]);
		// containsAll ignores order and extra key-ons, so the three keys may come back in any
		// order.
		assertTrue(keys.toString(), keys.containsAll(java.util.Arrays.asList(60L, 64L, 67L)));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void testA5SavesAndLoadsMidAndMem() throws Exception {
		InteractorFrame f = open("Melody recorder");
		Probe in = probe("A5 files in");
		wire(in, playerOf(f), null);
		final JList<Melody> list = find(f.getInteractorPanel(), JList.class,
				l -> l.getCellRenderer() instanceof pridavo.MelodyInfoRenderer);
		playPhrase(in, 60, 64, 67);
		assertTrue("phrase listed", waitFor(() -> list.getModel().getSize() == 1, 3000));
		onEdt(() -> {
			list.setSelectedIndex(0);
			return null;
		});
		// The other JList shows the events of the selected melody, three for this phrase.
		assertEquals("events of the selected melody", 3, find(f.getInteractorPanel(), JList.class, l -> l != list).getModel().getSize());
		// A new temporary directory keeps these files apart from other runs; it is emptied and
		// deleted at the end.
		File dir = Files.createTempDirectory("melodies").toFile();
		File mid = new File(dir, "take.mid"), mem = new File(dir, "take.mem");
		// Each Save or Open pair shares its icon and is told apart by its text, Midi or Text.
		clickAndChoose(fileButton(f, "Save24.png", "Midi"), mid);
		clickAndChoose(fileButton(f, "Save24.png", "Text"), mem);
		// clickAndChoose does not wait for the save, so the test polls until both files have
		// content.
		assertTrue(waitFor(() -> mid.length() > 0 && mem.length() > 0, 3000));
		clickAndChoose(fileButton(f, "Open24.png", "Midi"), mid);
		clickAndChoose(fileButton(f, "Open24.png", "Text"), mem);
		// Each load adds one melody after the recorded one, making three rows; rows 1 and 2 must
		// hold the same pitch set, order and repeats ignored.
		assertTrue("both loaded", waitFor(() -> list.getModel().getSize() == 3, 3000));
		for (int i = 1; i < 3; i++) {
			Melody m = list.getModel().getElementAt(i);
			assertEquals(m.getTitle(), new java.util.HashSet<Integer>(java.util.Arrays.asList(60, 64, 67)),
					new java.util.HashSet<Integer>(m.getPitches()));
		}
		// The .mid melody is titled by its file name; the .mem one by its file name followed by "
		// 0".
		assertEquals("take.mid", list.getModel().getElementAt(1).getTitle());
		assertEquals("take.mem 0", list.getModel().getElementAt(2).getTitle());
		for (File x : dir.listFiles())
			x.delete();
		dir.delete();
	}

	private static JButton fileButton(InteractorFrame f, final String image, final String text) {
		return find(f.getInteractorPanel(), JButton.class, b -> text.equals(b.getText()) && b.getIcon() instanceof ImageIcon
				&& String.valueOf(((ImageIcon) b.getIcon()).getDescription()).endsWith(image));
	}

	@Test
	public void testA6PhrasePlayedBackWithRandomizedPitches() throws Exception {
		InteractorFrame f = open("Melody randomizer");
		Probe in = probe("A6 in"), out = probe("A6 out");
		wire(in, playerOf(f), out);
		// Sliders are found by maximum, 100 for the percentage and 12 for the delta; at 100 and 2
		// every note must move by 1 or 2.
		final JSlider percent = find(f.getInteractorPanel(), JSlider.class, s -> s.getMaximum() == 100);
		final JSlider delta = find(f.getInteractorPanel(), JSlider.class, s -> s.getMaximum() == 12);
		onEdt(() -> {
			percent.setValue(100);
			delta.setValue(2);
			return null;
		});
		playPhrase(in, 60, 70, 80);
		assertTrue("played back", waitFor(() -> out.keyOns().size() >= 3, 3000));
		List<long[]> ons = out.keyOns();
		List<Long> keys = new ArrayList<Long>();
		for (long[] e : ons)
			keys.add(e[1]);
		// Input keys are 10 apart, so a move of at most 2 cannot reorder them: 70 moved to 68
		// still sorts between 58..62 and 78..82, and sorted key i still comes from 60 + 10 * i.
		java.util.Collections.sort(keys);
		for (int i = 0; i < 3; i++) {
			long d = Math.abs(keys.get(i) - (60 + 10 * i));
			assertTrue("moved by 1..2: " + keys, d >= 1 && d <= 2);
		}
	}

	@Test
	public void testA7GeneratesInLearnedRangeUntilKeyPlayed() throws Exception {
		InteractorFrame f = open("Randomizer");
		Probe in = probe("A7 in"), out = probe("A7 out");
		wire(in, playerOf(f), out);
		playPhrase(in, 50, 55, 57);
		// Up to 15 s is allowed for six generated notes after the phrase ends.
		assertTrue("generates notes without end", waitFor(() -> out.keyOns().size() >= 6, 15000));
		// Every generated note must stay between the lowest and highest keys played, 50 and 57.
		for (long[] e : out.keyOns())
			assertTrue("in range 50..57: " + e[1], e[1] >= 50 && e[1] <= 57);
		// A key-on, here 90, must stop generation; the 600 ms pause lets notes already sent arrive
		// before counting.
		in.keyOn(90, 80, 0);
		Thread.sleep(600);
		int n = out.keyOns().size();
		Thread.sleep(1000);
		assertEquals("a key-on stops it", n, out.keyOns().size());
	}

	@Test
	public void testA7OneNotePhraseKeepsGenerating() throws Exception {
		InteractorFrame f = open("Randomizer");
		Probe in = probe("A7 one in"), out = probe("A7 one out");
		wire(in, playerOf(f), out);
		// A one-note phrase gives a range of the single key 52; the test only requires that
		// generation still starts.
		playPhrase(in, 52);
		assertTrue("generates after a one-note phrase", waitFor(() -> out.keyOns().size() >= 3, 15000));
	}

	@Test
	public void testA8ShowsHeldNotesLive() throws Exception {
		InteractorFrame f = open("Pianoroll");
		Probe in = probe("A8 in");
		// No output probe: only the view's score is checked.
		wire(in, playerOf(f), null);
		final MelodyPanel view = find(f.getInteractorPanel(), MelodyPanel.class, null);
		in.keyOn(64, 90, 0);
		// The score may be null before the first event, so the poll checks for null before reading
		// its chord.
		assertTrue("held note shown", waitFor(() -> {
			Score2 s = view.getScoreView().getScore();
			return s != null && s.getChord().getPitches().contains(64);
		}, 2000));
		// Releases the key so no note is held when tearDown closes the frame.
		in.keyOff(64, 0);
	}

	@Test
	public void testA9OscMessageMovesValueAndSendsNote() throws Exception {
		InteractorFrame f = open("OSC receiver");
		Probe out = probe("A9 out");
		wire(null, playerOf(f), out);
		// The first slider is the contraction; 0.4 sent over OSC must show as 40, the value times
		// 100.
		final JSlider contraction = findAll(f.getInteractorPanel(), JSlider.class).get(0);
		// The receiver app listens on loopback port 57111.
		OSCPortOut sender = new OSCPortOut(InetAddress.getLoopbackAddress(), 57111);
		try {
			sender.send(new OSCMessage("/miror/motionindex", new Object[] { 0.5f }));
			sender.send(new OSCMessage("/miror/contractionindex", new Object[] { 0.4f }));
			assertTrue("slider moved", waitFor(() -> contraction.getValue() == 40, 2000));
			assertTrue("note sent", waitFor(() -> out.keyOns().size() >= 1, 3000));
			// These two values are expected to give key 60 at velocity 60.
			assertEquals(60, out.keyOns().get(0)[1]);
			assertEquals(60, out.keyOns().get(0)[2]);
		} finally {
			// Closing in finally frees the sender's socket even when an assertion fails.
			sender.close();
		}
	}

	@Test
	public void testA9AddressChangeKeepsReceiving() throws Exception {
		InteractorFrame f = open("OSC receiver");
		final List<JTextField> fields = findAll(f.getInteractorPanel(), JTextField.class);
		final List<JSlider> sliders = findAll(f.getInteractorPanel(), JSlider.class);
		onEdt(() -> {
			// contraction field, then the centroids field (the 4th address field)
			fields.get(0).setText("/test/contraction");
			// postActionEvent fires the field's action listeners as Enter would, so the new
			// address is taken up.
			fields.get(0).postActionEvent();
			fields.get(3).setText("/test/centroids");
			fields.get(3).postActionEvent();
			return null;
		});
		OSCPortOut sender = new OSCPortOut(InetAddress.getLoopbackAddress(), 57111);
		try {
			sender.send(new OSCMessage("/test/contraction", new Object[] { 0.3f }));
			sender.send(new OSCMessage("/test/centroids", new Object[] { 0.7f }));
			// 0.3 and 0.7 show as 30 and 70; slider 3 proves the fourth field's address reaches
			// the fourth slider.
			assertTrue("new contraction address heard", waitFor(() -> sliders.get(0).getValue() == 30, 2000));
			assertTrue("centroids address taken from its own field", waitFor(() -> sliders.get(3).getValue() == 70, 2000));
		} finally {
			sender.close();
		}
	}

	@Test
	public void testA9SendFieldSendsFloatToNextPort() throws Exception {
		InteractorFrame f = open("OSC receiver");
		final List<Object> got = new java.util.concurrent.CopyOnWriteArrayList<Object>();
		// Port 57112 is where the receiver app sends; listening there catches what the panel's
		// first button sends.
		OSCPortIn listener = new OSCPortIn(57112);
		listener.addListener("/miror/presence", (time, message) -> got.add(message.getArguments()[0]));
		listener.startListening();
		try {
			click(find(f.getInteractorPanel(), JButton.class, null));
			assertTrue("message received", waitFor(() -> got.size() == 1, 2000));
			// The argument must arrive as a Float, not another number type.
			assertTrue("a Float, as the receiving side reads it: " + got.get(0), got.get(0) instanceof Float);
		} finally {
			listener.stopListening();
			listener.close();
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void testA12TakeRecordedAgainstMetronome() throws Exception {
		InteractorFrame f = open("Melody editor");
		Probe in = probe("A12 in"), out = probe("A12 out");
		wire(in, playerOf(f), out);
		// The same button starts and stops recording; it is found by its text once, before the
		// first click.
		final JButton record = find(f.getInteractorPanel(), JButton.class, b -> "Start recording".equals(b.getText()));
		click(record);
		assertTrue("metronome clicks", waitFor(() -> out.keyOns().size() >= 2, 2000));
		// The first click of the metronome is expected on key 100.
		assertEquals(100, out.keyOns().get(0)[1]);
		playPhrase(in, 62, 65);
		// The key-offs fall about 220 ms after playPhrase is called, so 400 ms lets them be
		// recorded before recording stops.
		Thread.sleep(400);
		click(record);
		final JList<Melody> list = find(f.getInteractorPanel(), JList.class,
				l -> l.getCellRenderer() instanceof pridavo.MelodyInfoRenderer);
		assertTrue("take listed", waitFor(() -> list.getModel().getSize() == 1, 2000));
		assertEquals(2, list.getModel().getElementAt(0).noteCount());
		onEdt(() -> {
			list.setSelectedIndex(0);
			return null;
		});
		// The other JList shows the events of the selected take, two for the two keys played.
		assertEquals("events of the selected take", 2, find(f.getInteractorPanel(), JList.class, l -> l != list).getModel().getSize());
		// After recording stops no more clicks may come: the count taken now must match after 1.2
		// s.
		int n = out.keyOns().size();
		Thread.sleep(1200);
		assertEquals("metronome stopped", n, out.keyOns().size());
	}
}
