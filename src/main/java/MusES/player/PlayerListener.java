package MusES.player;

import seldevik.Melody;
import seldevik.Phrase;

/**
 * Implementation must be fast because this interface is used during
 * real-time processing in MidiTasks.
 */
public interface PlayerListener {

	void onActiveSensing();

	/**
	 * Called from flushNotes, holdTime after the last release, with the batch of finished notes.
	 */
	void onNotesFlushed(AbstractInteractor interactor, Melody notes);

	void onTrackFlush(Phrase track, long currentTime);

	void onNoteOn(int key, int velocity, long date);

	void onNoteOff(int key, long date);

	void onFloatParameter(String name, float value);

	void onObjectParameter(String name, Object object);

	void onControlChange(int index, int value);

	/**
	 * Called from flushChord with the chord start time; the chord or dyad Melody is the
	 * interactor's own.
	 */
	void onSingleNote(int key, int velo, long currentTime);

	void onDyad(Melody dyad, long currentTime);

	void onChord(Melody chord, long currentTime);
}
