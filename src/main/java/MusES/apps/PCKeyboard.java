package MusES.apps;

import MusES.player.BasePlayer;

import grame.midishare.Midi;

import java.util.ArrayList;
import java.util.List;

import seldevik.InteractorPanel;
import seldevik.Note2;

public class PCKeyboard extends BasePlayer
{
	private List<Integer> pressedKeys = new ArrayList<Integer>();

	public InteractorPanel createPanel() 
	{
		return new PCKeyboardPanel(this);
	}

	public PCKeyboard() 
	{
		super("PC Keyboard");
	}
	
	public void keyReleased(char key) 
	{
		int pitch = keyToNote(key);
		if(pitch < 0) // not a registered key
			return;
		sendKeyOff(pitch, Midi.GetTime());
		// Removing an Integer object removes by value; an int argument would remove by index.
		pressedKeys.remove(new Integer(pitch));
	}
	
	private int keyToNote(char key) 
	{
		// 'a' maps to 58 and 'c' to 60. Characters coded below 39 give a negative pitch and
		// are ignored, as are those that map above the MIDI pitch range.
		int note = 58 + (key - 'a');
		if(note > 127)
			return -1;
		return note;
	}

	public void keyPressed(char key) 
	{
		int pitch = keyToNote(key);
		if(pitch < 0) // not a registered key
			return;
		// Repeated presses of a held key send no further note-on.
		if(pressedKeys.contains(new Integer(pitch)))
			return;
		sendKeyOn(pitch, 100, Midi.GetTime());
		pressedKeys.add(pitch);
	}

	public String describePressedKeys() 
	{
		StringBuffer buf = new StringBuffer();
		for (Integer pitch : pressedKeys)
			buf.append(Note2.fromMidiPitch(pitch).toString() + " ");
		return buf.toString();
	}

	/**
	 * Sends a note-off for every tracked key, then empties the list.
	 */
	public void releaseAllKeys() 
	{
		for (Integer pitch : pressedKeys) 
			sendKeyOff(pitch, Midi.GetTime());
		pressedKeys.clear();
	}
}
