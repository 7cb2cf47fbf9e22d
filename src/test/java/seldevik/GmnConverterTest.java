package seldevik;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * P8 / M5: a melody becomes GMN through GmnConverter and Midi2Gmn (with ./fermataMiror.ini).
 */
public class GmnConverterTest {

	private static String gmn(String melody) {
		return GmnConverter.applyMidi2Gmn(GmnConverter.buildGmn(Melody.parse(melody)));
	}

	@Test
	public void testP8MelodyBecomesGmnNotes() {
		assertEquals("{[\\meter<\"4/4\"> c1/4 e1/8 _/8 g1/2 {a#0*3/16, c2*3/16} ]}",
				gmn("[C3{0, 1}100, E3{1, 1.5}90, G3{2, 4}80, A#2{4, 4.75}80, C4{4, 4.75}70]"));
	}

	@Test
	public void testP8OverlapsAndOffGridTimes() {
		// a note is cut at the next onset; times round to sixteenths; a late start keeps no rest before it
		assertEquals("{[\\meter<\"4/4\"> d1/4 f1/16 _*3/16 b0/4 ]}",
				gmn("[D3{8, 9.5}100, F3{9, 9.1}100, B2{10.05, 11}100]"));
	}
}
