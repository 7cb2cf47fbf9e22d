/*
 * Records a take against a looping four-beat metronome. Every incoming event is copied into a
 * MidiShare sequence before the inherited handling runs. noteOn and noteOff keep the per-key
 * onset, velocity and release arrays and lastKey up to date. startRecording notes the start time
 * and starts the click loop. finishRecording stops it, moves the collected pendingNotes so they
 * start relative to the recording start, and publishes them as "newMelody".
 */
package MusES.apps;

import MusES.player.AbstractInteractor;

import grame.midishare.Midi;

import seldevik.BeatSpan;
import seldevik.InteractorPanel;
import seldevik.Note;
import seldevik.Melody;
import seldevik.Player;

public class MetronomeMelodyRecorder extends AbstractInteractor 
{
	private long sequenceId;
	private long startTime = -1;
	private boolean recording = false;
	private Player metronomePlayer;
	private float stopTime;
	
	public MetronomeMelodyRecorder()
	{
		super("Metronome Melody Recorder");
		newTake();
	}
		
	public void newTake()
	{
		// The first call, from the constructor, finds sequenceId still 0 and skips freeing.
		if(sequenceId != 0)
		{
			Midi.FreeSeq(sequenceId);
		}
		sequenceId = Midi.NewSeq();
		createMetronomeMelody();
	}
	
	/**
	 * stores a copy of every incoming event, then lets super handle it
	 */
	public void ReceiveAlarm(long when)
	{
		Midi.AddSeq(sequenceId, Midi.CopyEv(when));
		super.ReceiveAlarm(when);
	}
	
	protected void noteOn(int pitch, int velocity, long when)
	{
		// A non-negative onset means the key is still sounding, so it is handled as a retrigger.
		if(onsetTimes[pitch] >= 0) //retrigger
		{
			retrigger(pitch, velocity, when);
		}
		else //start note
		{
			velocities[pitch] = velocity;
			onsetTimes[pitch] = when;
			activeCount += 1;
			lastTime = when;
			lastKey = pitch;
		}
	}
	
	protected void noteOff(int pitch, long when)
	{
		// The release time is stored even for a key with no recorded onset.
		releaseTimes[pitch] = when;
		if(onsetTimes[pitch] < 0)
		{
			orphanNoteOff(pitch, when);
			return;
		}
		finishNote(pitch, when);
		lastTime = when;
		if(pitch == lastKey)
		{
			if(activeCount == 0)
			{
				// lastKey tracks the most recent held key, so when it is released another held key
				// takes its place.
				lastKey = -1; //to indicate silence
			}
			else
			{
				lastKey = findLatestKey();
			}
		}
	}

	public InteractorPanel createPanel() 
	{
		return new MelodyEditor(this);
	}
	
	@Override
	public void onNotesReady(Melody melody) 
	{
		
	}

	/**
	 * Plays the given take back from its first note.
	 */
	public void playMelody(Melody melody) 
	{
		createTrack(melody).playFrom(Midi.GetTime(), melody.getFirstStart());
	}

	public boolean isRecording() 
	{
		return recording;
	}

	public void startRecording() 
	{
		recording = true;
		startTime = Midi.GetTime();
		startMetronome();
	}
	
	private void startMetronome() 
	{
		metronomePlayer.playNow();
	}

	private void createMetronomeMelody() 
	{
		Melody metroMelody = new Melody();
		// The first beat uses key 100 and beats 2 to 4 use 120, so the downbeat sounds different.
		metroMelody.addAndExtend(new Note(100, 1f, 0.2f));
		metroMelody.addAndExtend(new Note(120, 2f, 0.2f));
		metroMelody.addAndExtend(new Note(120, 3f, 0.2f));
		metroMelody.addAndExtend(new Note(120, 4f, 0.2f));
		metroMelody.setRange(new BeatSpan(1f, 4f));
		metronomePlayer = metroMelody.createListPlayer(this);
		metronomePlayer.setRepeats(-1);
	}
	
	private void stopMetronome() 
	{
		// stopTime must be set here before finishRecording converts it.
		stopTime = Midi.GetTime();
		metronomePlayer.stop();
	}

	public void finishRecording() 
	{
		recording = false;
		stopMetronome();
		newTake();
		// Both times are divided by 500. For example, a start at 10000 and a stop at 14000 give 20
		// and 28, so notes shift back by 20 and the range length is 8.
		float startTimeUnits = startTime / 500.0f;
		float endTimeUnits = stopTime / 500.0f;
		pendingNotes.shift(-startTimeUnits);
		pendingNotes.setRange(new BeatSpan(1f, endTimeUnits - startTimeUnits));
		notifyObjectParameter("newMelody", pendingNotes);
		// Resetting startTime to -1 marks that no take is in progress.
		startTime = -1;
		reset();
	}

}
