package MusES;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import grame.midishare.Midi;
import grame.midishare.MidiAppl;
import grame.midishare.MidiException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import MusES.player.BasePlayer;
import seldevik.ApplicationConnector;
import seldevik.InteractorFrame;

/**
 * Launches apps the way the launcher does (its combo box, then a new InteractorFrame) and talks to
 * them through MidiShare applications connected to them.
 */
public final class LauncherSupport {

	private LauncherSupport() {
	}

	/** A MidiShare application that sends events and keeps {type, f0, f1, date, f2} of what it receives. */
	public static class Probe extends MidiAppl {
		public final List<long[]> got = Collections.synchronizedList(new ArrayList<long[]>());

		public Probe(String name) throws MidiException {
			Open(name);
		}

		@Override
		public void ReceiveAlarm(long ev) {
			got.add(new long[] { Midi.GetType(ev), Midi.GetField(ev, 0), Midi.GetField(ev, 1), Midi.GetDate(ev),
					Midi.GetField(ev, 2) });
			Midi.FreeEv(ev);
		}

		public void send(int type, int key, int velocity, long date) {
			long ev = Midi.NewEv(type);
			Midi.SetField(ev, 0, key);
			if (type != Midi.typeKeyOff)
				Midi.SetField(ev, 1, velocity);
			Midi.SetDate(ev, date);
			Midi.Send(refnum, ev);
		}

		public void keyOn(int key, int velocity, long date) {
			send(Midi.typeKeyOn, key, velocity, date);
		}

		public void keyOff(int key, long date) {
			send(Midi.typeKeyOff, key, 0, date);
		}

		/** Key-ons with velocity above 0, in arrival order. */
		public List<long[]> keyOns() {
			List<long[]> res = new ArrayList<long[]>();
			synchronized (got) {
				for (long[] e : got)
					if ((e[0] == Midi.typeKeyOn && e[2] > 0) || e[0] == Midi.typeNote)
						res.add(e);
			}
			return res;
		}

		public void close() {
			Close();
		}
	}

	/** Chooses the entry in the launcher's combo box, as a user does, and returns the frame it opens. */
	public static InteractorFrame launch(final String appName) throws Exception {
		final int index = Arrays.asList(ApplicationConnector.appTable).indexOf(appName) / 2;
		assertTrue("not in the launcher table: " + appName, index >= 0);
		final List<Frame> before = Arrays.asList(Frame.getFrames());
		return onEdt(new Callable<InteractorFrame>() {
			public InteractorFrame call() {
				ApplicationConnector connector = ApplicationConnector.getInstance();
				connector.setVisible(true);
				JComboBox<?> chooser = find(connector, JComboBox.class, null);
				chooser.setSelectedIndex(index);
				for (Frame f : Frame.getFrames())
					if (f instanceof InteractorFrame && !before.contains(f) && appName.equals(f.getTitle()))
						return (InteractorFrame) f;
				return null;
			}
		});
	}

	public static BasePlayer playerOf(InteractorFrame frame) throws Exception {
		Field f = InteractorFrame.class.getDeclaredField("player");
		f.setAccessible(true);
		BasePlayer p = (BasePlayer) f.get(frame);
		assertNotNull(p);
		return p;
	}

	/** Connects in -> app -> out and cuts the app from application 0, so only the probes talk to it. */
	public static void wire(Probe in, BasePlayer app, Probe out) {
		Midi.Connect(0, app.refnum, 0);
		Midi.Connect(app.refnum, 0, 0);
		if (in != null)
			Midi.Connect(in.refnum, app.refnum, 1);
		if (out != null)
			Midi.Connect(app.refnum, out.refnum, 1);
	}

	/** Closes the frame as its close box does, which releases the player. */
	public static void close(final InteractorFrame frame) throws Exception {
		onEdt(new Callable<Object>() {
			public Object call() {
				frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
				frame.dispose();
				return null;
			}
		});
	}

	public static <T> T onEdt(Callable<T> c) throws Exception {
		final Object[] res = new Object[1];
		final Exception[] err = new Exception[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					res[0] = c.call();
				} catch (Exception e) {
					err[0] = e;
				}
			}
		});
		if (err[0] != null)
			throw err[0];
		@SuppressWarnings("unchecked")
		T t = (T) res[0];
		return t;
	}

	/** First component of the type under root, depth first, that passes the test (null: any). */
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		List<T> all = findAll(root, type);
		for (T c : all)
			if (test == null || test.test(c))
				return c;
		return null;
	}

	public static <T extends Component> List<T> findAll(Container root, Class<T> type) {
		List<T> res = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				res.add(type.cast(c));
			if (c instanceof Container)
				res.addAll(findAll((Container) c, type));
		}
		return res;
	}

	/**
	 * Clicks the button without waiting, then answers the file dialog it opens with the given file,
	 * as a user picking it does.
	 */
	public static void clickAndChoose(final javax.swing.AbstractButton button, final java.io.File file) throws Exception {
		SwingUtilities.invokeLater(() -> button.doClick());
		final javax.swing.JFileChooser[] chooser = new javax.swing.JFileChooser[1];
		assertTrue("file dialog opened", waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof java.awt.Dialog
						&& (chooser[0] = find((Container) w, javax.swing.JFileChooser.class, null)) != null)
					return true;
			return false;
		}, 5000));
		onEdt(() -> {
			chooser[0].setSelectedFile(file);
			chooser[0].approveSelection();
			return null;
		});
	}

	public static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (condition.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}
}
