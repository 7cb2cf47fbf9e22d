package csl.jguido;

import guidoengine.guidoscore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;

/**
 * Shows a GMN score. The GMN goes to the GUIDO score object; the panel draws it itself, one page
 * of PAGE_BEATS beats at a time: a treble staff with a bar line every 4 beats, a note head per note
 * (hollow from a half note up) with its sharp or flat and ledger lines, a block per rest, and a red
 * line at the current beat. A GMN duration is a fraction of a whole note, i.e. of 4 beats; a note
 * without octave or duration keeps the previous one's.
 */
public class ScorePanel extends JPanel {

	static final int PAGE_BEATS = 16;

	private static final float REST = Float.NaN;

	private static final Pattern TOKEN = Pattern.compile("[{}]|(_|[a-h])([#&]*)(-?\\d+)?(?:\\*(\\d+))?(?:/(\\d+))?");

	public guidoscore guidoScore = new guidoscore();

	/**
	 * Per note: beat, length in beats, diatonic step (c1 = 7, REST for a rest), sharps minus flats.
	 * Replaced whole by setGMN, which may run outside the event thread.
	 */
	private volatile List<float[]> notes = new ArrayList<float[]>();

	private float duration;

	private float currentBeat;

	private int page;

	public ScorePanel() {
		setBackground(Color.WHITE);
		setPreferredSize(new Dimension(600, 200));
	}

	public void setGMN(String gmn) {
		guidoScore.ParseString(gmn);
		List<float[]> notes = new ArrayList<float[]>();
		// tags such as \meter<"4/4"> are dropped; braces inside the voice enclose a chord
		String voice = gmn.substring(gmn.indexOf('[') + 1, gmn.lastIndexOf(']')).replaceAll("\\\\\\w+(<[^>]*>)?", "");
		Matcher m = TOKEN.matcher(voice);
		float beat = 0, length = 1;
		int octave = 1;
		boolean inChord = false;
		while (m.find()) {
			if (m.group().equals("{") || m.group().equals("}")) {
				inChord = m.group().equals("{");
				beat += inChord ? 0 : length;
				continue;
			}
			if (m.group(3) != null) {
				octave = Integer.parseInt(m.group(3));
			}
			if (m.group(4) != null || m.group(5) != null) {
				length = 4f * (m.group(4) == null ? 1 : Integer.parseInt(m.group(4))) / (m.group(5) == null ? 1 : Integer.parseInt(m.group(5)));
			}
			String name = m.group(1);
			float step = name.equals("_") ? REST : "cdefgah".indexOf(name.equals("b") ? "h" : name) + 7 * octave;
			float accidental = m.group(2).replace("&", "").length() - m.group(2).replace("#", "").length();
			notes.add(new float[] { beat, length, step, accidental });
			beat += inChord ? 0 : length;
		}
		this.notes = notes;
		duration = beat;
		currentBeat = 0;
		setPage(0);
	}

	public float getScoreDurationInBeats() {
		return duration;
	}

	/**
	 * Playing starts at the shown page.
	 */
	public float getStartPlayBeat() {
		return page * PAGE_BEATS;
	}

	public float getEndPlayBeat() {
		return duration;
	}

	/**
	 * Puts the current beat back to the start.
	 */
	public void stop() {
		setCurrentBeat(0, 1);
	}

	/**
	 * beat out of length is mapped onto the score's duration; the page follows it.
	 */
	public void setCurrentBeat(float beat, float length) {
		currentBeat = beat * duration / length;
		setPage(Math.max(0, Math.min(getPageCount() - 1, (int) (currentBeat / PAGE_BEATS))));
	}

	public int getPageCount() {
		return Math.max(1, (int) Math.ceil(duration / PAGE_BEATS));
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int gap = 10, left = 30, bottom = 120, right = getWidth() - left;
		float scale = (right - left) / (float) PAGE_BEATS, first = page * PAGE_BEATS;
		g.setColor(Color.BLACK);
		for (int i = 0; i < 5; i++) {
			g.drawLine(left, bottom - i * gap, right, bottom - i * gap);
		}
		for (int b = 0; b <= PAGE_BEATS; b += 4) {
			g.drawLine(left + (int) (b * scale), bottom - 4 * gap, left + (int) (b * scale), bottom);
		}
		for (float[] n : notes) {
			if (n[0] < first || n[0] >= first + PAGE_BEATS) {
				continue;
			}
			int x = left + (int) ((n[0] - first) * scale) + 8;
			if (Float.isNaN(n[2])) {
				g.fillRect(x, bottom - 3 * gap, gap, gap / 2);
				continue;
			}
			// the bottom line is e1, step 9; each step is half a line gap
			int y = bottom - (int) (n[2] - 9) * gap / 2;
			for (int l = 7; l >= n[2]; l -= 2) {
				g.drawLine(x - 3, bottom + (9 - l) * gap / 2, x + gap + 5, bottom + (9 - l) * gap / 2);
			}
			for (int l = 19; l <= n[2]; l += 2) {
				g.drawLine(x - 3, bottom - (l - 9) * gap / 2, x + gap + 5, bottom - (l - 9) * gap / 2);
			}
			if (n[3] != 0) {
				g.drawString(n[3] > 0 ? "#" : "b", x - 9, y + 4);
			}
			if (n[1] >= 2) {
				g.drawOval(x, y - gap / 2, gap + 2, gap);
			} else {
				g.fillOval(x, y - gap / 2, gap + 2, gap);
			}
		}
		if (currentBeat >= first && currentBeat < first + PAGE_BEATS) {
			g.setColor(Color.RED);
			int x = left + (int) ((currentBeat - first) * scale);
			g.drawLine(x, bottom - 6 * gap, x, bottom + 2 * gap);
		}
	}
}
