/*
 * Note-release event, rendered as a noteOff tag with its time and pitch name.
 */
package seldevik;

public class NoteOffEvent extends TimedEvent {

	public NoteOffEvent(int i, float start, int key) {
		super(i, start, key);
	}

	public String toString() {
		return "\\noteOff:"+time+"<pitch=\""+Note2.fromMidiPitch(pitch).getName()+"\""+">";
	}
}
