/*
 * Note-start event that also keeps a velocity, rendered as a noteOn tag with its time, pitch name
 * and velocity.
 */
package seldevik;

public class NoteOnEvent extends TimedEvent {

	private int velocity;
		
	public NoteOnEvent(int i, float start, int key, int velocity) {
		super(i, start, key);
		this.velocity = velocity;
	}


	public String toString() {
		return "\\noteOn:"+time+"<pitch=\""+Note2.fromMidiPitch(pitch).getName()+"\",vel="+velocity+">";
	}

}
