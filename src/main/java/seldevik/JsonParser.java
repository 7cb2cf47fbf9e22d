/*
 * Parses one JSON value by recursive descent. parseValue switches on the token it is given and
 * recurses for object members and array items. next handles the comma between members and rejects
 * a trailing comma. Numbers become BigDecimal, and literals become Boolean or null.
 */
package seldevik;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * Reads one JSON value from UTF-8 text, token by token through JsonLexer. Grammar errors throw
 * JsonSyntaxException with the place they were found.
 */
public class JsonParser {

	/**
	 * Nothing but whitespace may follow the value. The stream is closed.
	 */
	public static JsonItem parse(InputStream in) throws IOException {
		JsonLexer lexer = new JsonLexer(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			// parseValue takes its first token as an argument, so it is read here. expect then
			// rejects anything after the value, such as a second value.
			JsonItem result = parseValue(lexer, lexer.nextToken());
			expect(lexer, JsonToken.EOF);
			return result;
		} finally {
			// The finally block closes the reader even when a syntax error is thrown.
			lexer.close();
		}
	}

	private static JsonItem parseValue(JsonLexer lexer, JsonToken token) {
		switch (token) {
			case CURLYOPEN:
				JsonObject object = new JsonObject();
				token = lexer.nextToken();
				while (token != JsonToken.CURLYCLOSE) {
					if (token != JsonToken.STRING) {
						throw new JsonSyntaxException("Unexpected " + token + " expecting a key", lexer.getLocation());
					}
					String key = lexer.getText();
					expect(lexer, JsonToken.COLON);
					// A repeated key replaces the earlier value but keeps the key's first
					// position.
					object.put(key, parseValue(lexer, lexer.nextToken()));
					// next returns CURLYCLOSE to end the loop, or else the next key token. For {},
					// the loop ends before any key.
					token = next(lexer, JsonToken.CURLYCLOSE);
				}
				return object;
			case SQUAREOPEN:
				JsonList list = new JsonList();
				token = lexer.nextToken();
				while (token != JsonToken.SQUARECLOSE) {
					list.add(parseValue(lexer, token));
					token = next(lexer, JsonToken.SQUARECLOSE);
				}
				return list;
			case STRING:
				return new JsonItem(lexer.getText());
			case NUMBER:
				// BigDecimal keeps the number's exact text, so 0.10 keeps a scale of 2.
				return new JsonItem(new BigDecimal(lexer.getText()));
			case TRUE:
				return new JsonItem(Boolean.TRUE);
			case FALSE:
				return new JsonItem(Boolean.FALSE);
			case NULL:
				return new JsonItem(null);
			default:
				throw new JsonSyntaxException("Unexpected " + token, lexer.getLocation());
		}
	}

	/**
	 * After a member: returns the closing token, or the token after a comma.
	 */
	private static JsonToken next(JsonLexer lexer, JsonToken close) {
		JsonToken token = lexer.nextToken();
		if (token == close) {
			return token;
		}
		if (token != JsonToken.COMMA) {
			throw new JsonSyntaxException("Unexpected " + token + " expecting COMMA or " + close, lexer.getLocation());
		}
		token = lexer.nextToken();
		if (token == close) {
			// Turns a trailing comma, as in [1,], into an error instead of closing the container.
			throw new JsonSyntaxException("Unexpected " + token + " after COMMA", lexer.getLocation());
		}
		return token;
	}

	private static void expect(JsonLexer lexer, JsonToken expected) {
		JsonToken token = lexer.nextToken();
		if (token != expected) {
			throw new JsonSyntaxException("Unexpected " + token + " expecting " + expected, lexer.getLocation());
		}
	}
}
