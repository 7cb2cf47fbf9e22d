/*
 * Starts a BasePlayer titled for chord sequences, whose sequencer is a ChordSequenceFrame that
 * edits the basic blues sequence with this app as its player.
 */
package MusES.chordSequences.gui;

import MusES.player.BasePlayer;
import seldevik.ChordSequence;
import seldevik.InteractorPanel;

public class ChordSequenceApp
    extends BasePlayer
{

    public ChordSequenceApp() {
        super("Chord Sequence Player and Editor");
    }

    @Override
    public InteractorPanel createSequencer() {
        return new ChordSequenceFrame(ChordSequence.basicBlues(), this);
    }

}
