/*
 * An interactor titled "Chord Recorder" whose panel is a ChordListPanel bound to it; melodies
 * passed to onNotesReady are ignored.
 */
package MusES.chords;

import MusES.player.AbstractInteractor;

import seldevik.InteractorPanel;
import seldevik.Melody;

public class ChordRecorder extends AbstractInteractor {
	
	public ChordRecorder(){
		super("Chord Recorder");
	}

	@Override
	public void onNotesReady(Melody mainMelody) {

	}

	@Override
	public InteractorPanel createPanel() {
		return new ChordListPanel(this);
	}

}
