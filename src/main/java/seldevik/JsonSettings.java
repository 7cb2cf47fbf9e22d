package seldevik;

import java.util.Map;

/**
 * Keys of the JSON writer configuration.
 */
final class JsonSettings {

	/**
	 * Boolean.TRUE selects indented output; anything else, compact output.
	 */
	static final String PRETTY_PRINTING = "prettyPrinting";

	static boolean isPrettyPrinting(Map<String, ?> config) {
		return Boolean.TRUE.equals(config.get(PRETTY_PRINTING));
	}
}
