package seldevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Rules the melody files, traces and session logs rest on: the text a melody or score writes is
 * read back by Score2.parseMelody / parseScore into the same notes; transposition by an interval
 * and the scale recognized from a melody.
 */
public class MelodyTextFormsTest {

	@Test(timeout = 10000)
	public void testS1MelodyTextIsReadBack() {
		Melody m = new Melody();
		m.insertSorted(new Note(60, 1.25f, 0.5f, 100));
		m.insertSorted(new Note(64, 2f, 1f, 90));
		m.insertSorted(new Note(67, 2f, 1f, 90));
		m.insertSorted(new Note(72, 3f, 0.75f, 80));
		m.refreshRange();

		assertEquals(0.5f, BeatSpan.parse("{1.25, 1.75}").getLength(), 0f);
		assertEquals(m, Score2.parseMelody(m.toText()));

		// the chord (two notes on beat 2) is written as a bracketed group
		Score2 score = m.toScore();
		String text = score.toText();
		Score2 back = Score2.parseScore(text);
		assertEquals(3, back.size2());
		assertEquals(2, ((Phrase2) back.getAt(1)).noteCount());
		assertEquals(text, back.toText());
		// a grouped score read as a melody keeps the group's notes
		assertEquals(m, Score2.parseMelody(text));
		// Melody.parse stops at a nested group and keeps the notes before it
		assertEquals(1, Melody.parse("[C3{1.0, 2.0}100, [E3{2.0, 3.0}100]]").noteCount());

		// reversing (edit palette) mirrors the chord group with the notes inside the score's range
		score.reverse();
		assertEquals("[C4{1.25, 2.0}80, [E3{2.0, 3.0}90, G3{2.0, 3.0}90], C3{3.25, 3.75}100]",
				score.toText());
	}

	@Test
	public void testS1TransposeByIntervalAndScale() {
		Melody m = Score2.parseMelody("[C3{1.0, 2.0}100, E3{2.0, 3.0}100, G3{3.0, 4.0}100]");
		// a chord symbol's root is applied as the interval from C (C -> Eb: minor third)
		m.transposeBy(Pitch.noteC.intervalTo(Pitch.parsePitch("Eb")));
		assertEquals(Arrays.asList(63, 67, 70), m.getPitches());
		assertEquals("Eb3", m.getNote(0).getPitch().toString());
		assertEquals("Bb3", m.getNote(2).getPitch().toString());

		Melody e = Score2.parseMelody("[D#3{1.0, 2.0}100, B3{2.0, 3.0}100]");
		e.transposeBy(Interval2.majorThird());
		assertEquals(Arrays.asList(67, 75), e.getPitches());
		// the average pitch of a melody transposed before it was first read
		e.transpose(2);
		assertEquals(73f, e.getMeanPitch(), 0f);

		Scale s = Score2.parseMelody("[E3{1.0, 2.0}100, G#3{2.0, 3.0}100, B3{3.0, 4.0}100]")
				.recognizeScale();
		assertTrue(s.getRoot() == Pitch.noteE);
		assertEquals(Arrays.asList(64, 68, 71), s.getTriadMidi());
	}
}
