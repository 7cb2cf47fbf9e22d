/*
 * Piano-roll interactor that passes melodies to listeners as scores under the "melody" parameter.
 * A background thread polls the active notes every 100 ms and sends them whenever any are held,
 * and onNotesReady sends finished melodies. release ends the polling loop.
 */
package pridavo;

import MusES.player.AbstractInteractor;

import seldevik.InteractorPanel;
import seldevik.Melody;

public class PianoRollApp extends AbstractInteractor
{
	private Thread displayThread;
	/**
	 * Volatile so the display thread sees the write made in release; the loop ends after its
	 * current sleep.
	 */
	volatile boolean finished = false;

	public PianoRollApp()
	{
		this("Pianoroll app");
	}

	public PianoRollApp(String s)
	{
		super(s);
		startDisplayThread();
	}

	@Override
	public void release()
	{
		super.release();
		stopDisplayThread();
	}

	private void stopDisplayThread()
	{
		finished = true;
	}

	@Override
	public InteractorPanel createPanel()
	{
		return new PridavoPanel(this);
	}

	@Override
	public void onNotesReady(Melody m)
	{
		notifyObjectParameter("melody", m.toScore());
	}

	private void startDisplayThread()
	{
		displayThread = new Thread("createDisplayThread")
		{
			@Override
			public void run()
			{
				while (!finished)
				{
					Melody m = getActiveNotes();
					if ((m != null) && m.noteCount() > 0)
					{
						notifyObjectParameter("melody", m.toScore());
					}
					try
					{
						Thread.sleep(100);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		displayThread.start();
	}
}
