/*
 * Turns a melody into score text. Each note becomes a timed note-on and note-off event. The events
 * are sorted by time, with a gap item between events at different times, and the result is wrapped
 * in a 4/4 block. applyMidi2Gmn then passes that text through Midi2Gmn with the named settings
 * file.
 */
package seldevik;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.kitcon.midi2gmn.Midi2Gmn;

public class GmnConverter {

	private static final Midi2Gmn converter = new Midi2Gmn();

	public static String applyMidi2Gmn(String gmn) {
		return converter.process(gmn, "fermataMiror.ini");
	}
	public static String buildGmn(Melody melody) {
		List allEvents = new ArrayList();
		// Each note gets a number from this counter, and its on and off events share that number.
		int i = 1;
		for (Note n : melody.getNotes()) {
			NoteOnEvent on = new NoteOnEvent(i, n.getStart(), n.getKey(), n.getVelocity());
			NoteOffEvent off = new NoteOffEvent(i, n.getEnd(), n.getKey());
			allEvents.add(on);
			allEvents.add(off);
			i++;
		}
		// Collections.sort is stable, so events at equal times keep melody order. For example,
		// note 1 from 0 to 1 and note 2 from 1 to 2 give on1, gap 1, off1, on2, gap 1, off2.
		Collections.sort(allEvents, new Comparator<TimedEvent>(){
			public int compare(TimedEvent o1, TimedEvent o2) {
				return new Float(o1.getTime()).compareTo(new Float(o2.getTime()));
			}
		});
		// Insert a gap element between events that do not happen at the same time
		ArrayList stuff = new ArrayList();
		for (int j = 0; j<allEvents.size()-1; j++) {
			stuff.add(allEvents.get(j));
			float gap = ((TimedEvent)(allEvents.get(j+1))).getTime()-((TimedEvent)allEvents.get(j)).getTime();
			if (gap>0) stuff.add(new EmptyGap(gap));
		}
		// The last event has no successor, so the loop leaves it out and it is appended here. An
		// empty melody makes this index -1 and throws.
		stuff.add(allEvents.get(allEvents.size()-1));

		return formatGmn(stuff);
	}
	/**
	 * Writes each element's toString on its own CRLF-terminated line.
	 */
	private static String formatGmn(ArrayList<GmnElement> stuff) {
		StringBuffer gmn = new StringBuffer();
		gmn.append("{[\\meter<\"4/4\">\r\n");
		Iterator<GmnElement> iterator = stuff.iterator();
		while (iterator.hasNext()) {
			GmnElement element = iterator.next();
			gmn.append(element.toString()+"\r\n");
		}
		gmn.append("]}");
		return gmn.toString();

	}
}
