package seldevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The JSON rules the chord-type download (A10) rests on: JsonParser reading through JsonLexer.
 */
public class JsonParserTest {

	private static JsonItem parse(String json) throws IOException {
		return JsonParser.parse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void testA10NestedObjectsAndEscapes() throws IOException {
		JsonObject o = parse("{ \"1\" : {\"mode\":\"m\\/7 \\\"x\\\"\\u00e9\\n\", \"chordNotes\":null, \"n\":[1,-2.5e3,true]},\r\n\"2\":{}}").asObject();
		assertEquals("[1, 2]", o.keySet().toString());
		JsonObject one = o.getObject("1");
		assertEquals("m/7 \"x\"\u00e9\n", one.getString("mode"));
		assertTrue(one.containsKey("chordNotes"));
		assertNull(one.getString("chordNotes"));
		assertEquals("{\"mode\":\"m/7 \\\"x\\\"\u00e9\\u000a\",\"chordNotes\":null,\"n\":[1,-2.5E+3,true]}", one.toString());
		assertTrue(o.getObject("2").keySet().isEmpty());
	}

	@Test
	public void testA10SyntaxErrorsReportWhere() throws IOException {
		String[][] cases = {
			{ "{\"a\":1,\n \"b\" 2}", "line 2, column 6" },
			{ "{\"a\":1,}", "after COMMA" },
			{ "[1 2]", "expecting COMMA" },
			{ "{\"a\":1} x", "Unexpected char=x" },
			{ "{1:2}", "expecting a key" },
			{ "{\"a\":\"open", "Unexpected EOF" },
		};
		for (String[] c : cases) {
			try {
				parse(c[0]);
				fail("no error for " + c[0]);
			} catch (JsonReadException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
			}
		}
	}
}
