/*
 * Produces a repeating click, one note per beat, scheduled through its own timer task. startClicks
 * plays the first click at once. Each onTimer then emits a click and books the next one 60000 /
 * tempo later. For example, the default 120 gives a 500 interval. Clearing clickEvent ends the
 * chain, because a task that no longer matches is ignored. Every fourth click, counted from the
 * first, is raised by accentPitchOffset.
 */
package MusES.apps;

import MusES.player.AbstractInteractor;
import MusES.player.TimedTask;
import MusES.player.TimerListener;

import grame.midishare.Midi;

import seldevik.Engine;
import seldevik.InteractorPanel;
import seldevik.Note;
import seldevik.Melody;

public class Metronome extends AbstractInteractor implements TimerListener
{
	private TimedTask clickEvent;
	private int beatCount = 0;
	private int pitch = 60;	
	private boolean accentFirstBeat = true;
	private int accentPitchOffset = 10;
	private int tempo = 120;
	private int velocity = 100;
	private float duration = 0.4f;

	public Metronome() 
	{
		super("Metronome");
	}

	public InteractorPanel createPanel() 
	{
		return new MetronomePanel(this);
	}
	
	public void onNotesReady(Melody melody) 
	{
	
	}
	
	protected void stopClicks()
	{
		// The task already booked still fires once, but onTimer drops it because it no longer
		// equals clickEvent.
		clickEvent = null;
	}

	public void setVelocity(int velocity) 
	{
		this.velocity = velocity;
	}
	
	protected void startClicks()
	{
		clickEvent = new TimedTask(this, 0);
		beatCount = 0;
		onTimer(Midi.GetTime(), clickEvent);
	}
	
	public void onTimer(long when, TimedTask task) 
	{
		// Stale tasks from an earlier start are ignored here, so two click chains never run
		// together.
		if(task != clickEvent)
			return;
		emitClick();
		beatCount += 1;
		// tempo must not be zero, since the interval is an integer division by it.
		ScheduleTask(clickEvent, when + 60000 / tempo);
	}
	
	public void release() 
	{
		super.release();
		stopClicks();
	}

	private void emitClick() 
	{
		int thisClickPitch = getPitch();
		// beatCount 0, 4, 8 and so on get the accent, so with the defaults those clicks sound at
		// 70 instead of 60.
		if(accentFirstBeat && beatCount % 4 == 0)
			thisClickPitch += accentPitchOffset;
		Note note = new Note(thisClickPitch, 1.f, duration);
		note.setVelocity2(velocity);
		Engine context = note.createContext(this);
		context.setPort(getOutputPort());
		context.setChannel(getOutputChannel());
		context.playNow();
	}

	
	public int getPitch() 
	{
		return pitch;
	}

	
	public void setPitch(int pitch) 
	{
		this.pitch = pitch;
	}

	
	public void setTempo(int tempo) 
	{
		this.tempo = tempo;
	}

	
	public int getVelocity() 
	{
		return velocity;
	}

	public float getDuration() 
	{
		return duration;
	}

	public void setDuration(float duration) 
	{
		this.duration = duration;
	}

}
