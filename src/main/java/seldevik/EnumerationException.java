package seldevik;

/**
 * Exception raised when a value of a variable cannot be enumerated.
 */
public final class EnumerationException extends Exception {

}
