/*
 * Groups Track2 objects and a list of Tempo automation events, and is played through
 * MultiTrackPlayer via createContext. The Event2 timing methods return 0 or null or do nothing, so
 * a Score carries no timing of its own. toMelody flattens every track's notes into one Melody and
 * lengthens notes held by a sustain pedal on their own track.
 */
package seldevik;

import MusES.player.BasePlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Score implements Serializable, Event2{

	private EventList<Tempo> automation = new EventList<Tempo>();

	public Score(){
		tracks = new ArrayList<Track2>();
	}
	
	private List<Track2> tracks = new ArrayList<Track2>();
	
	public Track2  getTrack(int i){return tracks.get(i);}

	public EventList<Tempo> getAutomation() {
		return automation;
	}
	
	public void addAutomation(Tempo t){automation.addAndExtend(t);}
	
	/**
	 * The copy holds the same Track2 objects, not duplicates, and leaves the automation out.
	 */
	public Score copy() {
		Score dup = new Score();
		for (Track2 tr :tracks) { dup.addTrack(tr); }
		return dup;
	}

	protected String name;

	public String toString() { return  name + "nb tracks: "+ trackCount(); }

	 /**
	  * The range starts as beat 1 length 1 and grows by the union with each track range; the tempo
	  * ends up as the last track's.
	  */
	 public Melody toMelody() {
		ThreadTimer t = ThreadTimer.getTimer("squashAsMelody").joinGroup("MIDI").start();

		Melody result = new Melody();
		BeatSpan r = new BeatSpan(1,1);
		int tempo = 120;
		
		for (Track2 tr:tracks) {
			r = r.union(tr.getRange());
			tempo = tr.getTempo();
			// A fresh SustainCollection per track keeps one track's pedal from lengthening another
			// track's notes.
			SustainCollection sus = new SustainCollection();
			List<Note> trackNotes = new ArrayList<Note>();
			for (Event e:tr) {
				// The Note objects are shared with the tracks, so the sustain lengthening below
				// also changes them inside the tracks.
				if (e instanceof Note) {result.insertSorted( (Note) e); trackNotes.add((Note) e); }
				if (e instanceof ControlChange) {
					ControlChange cc = (ControlChange) e;
					if (cc.isSustain()) { sus.insertSorted(cc);  }
				}
			}
			for (Note n : trackNotes) {
				if (sus.isSustainedAt(n) ){
					n.setLength(sus.getDuration(n) );
				}
			}
		}
		// Sorted after all tracks are merged into one note list.
		result.sort();
		
		result.setRange(r);
		result.setTempo(tempo);
		t.stop();
		return result;
	}
		
	public int trackCount() { return  tracks.size(); }

	/**
	 * Each track gets its own copy, so changing one track's range leaves the others alone.
	 */
	public void setRange(BeatSpan events) { for (Track2 t:tracks) {t.setRange(events.copy());   } }

	
	public void addTrack(Track2 t) { tracks.add(t);  }
	public void removeTrack(int i) { tracks.remove(i);  }

	public MultiTrackPlayer createPlayer(BasePlayer context) {
		return new MultiTrackPlayer(context, this);
	}

	@Override
	public float getLength() {
		return 0;
	}

	@Override
	public float getEnd() {
		return 0;
	}

	@Override
	public BeatSpan getRange() {
		return null;
	}

	@Override
	public long encode(long time, Engine engine) {
		return 0;
	}

	@Override
	public int toTicks(int beatMs) {
		return 0;
	}

	@Override
	public float getStart() {
		return 0;
	}

	@Override
	public boolean isNote() {
		return false;
	}

	@Override
	public void playAt(long playDate, Engine engine) {}

	@Override
	public void setLength(float beatLength) {}

	@Override
	public void setEnd(float bEnd) {}

	@Override
	public void sendNoteOff(long midiDate, Engine engine) {}

	public List<Track2> getTracks() { return tracks; }

	@Override
	public void receive(Engine engine, long midiDate) {}

	@Override
	public void clipTo(float start, float end) {
		throw  new UnsupportedOperationException("not implemented");
	}

	@Override
	public Engine createContext(BasePlayer player) {
		return createPlayer(player);
	}

	public Event2 copy6() {
		return copy();
	}
}
