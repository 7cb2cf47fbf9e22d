/*
 * Checked exception raised when generation finds no solution; the message is kept in its own field
 * and shown only through toString.
 */
package seldevik;

public class NsfException extends Exception {
    private String message;

    public NsfException(String message) {
        this.message = message;
    }

    public String toString() {
        return "NSF Exception: " + message;
    }
}
