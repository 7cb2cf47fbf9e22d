package MusES.apps;

import MusES.player.AbstractInteractor;

import grame.midishare.Midi;

import seldevik.InteractorPanel;
import seldevik.Melody;
import seldevik.Player;

public class MelodyRecorder extends AbstractInteractor 
{
	private long sequenceId;
	private Player recorder;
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
	
	public void stopRecording()
	{
		// Nothing has been started before the first startRecording.
		if(recorder == null)
			return;
		recorder.stop();
	}
	
	public void startRecording(Melody melody)
	{
		// The previous recorder is stopped before it is replaced, so only one plays at a time.
		stopRecording();
		recorder = createTrack(melody);
		recorder.playFrom(Midi.GetTime(), melody.getFirstStart());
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
