package MusES.apps;

import MusES.player.AbstractInteractor;

import grame.midishare.Midi;

import seldevik.InteractorPanel;
import seldevik.Melody;
import seldevik.Player;

public class MelodyRecorder extends AbstractInteractor 
{
	private long sequenceId;
	private Player playback;
	private long startTime = -1;
	
	public MelodyRecorder()
	{
		super("Melody Recorder");
		setHoldTime(1000);
		// Opens a sequence at construction so sequenceId is set before any recording.
		newSequence();
	}
		
	public void newSequence()
	{
		sequenceId = Midi.NewSeq();
	}
	
	public void stopPlaying()
	{
		// Nothing has been played before the first playMelody.
		if(playback == null)
			return;
		playback.stop();
	}
	
	public void playMelody(Melody melody)
	{
		// The previous playback is stopped before it is replaced, so only one plays at a time.
		stopPlaying();
		playback = createTrack(melody);
		playback.playFrom(Midi.GetTime(), melody.getFirstStart());
	}

	public InteractorPanel createPanel() 
	{
		return new MelodyPanel(this);
	}
	
	@Override
	public void onNotesReady(Melody melody) 
	{
		
	}
}
