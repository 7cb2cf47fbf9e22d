// Stand-in for the chord type web service (http://chorddb.example/api/chordTypes.php) that
// MusES.chords.ChordDatabase downloads its chords from.
package chordservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers /api/chordTypes.php on 127.0.0.1 with a JSON object holding one entry per chord type of
 * its table, keyed by number:
 * {"1":{"mode":"","chordNotes":"C3,E3,G3"},"2":{"mode":"min",...},...}, each chord on C.
 * Start: java -cp target/classes chordservice.ChordTypeServer PORT, then run the program with
 * -Dchorddb.url=http://127.0.0.1:PORT/api/chordTypes.php
 */
public class ChordTypeServer {

	/**
	 * Mode and notes on C; the major triad's mode is empty ("C" alone), as Chord.inferName names it.
	 */
	static final String[][] CHORD_TYPES = {
		{ "", "C3,E3,G3" },
		{ "min", "C3,Eb3,G3" },
		{ "7", "C3,E3,G3,Bb3" },
		{ "min7", "C3,Eb3,G3,Bb3" },
		{ "maj7", "C3,E3,G3,B3" },
		{ "min maj7", "C3,Eb3,G3,B3" },
		{ "6", "C3,E3,G3,A3" },
		{ "min6", "C3,Eb3,G3,A3" },
		{ "dim", "C3,Eb3,Gb3" },
		{ "dim7", "C3,Eb3,Gb3,Bbb3" },
		{ "min7b5", "C3,Eb3,Gb3,Bb3" },
		{ "aug", "C3,E3,G#3" },
		{ "sus2", "C3,D3,G3" },
		{ "sus4", "C3,F3,G3" },
		{ "9", "C3,E3,G3,Bb3,D4" },
		{ "maj9", "C3,E3,G3,B3,D4" },
		{ "min9", "C3,Eb3,G3,Bb3,D4" },
	};

	/**
	 * Starts serving on 127.0.0.1 at port (0 picks a free one; see getAddress()).
	 */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/chordTypes.php", exchange -> {
			byte[] body = chordTypesJson().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	static String chordTypesJson() {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < CHORD_TYPES.length; i++) {
			json.append(i == 0 ? "" : ",").append("\"").append(i + 1).append("\":{\"mode\":\"").append(CHORD_TYPES[i][0])
					.append("\",\"chordNotes\":\"").append(CHORD_TYPES[i][1]).append("\"}");
		}
		return json.append("}").toString();
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Chord type service at http://127.0.0.1:" + server.getAddress().getPort() + "/api/chordTypes.php");
	}
}
