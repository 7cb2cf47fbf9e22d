package MusES.apps;

import MusES.player.AbstractInteractor;
import MusES.player.TimedTask;
import MusES.player.TimerListener;

import grame.midishare.Midi;

import java.util.ArrayList;
import java.util.List;

import seldevik.Engine;
import seldevik.InteractorPanel;
import seldevik.Note;
import seldevik.Melody;
import seldevik.Pitch;
import seldevik.Scale;

/**
 * Generates an endless stream of notes, each timer call scheduling the next, with ranges learned
 * from the melody it last received.
 */
public class Randomizer extends AbstractInteractor implements TimerListener
{
	protected int minPitch = 40, maxPitch = 80;
	protected int nbNotes = 10;
	protected int maxAmp = 100, minAmp = 50;
	protected int maxDur = 200, minDur = 200;
	protected int minOverlap = 0;
	protected int maxOverlap = 0;
	protected int tempo = 120;
	private int mode = 0;
	protected boolean doubleNotes = false;
	private TimedTask currentTask;
	private List<Integer> recentPitches = new ArrayList<Integer>();
	private Scale pitchSource = Pitch.noteC.majorScale();
	private int silenceDurationMin = 0;
	private int silenceDurationMax = 5000;
	private int silencePercent = 10;
	
	public Randomizer()
	{
		super("Randomizer");
	}
	
	public InteractorPanel createPanel()
	{
		return new RandomizerPanel2(this);
	}

	public void onNotesReady(Melody melody)
	{
		analyzeMelody(melody);
		startGenerating();
	}

	public void startGenerating()
	{
		// A new task replaces currentTask, and the check at the end of onTimer ends any older
		// chain.
		currentTask = new TimedTask(this, 0);
		onTimer(Midi.GetTime(), currentTask);
	}
	
	/*
	 * Main generator role: builds new note instance, applies it to an engine and shedules next call
	 */
	public void onTimer(long when, TimedTask task) 
	{
		// Only modes 0, 1, 2 and 4 yield a note; any other mode value makes generateNote
		// return null.
		Note nextNote = generateNote();
		Engine ctx = nextNote.createContext(this);
		ctx.setPort(outputPort);
		ctx.setChannel(outputChannel);
		ctx.setTempo(tempo);
		ctx.playAt(when);
		recentPitches.add(nextNote.getKey());
		// History is capped at the number of pitches in range, 41 for 40 to 80, which is what lets
		// dodecaphonic mode run through the whole range.
		while(!recentPitches.isEmpty() && recentPitches.size() > maxPitch - minPitch + 1) //avoid memory leak
			recentPitches.remove(0);
		
		// The next note starts where this one ends plus a random overlap; a negative overlap makes
		// notes overlap. The max keeps the next call at least 1 tick later.
		long t = Math.max(when + nextNote.toEndTicks(tempo) + randomBetween(minOverlap, maxOverlap), when + 1);
		
		// With chance silencePercent out of 100, the gap after the note's end becomes a random
		// length from silenceDurationMin up to silenceDurationMax.
		if(random.nextInt(100) < silencePercent)
		{
			t = when + nextNote.toEndTicks(tempo) + silenceDurationMin;
			if(silenceDurationMax > silenceDurationMin)
			{
				t += random.nextInt(silenceDurationMax - silenceDurationMin);
			}
		}
		// Only the current chain reschedules; after stopGenerating or a new startGenerating the
		// old task plays its note and stops.
		if(currentTask == task)
			ScheduleTask(currentTask, t);
	}

	private Note generateNote()
	{
		if(mode == 0)
			return generateRandomNote();
		else if (mode == 1)
			return generateTonalNote();
		else if (mode == 2)
			return generateBrownianNote();
		else if (mode == 4)
			return generateDodecaphonicNote();
		else
			return null;
	}

	private Note generateTonalNote() 
	{
		int pitch = 0;
		// randomBetween(1, 100) yields 1 to 99, so 19 of 99 values pick a triad pitch.
		boolean tonal = randomBetween(1, 100) > 80;
		if(tonal)
			pitch = pickRandomPitch(getTonalPitches());
		else
			pitch = pickRandomPitch(getOtherPitches());
		int velocity = randomBetween(minAmp, maxAmp);
		float duration = toTimeUnits(randomBetween(minDur, maxDur));
		return new Note(pitch, 1.f, duration, velocity);
	}
	
	/*
	 * Avoid pitches already present in recentPitches
	 */
	private Note generateDodecaphonicNote() 
	{
		// Pitches are removed by value; once every pitch is recent, the full range is used again.
		List<Integer> allNotes = allPitchesInRange();
		for(int note : recentPitches)
			allNotes.remove(new Integer(note));
		if(allNotes.size() == 0) //reset when all notes already played
			allNotes = allPitchesInRange();
		int pitch = pickRandomPitch(allNotes);
		float duration = toTimeUnits(randomBetween(minDur, maxDur));
		int velocity = randomBetween(minAmp, maxAmp);
		return new Note(pitch, 1.f, duration, velocity);
	}

	private Note generateBrownianNote() 
	{
		if(recentPitches.size() == 0)
			return generateRandomNote();
		int pitch = recentPitches.get(recentPitches.size() - 1); // last pitch
		// Values 0 to 99: 21 of them repeat, and the other 79 step one semitone, clamped to the
		// range.
		int change = randomBetween(0, 100);
		//40% goes up, 40% down, 20% repeat
		if(change > 20)
			if (change % 2 == 0)
				pitch = Math.min(pitch + 1, maxPitch);
			else
				pitch = Math.max(pitch - 1, minPitch);
		float duration = toTimeUnits(randomBetween(minDur, maxDur));
		int velocity = randomBetween(minAmp, maxAmp);
		return new Note(pitch, 1.f, duration, velocity);
	}

