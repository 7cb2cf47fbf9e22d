/*
 * Opens the MirorPridavo frame on the event thread, clicks each menu item labelled "view input
 * score", and takes the first InteractorFrame that did not exist before as the score window. A
 * probe wired to that frame's player plays key 60 and then key 64. The test polls the score's
 * Guido text until both notes appear and the score lasts at least one beat, then closes the probe
 * and the frame.
 */
package csl.jguido;

import static MusES.LauncherSupport.find;
import static MusES.LauncherSupport.onEdt;
import static MusES.LauncherSupport.playerOf;
import static MusES.LauncherSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Test;

import MusES.LauncherSupport;
import grame.midishare.Midi;
import pridavo.MirorPridavo;
import seldevik.InteractorFrame;

/**
 * M5: View > view input score opens a window whose score shows the notes played to it.
 */
public class ScoreDisplayTest {

	@Test
	public void testM5InputScoreShowsNotesPlayed() throws Exception {
		// This snapshot of the existing frames lets the newly opened window be told apart from
		// them.
		final List<Frame> before = Arrays.asList(Frame.getFrames());
		InteractorFrame frame = onEdt(() -> {
			// what MirorPridavo.main does after the expiry check
			MirorPridavo.instance = new MirorPridavo();
			MirorPridavo.instance.getFrame().setVisible(true);
			JMenuBar bar = MirorPridavo.instance.getFrame().getJMenuBar();
			for (int m = 0; m < bar.getMenuCount(); m++) {
				for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
					JMenuItem item = bar.getMenu(m).getItem(i);
					// JMenu.getItem returns null for entries that are not menu items, such as
					// separators, so the null check skips them.
					if (item != null && "view input score".equals(item.getText())) {
						item.doClick();
					}
				}
			}
			for (Frame f : Frame.getFrames()) {
				if (f instanceof InteractorFrame && !before.contains(f)) {
					return (InteractorFrame) f;
				}
			}
			return null;
		});
		assertNotNull(frame);
		ScorePanel score = find(frame.getContentPane(), ScorePanel.class, null);
		LauncherSupport.Probe keyboard = new LauncherSupport.Probe("keyboard");
		LauncherSupport.wire(keyboard, playerOf(frame), null);
		// Dates are in MidiShare time, relative to now. Key 60 sounds from 0 to 250 ms and key 64
		// from 250 to 500 ms.
		long now = Midi.GetTime();
		keyboard.keyOn(60, 100, now);
		keyboard.keyOn(64, 100, now + 250);
		keyboard.keyOff(60, now + 250);
		keyboard.keyOff(64, now + 500);
		// waitFor returns false if the condition does not hold within 3000 ms, and the assertion
		// then fails.
		assertTrue(waitFor(() -> {
			String gmn = score.guidoScore.gmn;
			// The text must contain c1 followed by an asterisk or slash, and later a space and e1
			// followed by an asterisk or slash.
			return gmn != null && gmn.matches(".*c1[*/].* e1[*/].*") && score.getScoreDurationInBeats() >= 1;
		}, 3000));
		keyboard.close();
		LauncherSupport.close(frame);
	}
}
