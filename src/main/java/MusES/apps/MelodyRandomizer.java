/*
 * Plays back a randomly altered copy of each melody handed to onNotesReady. About
 * pitchChangePercent of its notes have their key moved up or down by 1 to maxDeltaPitch. The copy
 * plays as a track kept in player and is also passed to every listener. A new note-on resets and
 * drops that track. The settings arrive by name through onIntParameter.
 */
package MusES.apps;

import MusES.player.AbstractInteractor;
import MusES.player.PlayerListener;
import MusES.player.TimedTask;
import MusES.player.TimerListener;

import grame.midishare.Midi;

import java.util.List;

import seldevik.InteractorPanel;
import seldevik.Note;
import seldevik.Melody;
import seldevik.Player;

public class MelodyRandomizer extends AbstractInteractor implements TimerListener
{
	private Player player;

	private int maxDeltaPitch = 3;
	private int pitchChangePercent = 10;
	
	public MelodyRandomizer()
	{
		super("Melody Randomizer");
	}
	
	public InteractorPanel createPanel()
	{
		RandomizerPanel randomizerPanel = new RandomizerPanel(this);
		addListener(randomizerPanel);
		return randomizerPanel;
	}

	@Override
	public void onNotesReady(Melody melody) 
	{
		Melody copy = transposeRandomly(melody);
		startPlayback(copy);
		for(PlayerListener listener: listeners)
			listener.onTrackFlush(copy, Midi.GetTime());
	}

	private Melody transposeRandomly(Melody original) 
	{
		// All key shifts are made on the copy from copy, and that copy is what gets played and
		// passed to the listeners.
		Melody copy = original.copy();
		List<Note> notes = copy.getNotes();
		for (Note note : notes) 
		{
			// With the default 10, a draw from 0 to 99 changes the note only when it is 0 to 9, so
			// about one note in ten moves.
			int change = random.nextInt(100);
			if (change < pitchChangePercent) 
			{
				// nextInt(maxDeltaPitch) + 1 gives 1 to maxDeltaPitch, so with the default 3 a key
				// of 60 becomes 61 to 63 or 57 to 59; maxDeltaPitch must stay positive for
				// nextInt.
				if (random.nextBoolean())
					note.setKey(note.getKey() + random.nextInt(maxDeltaPitch) + 1);
				else
					note.setKey(note.getKey() - random.nextInt(maxDeltaPitch) - 1);
			}
		}		
		return copy;
	}

	protected void startPlayback(Melody newMelody) 
	{
		player = createTrack(newMelody);
		player.playFrom(Midi.GetTime(), newMelody.getFirstStart());
	}

	protected void onNoteOn(int key, int velocity, long when) 
	{
		// Playing a key cuts off the randomized playback.
		stopPlayback();
	}

	private void stopPlayback() 
	{
		// The null check lets this run before any playback and more than once.
		if (player != null) 
		{
			player.reset(false);
			player = null;
		}
	}

	public void onTimer(long when, TimedTask task) 
	{
		
	}
	
	/**
	 * Keys are matched ignoring case, and an unknown key changes nothing.
	 */
	public void onIntParameter(String key, int value) 
	{
		if (key.equalsIgnoreCase("pitchChangePercent"))
			pitchChangePercent = value;
		if (key.equalsIgnoreCase("maxDeltaPitch"))
			maxDeltaPitch = value;
		if(key.equalsIgnoreCase("phraseThreshold"))
			setHoldTime(value);
	}
}
