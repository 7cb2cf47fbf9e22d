package seldevik;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Output view of a continuator. Each run of output notes copied from one memory sequence is marked
 * by a MelodyTitlePanel whose note values are the memory positions of the run. In history mode the
 * outputs are appended instead of replacing the previous one.
 */
public class MelodyView extends ScoreView {

	private boolean historyMode = false;

	private Score2 shown;

	private List<MusicElement> lastOutput = new ArrayList<MusicElement>();

	private List<MelodyTitlePanel> titles = new ArrayList<MelodyTitlePanel>();

	private List<float[]> spans = new ArrayList<float[]>();

	public void setHistoryMode(boolean b) {
		historyMode = b;
	}

	/**
	 * Shows the output; in history mode a copy of it is appended after the outputs shown so far.
	 */
	public void showOutput(Score2 score) {
		Score2 next = score == null ? null : score.copy11();
		if (historyMode && shown != null && next != null) {
			next.moveStartTo(shown.getEnd());
			shown.addAll(next.getEvents());
			shown.refreshRange();
		} else {
			shown = next;
			titles.clear();
			spans.clear();
		}
		lastOutput = next == null ? new ArrayList<MusicElement>() : next.getEvents();
		setMelody(shown);
	}

	/**
	 * Shows the output and marks the runs of consecutive notes found at consecutive positions of
	 * one sequence of the table.
	 */
	public void setMelodyAndTable(Score2 score, VariableOrderModel<MusicElement, ?> table) {
		showOutput(score);
		List<Integer> values = null;
		MusicElement first = null;
		MusicElement last = null;
		int previous = -1;
		for (MusicElement e : lastOutput) {
			List<Integer> positions = table.getPositionsOfEvent(e);
			if (values != null && positions.contains(previous + 1) && !table.isSequenceBoundary(previous + 1)) {
				previous++;
				values.add(previous);
				last = e;
				continue;
			}
			addTitle(table, values, first, last);
			values = null;
			if (positions.isEmpty())
				continue;
			previous = positions.get(0);
			values = new ArrayList<Integer>();
			values.add(previous);
			first = e;
			last = e;
		}
		addTitle(table, values, first, last);
		refresh();
	}

	private void addTitle(VariableOrderModel<MusicElement, ?> table, List<Integer> values, MusicElement first, MusicElement last) {
		if (values == null)
			return;
		final MelodyTitlePanel title = new MelodyTitlePanel(table.getSequenceNumber(values.get(0)), (int) first.getStart(),
				(int) (last.getEnd() - first.getStart()), values);
		title.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				onEditorEvent(title);
			}
		});
		titles.add(title);
		spans.add(new float[] { first.getStart(), last.getEnd() });
	}

	/**
	 * The view given to a playback player, so it follows the output while it plays.
	 */
	public PlayerListener initLayout() {
		refresh();
		return getScoreView();
	}

	/**
	 * The score view places the title panels above the notes each time it rebuilds its children.
	 */
	public ScoreRollPanel getScoreView() {
		if (scoreView == null) {
			scoreView = new ScoreRollPanel(this) {
				public void rebuildComponents(Graphics g) {
					super.rebuildComponents(g);
					if (g == null || score == null)
						return;
					for (int i = 0; i < titles.size(); i++) {
						int x = timeToX(spans.get(i)[0], getViewEnd(), getViewStart());
						int x2 = timeToX(spans.get(i)[1], getViewEnd(), getViewStart());
						titles.get(i).setBounds(x, 0, x2 - x, 20);
						add(titles.get(i), 0);
					}
				}
			};
			scoreView.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					fireMouseEvent(e);
				}
			});
		}
		return scoreView;
	}
}
