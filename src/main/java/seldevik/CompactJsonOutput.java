package seldevik;

import java.io.Writer;

/**
 * JSON output with no whitespace between tokens.
 */
class CompactJsonOutput extends JsonOutput {

	CompactJsonOutput(Writer writer) {
		super(writer, null);
	}
}
