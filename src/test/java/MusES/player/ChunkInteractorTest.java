package MusES.player;

import static MusES.LauncherSupport.waitFor;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

import MusES.LauncherSupport.Probe;
import grame.midishare.Midi;

public class ChunkInteractorTest {

	@SuppressWarnings("unchecked")
	@Test
	public void testA13JoinsConsecutiveSameKeyNotes() throws Exception {
		ChunkInteractor chunker = new ChunkInteractor();
		Probe in = new Probe("A13 in");
		try {
			Midi.Connect(in.refnum, chunker.refnum, 1);
			Field f = ChunkInteractor.class.getDeclaredField("chunks");
			f.setAccessible(true);
			final List<NoteChunk> chunks = (List<NoteChunk>) f.get(chunker);
			long t = Midi.GetTime() + 20;
			in.keyOn(60, 80, t);
			in.keyOff(60, t + 100);
			in.keyOn(60, 80, t + 100);
			in.keyOff(60, t + 250);
			in.keyOn(62, 80, t + 300);
			in.keyOff(62, t + 350);
			assertEquals(true, waitFor(() -> chunks.size() == 2 && chunks.get(1).getKey() == 62, 2000));
			assertEquals(60, chunks.get(0).getKey());
			assertEquals(t, chunks.get(0).getStart());
			assertEquals(250, chunks.get(0).getDuration());
			assertEquals(50, chunks.get(1).getDuration());
		} finally {
			in.close();
			chunker.release();
		}
	}
}
