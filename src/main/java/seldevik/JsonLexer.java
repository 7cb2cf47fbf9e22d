/*
 * Splits a character stream into JSON tokens, skipping whitespace between them. nextToken resets
 * the source's text buffer and classifies the first character. For strings, numbers and the three
 * literals it also reads the rest. Decoded string contents and number characters are appended to
 * the buffer, so getText must be called before the next nextToken. readChar and unread update
 * line, column and offset counters, which getLocation reports, and the peeked fields hold one
 * character of lookahead.
 */
package seldevik;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

final class JsonLexer implements Closeable {

    private final CharSource source;

    /**
     * Line and column start at 1 and the offset at 0; each counts past the last character read.
     */
    private long lineNumber = 1;

    private long columnNumber = 1;

    private long charPosition = 0;

    /**
     * Holds the last character read, not only an unread one; readChar uses it to recognise a '\n'
     * that follows '\r'.
     */
    private int peekedChar;

    private boolean hasPeeked;

    JsonLexer(Reader reader) {
        this.source = new BufferedCharSource(reader);
    }

    /**
     * Takes the pending character if one was unread, otherwise reads from the source, where -1
     * marks end of input.
     */
    private int readChar() {
        int result;
        if (hasPeeked) {
            hasPeeked = false;
            result = peekedChar;
        } else {
            result = source.read();
        }

        /*
         * Advance the line counter if the newline sequence is found.
         */
        if (result == '\r'
                || (peekedChar != '\r' && result == '\n')) {
            ++lineNumber;
            columnNumber = 1L;
        } else if (peekedChar != '\r' || result != '\n') {
            ++columnNumber;
        }

        ++charPosition;

        // Recording the character lets the next call see what preceded it.
        peekedChar = result;
        return result;
    }

    private void appendChar(char c) {
        source.append(c);
    }

    /**
     * Only one character can be pending. The offset and the column, or the line for a line break,
     * are stepped back so re-reading it does not count it twice.
     */
    private void unread(int c) {
        peekedChar = c;
        hasPeeked = true;
        --charPosition;
        if (c == '\r' || c == '\n') {
            --lineNumber;
        } else {
            --columnNumber;
        }
    }

    /**
     * Called after the opening quote. It appends the decoded characters, without quotes, to the
     * buffer and returns once the closing quote is consumed.
     */
    private void readString() {
        int c;
        while (true) {
            c = readChar();
            switch (c) {
                case '\\':
                    final char unescaped;

                    // Only the JSON escape letters are accepted; anything else after a backslash
                    // is a syntax error.
                    c = readChar();
                    switch (c) {
                        case '"':
                        case '/':
                        case '\\':
                            unescaped = (char) c;
                            break;
                        case 'b':
                            unescaped = '\b';
                            break;
                        case 'f':
                            unescaped = '\f';
                            break;
                        case 'n':
                            unescaped = '\n';
                            break;
                        case 'r':
                            unescaped = '\r';
                            break;
                        case 't':
                            unescaped = '\t';
                            break;
                        case 'u':

                            char result = 0;
                            for (int i = 0; i < 4; i++) {
                                int x = readChar();

                                result <<= 4;

                                if (x >= '0' && x <= '9') {
                                    result |= (char) x - '0';
                                } else if (x >= 'a' && x <= 'f') {
                                    result |= (char) x - 'a' + 10;
                                } else if (x >= 'A' && x <= 'F') {
                                    result |= (char) x - 'A' + 10;
                                } else {
                                    throw new JsonSyntaxException("Unexpected Char=" + x, getLocation());
                                }
                            }

                            unescaped = (char) (result & 0xFFFF);
                            break;
                        default:
                            throw new JsonSyntaxException("Unexpected Char=" + c, getLocation());
                    }

                    appendChar(unescaped);
                    break;
                // End of input inside a string is a read error, not a syntax error.
                case -1:
                    throw new JsonReadException("Unexpected EOF");
                case '"':
                    // End of string.
                    return;
                default:
                    /*
                     * Don't accept non-escaped control values and delete.
                     */
                    if ((c >= 0x0 && c <= 0x1f)
                            || (c >= 0x7f && c <= 0x9f)) {
                        // Both ranges are inclusive, 0x00 to 0x1F and 0x7F to 0x9F, and they must
                        // arrive escaped.
                        throw new JsonReadException("Unexpected Char=" + c);
                    }
                    // Any other UTF-16 code unit, surrogates included, is copied unchanged.
                    appendChar((char) c);
            }
        }
    }

