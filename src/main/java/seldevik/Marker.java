/*
 * Text marker kept among events that produces no output: encode returns 0, note-off and receive do
 * nothing, and copy and createContext return null.
 */
package seldevik;

import MusES.player.BasePlayer;

/**
 * A text marker placed in an event list.
 * 
 */

public class Marker extends BaseEvent {
	private String text;
	private String label;

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		// Gives the marker text only, without its range.
		return text;
	}

	@Override
	public Event2 copy() {
		return null;
	}

	@Override
	public long encode(long date, Engine r) {
		return 0;
	}

	@Override
	public void sendNoteOff(long time, Engine d) {
	}

	@Override
	public void receive(Engine c, long time) {
	}

	@Override
	public Engine createContext(BasePlayer d) {
		return null;
	}

}
