/*
 * Checked exception that carries no message or data of its own.
 */
package seldevik;

public class ConversionException extends Exception {
}
