/*
 * Joins held notes into chunks: each key-on records a start time and a velocity for its key, and
 * the matching key-off turns them into a NoteChunk. A new chunk whose key and velocity match an
 * existing chunk, and which starts exactly where that chunk ends, extends it instead of being
 * added. Both handlers call the parent first, so the parent's note tracking still runs.
 */
package MusES.player;

import java.util.ArrayList;
import java.util.List;

/**
 * An Interactor that joins consecutive notes of same key and velocity into
 * note chunks with extended duration.
 * 
 */

public class ChunkInteractor extends AbstractInteractor {

	private long floorTime = 0;
	private final List<NoteChunk> chunks;

	// one slot for each MIDI key 0..127
	private int chunkVelocities[] = new int[128];
	private long chunkStarts[] = new long[128];

	private int openNotes, startedNotes;

	public ChunkInteractor() {
		super("Beat Interactor");

		chunks = new ArrayList<NoteChunk>();
		for (int i = 0; i < chunkStarts.length; i++)
			chunkStarts[i] = -1;

	}

	@Override
	protected void noteOn(int key, int velocity, long date) {

		super.noteOn(key, velocity, date);

		// While a chunk is open for this key, a new key-on does not restart it.
		if (chunkStarts[key] >= 0) {
			emitSingleNote(key, velocity, date);
			return;
		}

		++openNotes;
		++startedNotes;
		chunkVelocities[key] = velocity;
		chunkStarts[key] = date;
	}

	@Override
	protected void noteOff(int key, long date) {

		super.noteOff(key, date);

		if (chunkStarts[key] < 0) {
			onOrphanOff(key, date);
			return;
		}

		closeChunk(key, date);
	}

	private void closeChunk(int key, long date) {
		// floorTime is 0 here, so the start is the recorded key-on date.
		long start = Math.max(floorTime, chunkStarts[key]);
		NoteChunk newChunk = new NoteChunk(key, start, date, chunkVelocities[key]);

		addChunk(newChunk);

		chunkStarts[key] = -1;
		chunkVelocities[key] = -1;
	}

	private void onOrphanOff(int key, long date) {

	}

	private void emitSingleNote(int key, int velocity, long date) {

	}

	/**
	 * Example: a chunk for key 60 at velocity 100 spanning 0 to 500, and a new one spanning 500 to
	 * 800, merge into one chunk spanning 0 to 800.
	 */
	private void addChunk(NoteChunk newChunk) {
		boolean mustAdd = true;
		int key = newChunk.getKey();
		int velocity = newChunk.getVelocity();

		synchronized (chunks) {
			for (NoteChunk currentChunk : chunks) {
				if (currentChunk.getKey() == key && currentChunk.getVelocity() == velocity
						&& currentChunk.getEnd() == newChunk.getStart()) {
					currentChunk.setEnd(newChunk.getEnd());
					mustAdd = false;
				}
			}

			if (newChunk.getDuration() < 0)
				System.out.println("PROBLEM IN ChunkInteractor.extendOrAdd()");

			if (mustAdd)
				chunks.add(newChunk);
		}
	}
}
