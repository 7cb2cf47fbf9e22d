package seldevik;

import java.io.Writer;

/**
 * JSON output with one member per line, indented by two spaces per level.
 */
class PrettyJsonOutput extends JsonOutput {

	PrettyJsonOutput(Writer writer) {
		super(writer, "  ");
	}
}
