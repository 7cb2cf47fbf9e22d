/*
 * Builds a 20-beat melody, shows it with PlaybackScorePanel.showInFrame on the event thread, and
 * checks paging at 16 beats a page. It also checks that the "<" and ">" buttons are enabled only
 * where another page exists, and that moving the playback beat back turns the page. The control
 * panel must sit in grid column 2 of the button panel.
 */
package csl.jguido;

import static MusES.LauncherSupport.find;
import static MusES.LauncherSupport.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import seldevik.Melody;
import seldevik.PlaybackScorePanel;

/**
 * S1 score button: the melody's score window, a page of 16 beats at a time, with the page buttons
 * and the play controls in their own cells.
 */
public class PlaybackScoreTest {

	@Test
	public void testS1ScorePagesAndButtons() throws Exception {
		StringBuilder text = new StringBuilder("[");
		for (int i = 0; i < 20; i++) {
			// Note i spans beats i to i+1 at velocity 100 and alternates C3 and G3, giving "C3{0,
			// 1}100, G3{1, 2}100, ...". The last note ends at beat 20.
			text.append(i == 0 ? "" : ", ").append(i % 2 == 0 ? "C3" : "G3").append("{").append(i).append(", ").append(i + 1).append("}100");
		}
		Melody melody = Melody.parse(text.append("]").toString());
		PlaybackScorePanel panel = onEdt(() -> PlaybackScorePanel.showInFrame(melody));
		ScorePanel score = panel.getScorePanel();
		// The score lasts 20 beats, which is the end of the last note.
		assertEquals(20f, score.getScoreDurationInBeats(), 0);
		assertEquals(2, ((GridBagLayout) panel.getButtonPanel().getLayout()).getConstraints(panel.getControlPanel()).gridx);
		JButton previous = find(panel, JButton.class, b -> "<".equals(b.getText()));
		JButton next = find(panel, JButton.class, b -> ">".equals(b.getText()));
		assertFalse(previous.isEnabled());
		onEdt(() -> {
			next.doClick();
			return null;
		});
		// One click of ">" moves to page 1, which starts at beat 16. Twenty beats fill only two
		// pages, so ">" is disabled there.
		assertEquals(1, score.getPage());
		assertTrue(previous.isEnabled());
		assertFalse(next.isEnabled());
		assertEquals(16f, score.getStartPlayBeat(), 0);
		// the playback position turns the page back
		onEdt(() -> {
			// Beat 5 lies on page 0 (beats 0 to 16). checkPageButtons turns back to that page and
			// enables ">" again.
			score.setCurrentBeat(5, 20);
			panel.checkPageButtons();
			return null;
		});
		assertEquals(0, score.getPage());
		assertTrue(next.isEnabled());
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(panel).dispose());
	}
}
