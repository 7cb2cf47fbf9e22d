package seldevik;

import java.util.ArrayList;
import java.util.List;

/**
 * The notes chosen in the output view; the constraints answer (type 7) keeps each at its place.
 */
public class ChunkLog {
	private final List<Chunk> chunks = new ArrayList<Chunk>();

	public List<Chunk> getChunks() {
		return chunks;
	}
}
