// Stands in for MidiShare: thrown when an application cannot be opened.
package grame.midishare;

public class MidiException extends Exception {
	public MidiException(String message) {
		super(message);
	}
}
