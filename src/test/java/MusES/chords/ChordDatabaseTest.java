package MusES.chords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import chordservice.ChordTypeServer;

import org.junit.Test;

/**
 * A10: chord types come from the chord-type service, here its stand-in started on loopback.
 */
public class ChordDatabaseTest {

	@Test
	public void testA10ChordFromService() throws Exception {
		// an unreachable service gives no chord instead of a crash, and a later lookup tries again
		System.setProperty("chorddb.url", "http://127.0.0.1:1/api/chordTypes.php");
		ChordDatabase.getChord("maj7");
		HttpServer server = ChordTypeServer.start(0);
		System.setProperty("chorddb.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/chordTypes.php");
		try {
			Chord maj7 = ChordDatabase.getChord("maj7");
			assertEquals("[60, 64, 67, 71]", keys(maj7));
			// names are looked up without their spaces
			assertEquals("[60, 63, 67, 71]", keys(ChordDatabase.getChord("minmaj7")));
			// the major triad is named by its root alone (Chord.inferName)
			assertEquals("[62, 66, 69]", keys(Chord.fromSymbol("D", "")));
			assertEquals("[60, 63, 66, 69]", keys(ChordDatabase.getChord("dim 7")));
			assertNull(ChordDatabase.getChord("maj13"));
		} finally {
			server.stop(0);
			System.clearProperty("chorddb.url");
		}
	}

	private static String keys(Chord chord) {
		StringBuilder b = new StringBuilder();
		for (seldevik.Note n : chord.getNotes()) {
			b.append(b.length() == 0 ? "[" : ", ").append(n.getKey());
		}
		return b.append("]").toString();
	}
}
