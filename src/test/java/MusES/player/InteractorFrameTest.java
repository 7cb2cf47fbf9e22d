package MusES.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

import grame.midishare.Midi;
import seldevik.InteractorFrame;
import seldevik.InteractorPanel;

/**
 * A1: a launched app's frame shows the app's own panel; its close box releases the app's
 * MidiShare application, unless the panel refuses to close.
 */
public class InteractorFrameTest {

	/** An app whose panel answers canClose with the given value. */
	static class App extends BasePlayer {
		final boolean closable;
		InteractorPanel panel;

		App(String name, boolean closable) {
			super(name);
			this.closable = closable;
		}

		@Override
		public InteractorPanel createPanel() {
			panel = new InteractorPanel(this) {
				@Override
				public boolean canClose() {
					return closable;
				}
			};
			return panel;
		}
	}

	private static boolean isOpen(BasePlayer app) {
		for (int i = 1; i <= Midi.CountAppls(); i++)
			if (Midi.GetIndAppl(i) == app.refnum)
				return true;
		return false;
	}

	private static InteractorFrame closeBox(App app) throws Exception {
		InteractorFrame[] frame = new InteractorFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new InteractorFrame(app);
			frame[0].setVisible(true);
			frame[0].dispatchEvent(new WindowEvent(frame[0], WindowEvent.WINDOW_CLOSING));
		});
		return frame[0];
	}

	@Test(timeout = 20000)
	public void testA1FrameCloseReleasesAppUnlessPanelRefuses() throws Exception {
		App refusing = new App("refusing app", false);
		InteractorFrame frame = closeBox(refusing);
		assertSame(refusing.panel, frame.getInteractorPanel());
		assertTrue(refusing.getListeners().contains(refusing.panel));
		assertTrue(frame.isVisible());
		assertTrue(isOpen(refusing));
		SwingUtilities.invokeAndWait(() -> frame.dispose());
		refusing.release();

		App closing = new App("closing app", true);
		InteractorFrame frame2 = closeBox(closing);
		assertFalse(frame2.isVisible());
		assertFalse(isOpen(closing));
		SwingUtilities.invokeAndWait(() -> frame2.dispose());

		// a frame made without an app still builds, with a plain panel
		SwingUtilities.invokeAndWait(() -> new InteractorFrame().dispose());
	}
}
