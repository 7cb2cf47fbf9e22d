/*
 * Fixed set of three avoidance levels, with a parser that turns text into one of them.
 */
package seldevik;

/**
 * 
 * Levels of avoidance, parsed case-insensitively from their names.
 *
 */
public enum AvoidanceLevel {
    nothing,
    tryToAvoid,
    tryHarder;

    public static  AvoidanceLevel parse(String value) {
        if (value.equalsIgnoreCase("nothing")) {
            return nothing;
        }
        if (value.equalsIgnoreCase("tryToAvoid")) {
            return tryToAvoid;
        }
        if (value.equalsIgnoreCase("tryHarder")) {
            return tryHarder;
        }
        // Text matching no name, such as "try harder" with a space, throws here; a null value
        // throws NullPointerException earlier, at the first equalsIgnoreCase call.
        throw new IllegalArgumentException("cannot parse " + value);
    }
}
