/*
 * Keeps named EventList parts in insertion order under one BeatSpan timing and is played through
 * AccompanimentPlayer. addPart stretches the timing end to cover the longest part added so far.
 * beatsPerBar reads the meter numerator: "6/8" gives 6, and a null meter gives 4. copy duplicates
 * each part under its name but takes over neither the metadata nor the timing.
 */
package seldevik;

import MusES.chords.Chord;
import MusES.player.BasePlayer;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Song implements  Serializable, Event2 {

	protected String name;

	protected String  artist, album;
	protected String key = "C";
	protected String meter = "4/4";
	protected String genre;
	protected BeatSpan timing = new BeatSpan(1, 4);
	
	
	/**
	 * LinkedHashMap keeps the parts in the order they were added, which partNames and copy follow.
	 */
	private Map<String, EventList> parts = new LinkedHashMap<String, EventList>();
	private ChordLayer chordLayer;
	
	public ChordLayer getChordLayer() { return chordLayer; }

	public EventList getPart(String key) { return parts.get(key); }
	public Collection<String> partNames() { return parts.keySet(); }

	
	public String getName() {
		return name;
	}

	public String getArtist() {
		return artist;
	}

	public String getMeter() {
		return meter;
	}

	public int beatsPerBar() {
		if (meter == null) { return 4; }
		return Integer.parseInt(meter.split("/")[0]);
	}
	
	
	public Song copy() {
		Song s = new Song();
		for (String name : parts.keySet() ) {
			s.addPart(name, parts.get(name).duplicate() );
		}
		return s;
	}
	
	public String toString() {  return  name + "nb tracks: "+ partCount();}
	
	private Collection<EventList> getParts() { return parts.values();}
	
	public int partCount() { return parts.size(); } 

	/**
	 * timing becomes the given object itself, while each part gets a copy.
	 */
	public void setRange(BeatSpan events) {timing = events;
	for (EventList t:getParts()) { t.setRange(events.copy()); } }

	public void addPart(String name,EventList part) {
		parts .put(name, part);
		// Takes the larger of the current end and the new part's end, so adding a shorter part
		// never shrinks the song.
		setBeatLength(Math.max(getEnd(),part.getEnd()));
		}
	
	public AccompanimentPlayer createPlayer(BasePlayer player ) {
		return new AccompanimentPlayer(player, this);
	}

	public float getLength() {
		return timing.getLength();
	}

	public float getEnd() {
		return timing.getEnd();
	}

	public BeatSpan getRange() {
		return timing;
	}

	public float getStart() {
		return timing.getStart();
	}

	public void setLength(float beatLength) {
		timing.setLength(beatLength);		
	}
	public void setEnd(float bEnd) {
		timing.setStart(bEnd);		
	}
	
	public void setBeatLength(float i) {
		timing.setEndBeat(i);
	}

	public int toTicks(int pqNote) {
		return timing.lengthMs(pqNote);
	}

	public long encode(long playDate, Engine engine) {
		return 0;
	}

	public void playAt(long playDate, Engine engine) {
	}

	public boolean isNote() {
		return false;
	}

	public void sendNoteOff(long midiDate, Engine engine) {
		
	}

	public void receive(Engine engine, long midiDate) {
		
	}

	public void clipTo(float start, float end) {
		
	}

	/**
	 * Reads the part stored under the name "chordSequence"; null when there is none.
	 */
	public EventList<Chord> getChordSequence() {
		return getPart("chordSequence");
	}

	public Engine createContext(BasePlayer player) {
		return createPlayer(player);
	}

	public Event2 copy6() {
		return copy();
	}

}
