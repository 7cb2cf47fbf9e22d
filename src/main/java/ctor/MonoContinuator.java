/*
 * Monophonic continuator over Note elements with Integer values. Learned melodies are used
 * unchanged, and each continuation is seeded from a copy of the input. Only the "pitch" projector
 * type is known; any other name prints a message and yields null. Memory files are read one score
 * per line.
 */
package ctor;

import seldevik.GrainDivider;
import seldevik.Melody;
import seldevik.EventList;
import seldevik.Note;
import seldevik.Phrase;
import seldevik.Score2;
import seldevik.VariableOrderModel;
import seldevik.ValueCodec;
import seldevik.FallbackContinuator;

public class MonoContinuator extends AbstractContinuator<Note, Integer> {

	public MonoContinuator() {
		super("Mono Continuator");
		// Replaces the base class's default generator with one built for this subclass.
		generator = new FallbackContinuator<Note, Integer>(this);
	}

	public MonoContinuator(String s) {
		super(s);
	}

	protected Melody copyPhrase(EventList<Note> events) {
		return ((Melody) events).copy();
	}

	@Override
	public ValueCodec<Note, Integer> createProjector() {
		if (projectorType.equalsIgnoreCase("pitch")) {
			return new GrainDivider();
		}
		System.out.println("unknown projector type: " + projectorType);
		return null;
	}

	/**
	 * returns the phrase unchanged
	 */
	protected Melody passThrough(Melody phrase) {
		return phrase;
	}

	public Melody newEmptyPhrase() {
		return new Melody();
	}

	@Override
	public void loadLine(VariableOrderModel<Note, Integer> tree, String line) {
		Melody phrase = null;
		try {
			// A line that fails to parse is reported and skipped, so the rest of the file still
			// loads.
			phrase = Score2.parseScore(line).getChord();
		} catch (Exception e) {
			System.out.println("could not parse: " + line);
		}
		if (phrase != null) tree.addSequence(phrase.getNotes());
	}

	@Override
	public Phrase newEmptyContinuation() {
		return newEmptyPhrase();
	}

	@Override
	protected Phrase createContinuation(EventList events) {
		return copyPhrase(events);
	}

	@Override
	protected Phrase toInputSequence(Melody phrase) {
		return passThrough(phrase);
	}
		
}
