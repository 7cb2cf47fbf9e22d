/*
 * A melody panel that, on each update, opens a playback score window for the given melody. It
 * keeps that window's score panel so tempo updates can move its current beat. Opening in a new
 * window copies the shown score into a separate ScoreView with the same player, model and
 * background, disposed when closed.
 */
package seldevik;

import MusES.player.BasePlayer;
import csl.jguido.ScorePanel;

import javax.swing.JFrame;

/**
 * Melody panel which shows its melody in a playback score window.
 */
public class ScoreView extends MelodyPanel {

	private ScorePanel scorePanel;

	private PlaybackScorePanel scoreWindow;

	public ScoreView(Score2 score, BasePlayer player) {
		super(score, player);
	}

	public ScoreView() {
	}

	protected void openInNewWindow() {
		Score2 sc=scoreView.getScore();
		if(sc==null) return;
		ScoreView sv = new ScoreView(sc.copy11(), scoreView.getPlayer());
		sv.setModel(labeler);
		sv.setBackground(getScoreView().getBackground());
		JFrame window=sv.createWindow();
		window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		window.setVisible(true);
	}

	public void onUpdate(Melody chord) {
		scoreWindow=PlaybackScorePanel.showInFrame(chord);
		scorePanel = scoreWindow.getScorePanel();
	}

	public void showTempo(float t) {
		super.showTempo(t);
		if (scorePanel != null) {
			// The beat is relative to the score start, e.g. tempo position 10 with start 8 gives
			// beat 2; before any update scorePanel is null and this is skipped.
			scorePanel.setCurrentBeat(t - scoreView.getScore().getStart(), scoreView.getScore().getLength());
			scoreWindow.checkPageButtons();
		}
	}
}
