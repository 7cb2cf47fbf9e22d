// Stands in for MidiShare: the native flavour of an application, here the same as MidiAppl.
package grame.midishare;

public class MidiNativeAppl extends MidiAppl {
}
