/*
 * Fallback solver that narrows its variables to the pitches recorded in the score panel's chunk
 * log. It tallies each generated phrase in a static map shared by all instances. The key is the
 * phrase's sequence of pitch-class names. createVariables builds the parent's variables first and
 * then restricts them, and postProcess updates the tally.
 */
package seldevik;

import ctor.AbstractContinuator;
import ctor.SettingsPanel;

import pridavo.MirorPridavo;

import java.util.HashMap;
import java.util.List;

public class CountingContinuator<T extends MusicElement, U> extends FallbackContinuator<T, U> {
	
	/**
	 * Maps a pitch-class key to the number of phrases that produced it.
	 */
	public static HashMap<String, Integer> outputCounts = new HashMap<>();

	public CountingContinuator(AbstractContinuator<T, U> continuator) {
		super(continuator);
	}

	@Override
	protected List<T> getNotesToSolve() {
		return null;
	}

	@Override
	protected void createVariables() throws ConstraintFailedException {
		prepareSeeded();
	}
	
	protected void prepareSeeded() throws ConstraintFailedException {
		// The parent's variables must exist before restrictToChunks can look them up by position.
		super.createVariables();
		restrictToChunks();
	}
	
	// limits the variable of each chunk to the positions of the chunk's note
	private void restrictToChunks() throws ConstraintFailedException {
		SettingsPanel scorePanel = MirorPridavo.instance.getScorePanel();
		ChunkLog chunkLog = scorePanel.getChunkLog();
		List<Chunk> chunksToTest = chunkLog.getChunks();
		int v = 0;
		for (Chunk chunkToTest : chunksToTest) {
			// Each chunk's position selects a variable, whose domain is replaced by the positions
			// where a note of the chunk's pitch occurs.
			IntegerVariable vars = getVariable(chunkToTest.getPosition());
			List<Integer>  onlyKeepThese = ((PhraseSelector)selector).getPositionsOfEvent(new Note(chunkToTest.getPitch(), 1.0F, 1.0F));
			vars.setValues((List) onlyKeepThese);
			v++;
		}
	}
	
	@Override
	protected void postProcess(Phrase<T> found) {
		// Each pitch class is followed by a tab, so phrases with the same pitch classes in the
		// same order share one key.
		StringBuffer buf = new StringBuffer();
		List<T> foundEvents = found.getEvents();
		for (T e : foundEvents) {
			// getMeanPitch is read here as a MIDI pitch.
			int pitch = (int)e.getMeanPitch();
			Note2 note2 = Note2.fromMidiPitch(pitch);
			Pitch pc = note2.getPitchClass();
			buf.append(pc.toString() + "\t");
		}
		String onset = buf.toString();
		Integer count = outputCounts.get(onset);
		// A new key starts at 1; a seen key adds one to its count.
		if (count == null) {
			outputCounts.put(onset, 1);
		} else {
			outputCounts.put(onset, count + 1);
		}
	}
}
