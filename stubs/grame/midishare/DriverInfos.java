// Stands in for MidiShare: what Midi.GetDriverInfos tells about a driver.
package grame.midishare;

public class DriverInfos {
	public int slots;
}
