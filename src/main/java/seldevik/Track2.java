/*
 * A sequence of Events with a MIDI channel and program. equals compares events in order, and copy
 * copies every setting and each event through copy4, so the two tracks share no events. toMelody
 * gathers the note events into a Melody over a copy of this range.
 */
package seldevik;

public class Track2 extends SequenceBase<Event>
{

	protected int channel=0;
	public Track2(BeatSpan r){super(r);};
	public Track2() {	}

	public int hashCode() {return events.hashCode();}

	public boolean equals(Object o) {
		if (! (o instanceof Track2)) return false;

		Track2 melo  = (Track2) o;
		if (melo.size2() != size2()) return false;
		for (int i=0;i<size2();i++) {
			if (!getAt(i).equals(melo.getAt(i) )) return  false;
		}
		return true;
	}

	public String toString() {   return "Track: "+title;}

	/**
	 * The byte cast wraps values above 127: 200 is stored as -56.
	 */
	public void setChannel(int channel) { this.channel = (byte)channel; }
	public int getChannel() { return channel; }

	protected int program;
	public void setProgram(int program) { this.program = program; }
	public int getProgram() { return program; }

	public Track2 copy() {

		Track2 result = new Track2(); 
		result.setRange(getRange().copy());
		result.setTempo(tempo);
		if (this.title != null) result.setTitle(title);
		if (this.subtitle != null) result.setSubtitle(subtitle);
		result.setChannel(channel);
		result.setProgram(program);
		result.setVelocity(velocity);
		result.setLoopCount(loopCount);

		// Each event is copied before insertion, so changes to the copy do not reach this track.
		for (int i=0;i<size2();i++) result.insertSorted(getAt(i).copy4());

		return result;
	}
	
	public Melody toMelody(){
		Melody melo = new Melody(getRange().copy());
		for(Event e : events){
			if(e.isNote()){
				// The notes are shared, not copied, so later edits through the Melody change this
				// track's notes.
				melo.insertSorted((Note) e);
			}
		}
		return melo;
	}

	public EventList duplicate() {
		return copy();
	}

	public Event2 copy6() {
		return copy();
	}
}
