package MusES.player;

/**
 * A key held from start to end, in ms, at one velocity; ChunkInteractor joins consecutive notes of
 * same key and velocity into one chunk.
 */
public class NoteChunk {

	private int key;
	private long start;
	private long end;
	private int velocity;

	public NoteChunk(int key, long start, long end, int velocity) {
		this.key = key;
		this.start = start;
		this.end = end;
		this.velocity = velocity;
	}

	public int getKey() {
		return key;
	}

	public int getVelocity() {
		return velocity;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public long getDuration() {
		return end - start;
	}
}
