package seldevik;

import MusES.chords.Chord;

/**
 * Helper class to convert a Chord sequence into a Melody instance.
 */
public class ChordSequenceBuilder {
	public ChordSequenceBuilder() {
	}
	/**
	 * Builds a melody from the notes of the chords: the first note of each chord
	 * is moved three octaves down, the others one octave down, and every note
	 * is shortened slightly.
	 */
	@SuppressWarnings("unchecked")
	public static Melody buildSequence(EventList<Chord> track) {
		final Melody music = new Melody();
		float tweak = 0.001f;
		for (Chord chord : track.getEvents()) {
			for (int i = 0; i < chord.noteCount(); i++) {
				Note currNote = chord.getNote(i).duplicate();
				if (i == 0) {
					currNote.transpose(-12 * 3);
				} else
					currNote.transpose(-12);
				music.addAndExtend(currNote);
				// Shortened after being added; Math.max clamps at 0, so a note of length 0.0005
				// ends at 0, never negative.
				currNote.setLength(Math.max(0, currNote.getLength() - tweak));
			}

		}
		music.refreshRange();
		return music;
	}
}
