/*
 * Receives named ChordBlock events, with an optional data payload.
 */
package MusES.chordSequences.gui;

public interface ChordBlockListener {

	void handleEvent(ChordBlock source, String event);
	void handleEventWithData(ChordBlock source, String event, Object data);

}