    /**
     * Called with the first character already consumed. It appends the number text to the buffer
     * and pushes back the character that ended it.
     */
    private void readNumber(int c) {
        /*
         * According to the spec, '-' and at least one digit are always expected
         * to start the number.
         */
        if (c == '-') {
            // A leading '-' must be followed directly by a digit, so "-x" fails.
            appendChar((char) c);

            c = readChar();
            if (c < '0' || c > '9') {
                throw new JsonSyntaxException("Unexpected Char=" + c, getLocation());
            }
        }

        // A leading zero ends the integer part, so "012" yields the number "0" and leaves '1' to
        // start the next token.
        if (c != '0') {
            do {
                appendChar((char) c);
                c = readChar();
            } while (c >= '0' && c <= '9');
        } else {
            appendChar((char) c);
            c = readChar();
        }

        /*
         * '.' can appear only if another digit is followed.
         */
        if (c == '.') {
            // The count includes the '.', so 1 means no digit followed it: "1." fails, while "1.5"
            // reaches 2.
            int fractionCount = 0;
            do {
                appendChar((char) c);
                c = readChar();
                ++fractionCount;
            } while (c >= '0' && c <= '9');

            if (fractionCount == 1) {
                throw new JsonSyntaxException("Unexpected Char=" + c, getLocation());
            }
        }

        if (c == 'e' || c == 'E') {
            appendChar((char) c);

            c = readChar();
            // The exponent marker may take one sign, but at least one digit must follow, so "1e+"
            // fails and "1e+3" passes.
            if (c == '+' || c == '-') {
                appendChar((char) c);
                c = readChar();
            }

            int magnitudeCount = 0;
            while (c >= '0' && c <= '9') {
                appendChar((char) c);
                c = readChar();
                ++magnitudeCount;
            }

            if (magnitudeCount == 0) {
                throw new JsonSyntaxException("Unexpected Char=" + c, getLocation());
            }
        }
        // The terminating character, possibly -1, is read again by the next token.
        unread(c);
    }

    /**
     * Called after 't' and requires exactly "rue" next. No delimiter is checked, so "truex" yields
     * TRUE and then fails on 'x' as the next token.
     */
    private void readTrue() {
        /*
         * Check for 'r'
         */
        char c = (char) readChar();
        if (c != 'r') {
            throw new JsonSyntaxException("Unexpected Char=" + c
                    + " expecting 'r'", getLocation());
        }

        /*
         * Check for 'u'
         */
        c = (char) readChar();
        if (c != 'u') {
            throw new JsonSyntaxException("Unexpected Char=" + c
                    + " expecting 'u'", getLocation());
        }

        /*
         * Check for 'e'
         */
        c = (char) readChar();
        if (c != 'e') {
            throw new JsonSyntaxException("Unexpected Char=" + c
                    + " expecting 'e'", getLocation());
        }
    }

    /**
     * Called after 'f'; requires "alse" next, one character at a time.
     */
    private void readFalse() {
        /*
         * Check for 'a'
         */
        char c = (char) readChar();
        if (c != 'a') {
            throw new JsonSyntaxException("Unexpected Char=" + c
                    + " expecting 'a'", getLocation());
        }

        /*
         * Check for 'l'
         */
        c = (char) readChar();
        if (c != 'l') {
            throw new JsonSyntaxException("Unexpected Char=" + c
                    + " expecting 'l'", getLocation());
        }

        /*
         * Check for 's'
         */
        c = (char) readChar();
        if (c != 's') {
            throw new JsonSyntaxException("Unexpected Char=" + c
                    + " expecting 's'", getLocation());
        }

        /*
         * Check for 'e'
         */
        c = (char) readChar();
        if (c != 'e') {
            throw new JsonSyntaxException("Unexpected Char=" + c
                    + " expecting 'e'", getLocation());
        }
    }

    /**
     * Called after 'n'; requires "ull" next.
     */
    private void readNull() {
        /*
         * Check for 'u'
         */
        char c = (char) readChar();
        if (c != 'u') {
            throw new JsonSyntaxException("Unexpected Char=" + c
                    + " expecting 'u'", getLocation());
        }

        /*
         * Check for 'l'
         */
        c = (char) readChar();
        if (c != 'l') {
            throw new JsonSyntaxException("Unexpected Char=" + c
                    + " expecting 'l'", getLocation());
        }

        /*
         * Check for 'l'
         */
        c = (char) readChar();
        if (c != 'l') {
            throw new JsonSyntaxException("Unexpected Char=" + c
                    + " expecting 'l'", getLocation());
        }
    }

    JsonToken nextToken() {
        // Clearing first means getText reflects only the token this call returns.
        source.reset();

        int c = readChar();
        // Only space, tab, newline and carriage return are skipped, the four JSON whitespace
        // characters.
        while (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
            c = readChar();
        }

        switch (c) {
            // End of input yields EOF rather than an exception, so callers stop on this token.
            case -1:
                return JsonToken.EOF;
            case '{':
                return JsonToken.CURLYOPEN;
            case '}':
                return JsonToken.CURLYCLOSE;
            case '[':
                return JsonToken.SQUAREOPEN;
            case ']':
                return JsonToken.SQUARECLOSE;
            case ',':
                return JsonToken.COMMA;
            case '"':
                readString();
                return JsonToken.STRING;
            case 't':
                readTrue();
                return JsonToken.TRUE;
            case 'f':
                readFalse();
                return JsonToken.FALSE;
            case ':':
                return JsonToken.COLON;
            case 'n':
                readNull();
                return JsonToken.NULL;
            case '-':
                // fall through
            case '0':
                // fall through
            case '1':
                // fall through
            case '2':
                // fall through
            case '3':
                // fall through
            case '4':
                // fall through
            case '5':
                // fall through
            case '6':
                // fall through
            case '7':
                // fall through
            case '8':
                // fall through
            case '9':
                // The first character is passed on because it has already been consumed.
                readNumber(c);
                return JsonToken.NUMBER;
            default:
                throw new JsonSyntaxException("Unexpected char=" + (char) c,
                        getLocation());
        }
    }

    /**
     * Meaningful only after STRING or NUMBER; for other tokens the buffer was just reset and holds
     * nothing.
     */
    String getText() {
        return source.getText();
    }

    JsonPosition getLocation() {
        return new SimpleJsonPosition(lineNumber, columnNumber - 1, charPosition - 1);
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
