/*
 * Polyphonic continuator that renames its MidiShare client and learns every phrase with
 * transposition, but never plays output. It prints the tree node count after each phrase and shows
 * a ContinuatorPanel.
 */
package ctor;

import grame.midishare.Midi;

import seldevik.InteractorPanel;
import seldevik.Melody;
import seldevik.TreeNode;

public class StupidGame extends PolyphonicContinuator {

	public StupidGame() {
		Midi.SetName(refnum, "StupidGame");
		setLearnInput(true);
		setTranspose(true);
		setOutputType(0); 
	}

	@Override
	protected void onNoteOn(int pitch, int velocity, long dur) {
		super.onNoteOn(pitch, velocity, dur);
	}

	@Override
	public void onNotesReady(Melody phrase) {
		super.onNotesReady(phrase);
		System.out.println(TreeNode.getNodeCount());
	}

	@Override
	public InteractorPanel createPanel() {
		return new ContinuatorPanel(this);
	}


}
