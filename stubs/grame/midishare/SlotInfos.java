// Stands in for MidiShare: what Midi.GetSlotInfos tells about a driver slot (direction 1 = input, 2 = output).
package grame.midishare;

public class SlotInfos {
	public int direction;
	public String name;
}
