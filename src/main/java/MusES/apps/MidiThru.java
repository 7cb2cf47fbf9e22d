/*
 * Forwards live input to the output port and channel. Note keys are shifted by addPitch, and
 * control changes are echoed as new MidiShare events. When sending is on, each note-on first ends
 * the previously sent note, so only one forwarded note sounds at a time. Program changes are only
 * printed.
 */
package MusES.apps;

import MusES.player.AbstractInteractor;

import grame.midishare.Midi;

import seldevik.InteractorPanel;
import seldevik.Melody;

public class MidiThru extends AbstractInteractor 
{
	private int addPitch = 0;
	private int lastNote = 0;
	private boolean sending = false;
	
	public MidiThru() 
	{
		super("Midi Thru");
	}

	public void onNotesReady(Melody melody) 
	{
		
	}
	
	protected void onProgramChange(int value) 
	{
		System.out.println("program change: " + value);
	}
	
	protected void onControlChange(int number, int value) 
	{
		System.out.println("ctrl change: " + number + ":" + value);
		sendControlChange(currentTime(), number, value, getOutputPort(), getOutputChannel());
	}

	private void sendControlChange(long when, int controllerNumber, int value, int port, int chan) 
	{
		// send a control change
		long theEvent = Midi.NewEv (Midi.typeCtrlChange);
		// NewEv returns 0 when no event could be made, and then nothing is sent.
		if(theEvent != 0)
		{
			Midi.SetChan (theEvent, chan);
			Midi.SetPort (theEvent, port);
			Midi.SetDate (theEvent, when);
			// Field 0 carries the controller number and field 1 its value.
			Midi.SetField(theEvent, 0, controllerNumber);
			Midi.SetField(theEvent, 1, value);
			Midi.SendAt (refnum, theEvent, when);
		}
	}

	public void onNoteOn(int key, int velocity, long when) 
	{
		if(sending)
			sendKeyOff(lastNote, when);
		sendKeyOn(key + addPitch, velocity, when);
		// The transposed key is stored, so the later key-off matches the note actually sent.
		lastNote = key + addPitch;
	}
	
	public void onNoteOff(int pitch, long when) 
	{
		sendKeyOff(pitch + addPitch, when);
	}
	
	public InteractorPanel createPanel() 
	{
		return new TransposePanel(this);
	}
	
	public void onIntParameter(String key, int value) 
	{
		if(key.equalsIgnoreCase("addpitch"))
			addPitch = value;
	}
	
	public void setSending(boolean sending) 
	{
		this.sending = sending;
	}

}
