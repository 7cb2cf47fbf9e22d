/*
 * Polyphonic continuator over MusicElement. Phrases are grouped into chords by toChords with
 * maxLegatoRatio, both when learned and when seeding a continuation; the seed uses a copy of the
 * melody. createProjector picks one of four codecs by case-insensitive name. Other names print a
 * message and yield null. Memory files are read one score per line.
 */
package ctor;

import java.util.List;

import seldevik.AmplitudeDivider;
import seldevik.DurationMultiplier;
import seldevik.EventList;
import seldevik.Melody;
import seldevik.MusicElement;
import seldevik.Note;
import seldevik.Phrase;
import seldevik.PitchAndDurVp;
import seldevik.PitchProjector;
import seldevik.Score2;
import seldevik.VariableOrderModel;
import seldevik.ValueCodec;

public class PolyphonicContinuator 
extends AbstractContinuator<MusicElement, Integer>  {

	/**
	 * Passed to toChords; a change affects only phrases converted afterwards, not sequences
	 * already in memory.
	 */
	private float maxLegatoRatio = 0.3f;

	public PolyphonicContinuator() {
		super("Polyphonic Continuator");
	}

	public PolyphonicContinuator(String s) {
		super(s);
	}

	protected Score2 legatoCopy(EventList<Note> events2) {
		return ((Melody) events2).copy().toChords(maxLegatoRatio);
	}


	/**
	 * applies the maximal legato ratio to the phrase
	 */
	protected Score2 applyLegato(Melody phrase) {
		return phrase.toChords(maxLegatoRatio);
	}

	public Score2 newEmptyPhrase() {
		return new Score2();
	}

	@Override
	public void setMaxLegatoRatio(float f) {
		this.maxLegatoRatio = f;
	}

	@Override
	public float getMaxLegatoRatio() {
		return this.maxLegatoRatio;
	}
	
	@Override
	public void loadLine(VariableOrderModel<MusicElement, Integer> tree, String line) {
		Score2 seq = Score2.parseScore(line);
		tree.addSequence(seq.getEvents());
	}

	@Override
	public void describe(List<String> target) {
		super.describe(target);
		// The ratio line follows the base class's settings.
		target.add("maxLegatoRatio=" + maxLegatoRatio);
	}

	@Override
	public ValueCodec<MusicElement, Integer> createProjector() {
		if (projectorType.equalsIgnoreCase("pitch")) {
			return new PitchProjector();
		}
		if (projectorType.equalsIgnoreCase("duration")) {
			return new DurationMultiplier();
		}
		if (projectorType.equalsIgnoreCase("amplitude")) {
			return new AmplitudeDivider();
		}
		if (projectorType.equalsIgnoreCase("PitchDuration")) {
			return new PitchAndDurVp();
		}
		System.out.println("unknown projector type: " + projectorType);
		return null;
	}

	@Override
	public Phrase newEmptyContinuation() {
		return newEmptyPhrase();
	}

	@Override
	protected Phrase createContinuation(EventList events) {
		return legatoCopy(events);
	}

	@Override
	protected Phrase toInputSequence(Melody phrase) {
		return applyLegato(phrase);
	}

}
