/*
 * Shows incoming notes as a score. A background thread polls the currently held notes every 100 ms
 * and publishes them as "melody". A finished melody is quantized to a 0.08 grid on a copy and
 * published the same way. release sets finished so the polling loop stops at its next check.
 */
package MusES.apps;

import MusES.player.AbstractInteractor;

import seldevik.InteractorPanel;
import seldevik.Melody;

public class PianoRollApp extends AbstractInteractor
{
	boolean finished = false;
	private Thread displayThread;

	public PianoRollApp()
	{
		this("Pianoroll app");
	}

	public PianoRollApp(String name)
	{
		super(name);
		startDisplayThread();		
	}
	
	public void release()
	{
		super.release();
		stopDisplayThread();
	}

	private void stopDisplayThread()
	{
		finished = true;
	}

	public InteractorPanel createPanel()
	{
		return new MelodyAppPanel(this);
	}
	
	public void onNotesReady(Melody melody)
	{
		// Quantizing a copy leaves the caller's melody unchanged.
		Melody copy = melody.copy();
		copy.quantize(0.08f);
		notifyObjectParameter("melody", copy.toScore());
	}
	
	private void startDisplayThread()
	{
		displayThread = new Thread("createDisplayThread"){
			public void run() 
			{
				while(!finished)
				{
					Melody melody = getActiveNotes();
					// An empty or missing set of held notes publishes nothing, so the last score
					// stays shown.
					if(melody != null && melody.size2() > 0)
						notifyObjectParameter("melody", melody.toScore());
					try 
					{
						Thread.sleep(100);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
			}
		};
		displayThread.start();
	}

}