	private Note generateRandomNote() 
	{
		int pitch = randomBetween(minPitch, maxPitch);
		int velocity = randomBetween(minAmp, maxAmp);
		float duration = toTimeUnits(randomBetween(minDur, maxDur));
		return new Note(pitch, 1.f, duration, velocity);
	}
	
	private List<Integer> allPitchesInRange() 
	{
		// The list ends up holding maxPitch - minPitch + 1 entries; the capacity is only a hint.
		List<Integer> pitches = new ArrayList<Integer>(maxPitch - minPitch);
		for(int i = minPitch; i <= maxPitch; i++)
			pitches.add(i);
		return pitches;
	}
	
	private float toTimeUnits(int ticks)
	{
		// Converts ticks to beats; at tempo 120, 200 ticks give 0.4.
		return (float)(tempo * ticks / 60000.f);
	}

	protected int randomBetween(int min, int max)
	{
		// Returns from min inclusive up to max exclusive; with min equal to max, as for the
		// default durations 200 and 200, it always returns min.
		return min + (int)(random.nextFloat() * (max - min));
	}
	
	/**
	 * Mode keys ignore the value, so even "random" with false selects mode 0.
	 */
	public void onBooleanParameter(String key, boolean value)
	{
		if(key.equalsIgnoreCase("random"))
			mode = 0;
		if(key.equalsIgnoreCase("tonal"))
			mode = 1;
		if(key.equalsIgnoreCase("brownian"))
			mode = 2;
		if(key.equalsIgnoreCase("dodecaph"))
			mode = 4;
		if(key.equalsIgnoreCase("doubleNotes"))
			doubleNotes = value;
	}

	public void onIntParameter(String key, int value)
	{
		if(key.equalsIgnoreCase("nbNotes"))
			nbNotes = value;
		if(key.equalsIgnoreCase("minPitch"))
			minPitch = value;
		if(key.equalsIgnoreCase("maxPitch"))
			maxPitch = value;
		if(key.equalsIgnoreCase("maxAmp"))
			maxAmp = value;
		if(key.equalsIgnoreCase("minAmp"))
			minAmp = value;
		if(key.equalsIgnoreCase("maxDur"))
			maxDur = value;
		if(key.equalsIgnoreCase("minDur"))
			minDur = value;
		if(key.equalsIgnoreCase("minOverlap"))
			minOverlap = value;
		if(key.equalsIgnoreCase("maxOverlap"))
			maxOverlap = value;
		if(key.equalsIgnoreCase("tempo"))
			tempo = value;
		// Each silence bound is clamped against the other, so min never exceeds max.
		if(key.equalsIgnoreCase("silenceDurationMin"))
			silenceDurationMin = Math.min(silenceDurationMax, value);
		if(key.equalsIgnoreCase("silenceDurationMax"))
			silenceDurationMax = Math.max(silenceDurationMin, value);
		if(key.equalsIgnoreCase("silencePercent"))
			silencePercent = value;
	}
	
	/*
	 * Infers the generation parameters (pitch, velocity, duration and overlap ranges)
	 * and the pitch source from the given melody.
	 */
	private void analyzeMelody(Melody newMelody) 
	{
		if(newMelody == null)
			return;
		// The seeds are extremes so the first note sets every bound; an empty melody leaves them
		// as seeded, with minPitch 127 above maxPitch 0.
		minPitch = 127;
		maxPitch = 0;
		minAmp = 127;
		maxAmp = 0;
		minDur = 5000;
		maxDur = 0;
		nbNotes = newMelody.size2();
		minOverlap = Integer.MAX_VALUE;
		maxOverlap = Integer.MIN_VALUE;
		int delay, dur;
		for(int i = 0; i < newMelody.size2(); i++)
		{
			Note n = newMelody.getNote(i);
			if(n.getKey() < minPitch)
				minPitch = n.getKey();
			if(n.getKey() > maxPitch)
				maxPitch = n.getKey();
			if(n.getVelocity() < minAmp)
				minAmp = n.getVelocity();
			if(n.getVelocity() > maxAmp)
				maxAmp = n.getVelocity();
			dur = n.toTicks(tempo);
			if(dur > maxDur)
				maxDur = dur;
			if(dur < minDur)
				minDur = dur;
			if(i < newMelody.size2() - 1)
			{
				// Gap from this note's end to the next note's start, negative when they overlap; a
				// one-note melody has no gap, and its overlap falls back to 0 below.
				delay = newMelody.getNote(i + 1).toStartTicks(tempo) - n.toEndTicks(tempo);
				minOverlap = Math.min(minOverlap, delay);
				maxOverlap = Math.max(maxOverlap, delay);
			}
		}
		if(minOverlap > maxOverlap)
			minOverlap = maxOverlap = 0;
		// Tonal mode draws its pitches from this structure.
		pitchSource = newMelody.recognizeScale();
	}
	
	private List<Integer> getTonalPitches() 
	{
		return pitchSource.getTriadMidi();
	}

	private List<Integer> getOtherPitches() 
	{
		return pitchSource.getDegreeMidi();
	}

	private int pickRandomPitch(List<Integer> pitches) 
	{
		// The list must not be empty, since nextInt throws on 0.
		return pitches.get(random.nextInt(pitches.size()));
	}

	public void stopGenerating() 
	{
		this.currentTask = null;
	}
	
	protected void onNoteOn(int pitch, int velocity, long when) 
	{
		// A played note stops generation; the callback already scheduled still plays one note but
		// schedules nothing further.
		stopGenerating();
	}
}
