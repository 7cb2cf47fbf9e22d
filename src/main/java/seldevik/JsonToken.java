/*
 * Kinds of token the JSON lexer returns, with EOF marking end of input.
 */
package seldevik;

enum JsonToken {
    CURLYOPEN, SQUAREOPEN, COLON, COMMA, STRING, NUMBER, TRUE, FALSE, NULL, CURLYCLOSE, SQUARECLOSE, EOF;

    public static JsonToken[] copyValues() {
        return (JsonToken[]) values().clone();
    }
}
