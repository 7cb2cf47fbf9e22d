package seldevik;

/**
 * A note chosen in the output: its index in the phrase and its pitch.
 */
public class Chunk {
	private final int position;
	private final int pitch;

	public Chunk(int position, int pitch) {
		this.position = position;
		this.pitch = pitch;
	}

	public int getPosition() {
		return position;
	}

	public int getPitch() {
		return pitch;
	}
}
