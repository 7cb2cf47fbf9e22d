/*
 * Draws one chord of a sequence as a raised, coloured label on a grid of 16-beat rows, and turns
 * mouse gestures on it into actions. The constructor fixes the label's position and width from the
 * chord's beat span, and painting shrinks the font until the chord text fits. Play and the chord
 * editor act directly, while merge and whole-sequence edits are passed to the owning
 * ChordSequencePanel. Chord changes and splits are announced to registered ChordBlockListeners.
 */
package MusES.chordSequences.gui;

import MusES.chords.Chord2;
import MusES.chords.PlacedChord;
import MusES.player.BasePlayer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

import seldevik.BeatSpan;
import seldevik.Engine;

public class ChordBlock extends JLabel implements MouseListener {
	private static final Font[] fonts = {
		new Font("Garamond", Font.BOLD, 32),
		new Font("Garamond", Font.BOLD, 24),
		new Font("Garamond", Font.BOLD, 18),
		new Font("Garamond", Font.PLAIN,16),
		new Font("Garamond", Font.PLAIN,12)	};
	
	private static int blockHeight = 40;
	private static int blockWidth = 45;
	private static int rowGap = 10;
	private static int marginX = 10;
	private static int marginY = 10;
	/**
	 * Public so that ChordSequencePanel uses the same row length; one row spans 4*beatsPerBar
	 * beats.
	 */
	public static int beatsPerBar = 4;
	
	private PlacedChord segment;
	private BasePlayer player;
	private ChordSequencePanel owner;
	
	private Color fillColor = new Color(0x947A69), textColor = new Color(0xE0AF9F);
	
	private List<ChordBlockListener> listeners;

	public ChordBlock(PlacedChord segment, BasePlayer player, ChordSequencePanel owner) {
		this.segment = segment;
		this.player = player;
		this.owner = owner;
		setToolTipText("Double-click to PLAY; Ctrl-click to EDIT; Alt-click to SPLIT; Alt-ctrl-Click to MERGE; Right-click to EDIT THE SEQUENCE");
		setBorder(new BevelBorder(BevelBorder.RAISED));
		setFont(fonts[0]);
		setForeground(textColor);
		float onset = segment.getRange().getStart();
		float length = segment.getRange().getLength();
		// Onset is 1-based. For onset 5 and length 4 the label gets x = 4*45+10 = 190, y = 0*50+10
		// = 10 and width = 4*45-2 = 178, while onset 17 wraps to x = 10, y = 60.
		int x = (int)(((onset - 1) % (beatsPerBar*4)) * blockWidth + marginX);
		int y = (int)((onset-1) / (beatsPerBar*4)) * (rowGap + blockHeight) + marginY;
		int width = (int)(length * blockWidth - 2);
		setBounds(x, y, width, blockHeight);
		setPreferredSize(new Dimension(width, blockHeight));
		setBackground(fillColor);
		setOpaque(true);
		setHorizontalAlignment(JLabel.CENTER);
		setFont(getFont());
		setText(segment.toString());
		addMouseListener(this);
	}
	

	public void paint(Graphics g) {
		setFont(fonts[0]);
		// steps to the next smaller font while the text is wider than the label
		int i = 0;
		int width;
		do {
			width = ((Graphics2D) g).getFontMetrics(getFont()).stringWidth(segment.toString());
			// fonts[++i] stays in range because the loop condition stops once i reaches the last
			// index.
			if (width > getWidth()) setFont(fonts[++i]);
		} while (width > getWidth() && i < fonts.length-1);
		super.paint(g);
	}
	
	public void addListener(ChordBlockListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<ChordBlockListener>();
		}
		// Duplicates are ignored, so a listener is notified once per event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}


	public BeatSpan getTiming() {
		return segment.getRange();
	}

	public PlacedChord getSegment() {
		return segment;
	}

	public Chord2 getSymbol() {
		return segment.getChord();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {	}

	@Override
	public void mouseExited(MouseEvent e) {	}

	@Override
	public void mousePressed(MouseEvent e) {}

	@SuppressWarnings("unused")
	@Override
	public void mouseReleased(MouseEvent e) {
		// Each branch needs a distinct set of modifiers, so one release triggers at most one
		// action; a Ctrl double-click opens the editor rather than playing.
		if(e.getButton()==MouseEvent.BUTTON1 && e.getClickCount()==2 && 
				!e.isControlDown() && !e.isAltDown() && !e.isAltGraphDown() && !e.isShiftDown())
			play();
		if(e.getButton()==MouseEvent.BUTTON1 && e.isControlDown() && 
				!e.isAltDown() && !e.isAltGraphDown() && !e.isShiftDown())
			openEditor();
		if(e.getButton()==MouseEvent.BUTTON1 && e.isAltDown() && 
				!e.isControlDown() && !e.isAltGraphDown() && !e.isShiftDown())
			split(2);
		// Adding Shift to Alt splits into three instead of two.
		if(e.getButton()==MouseEvent.BUTTON1 && e.isAltDown() && 
				!e.isControlDown() && !e.isAltGraphDown() && e.isShiftDown())
			split(3);
		if(e.getButton()==MouseEvent.BUTTON1 && e.isAltDown() && e.isControlDown() && 
				!e.isAltGraphDown() && !e.isShiftDown())
			requestMerge();
		if(e.getButton()==MouseEvent.BUTTON3 && !e.isAltDown() && !e.isControlDown() &&
				!e.isAltGraphDown() && !e.isShiftDown())
			requestEditSequence();

	}


	private void requestEditSequence() {
		this.owner.editSequence(this);
	}


	private void play() {
		// Without a player the gesture only prints a message.
		if (player == null) {
			System.err.println("No player initialized");
			return;
		}
		// The Engine comes from segment.at(1, 4) and is flushed with zero delay.
		Engine context = segment.at(1, 4).createContext(player);
		context.setDelay(0);
		player.flushTrack(context);
	}

	/**
	 * Changes the chord in the PlacedChord this block was built with, then refreshes the text and
	 * fires ChordChanged.
	 */
	public void setSymbol(Chord2 symbol) {
		segment.setChord(symbol);
		setText(segment.toString());
		for (ChordBlockListener listener: listeners) {
			listener.handleEvent(this, "ChordChanged");
		}
	}

	private void openEditor() {
		ChordEditorDialog editor = new ChordEditorDialog(getSymbol(), this, player);
		editor.setVisible(true);
	}

	private void split(int N) {
		// Chords shorter than two beats are left whole.
		if (segment.getLength() < 2) {
			return;
		}
		List<ChordBlock> cbs = new ArrayList<ChordBlock>(N);
		cbs.add(this);
		// The original segment is shortened in place, so this block already stands for the first
		// chunk; length 4 with N = 2 becomes 2.
		segment.getRange().setLength(segment.getRange().getLength() / N);
		PlacedChord secondChunk = segment.copy5();
		// The copy gets setEnd with the first chunk's end beat, which is start plus the new
		// length.
		secondChunk.setEnd(segment.getRange().getStart()
				   + segment.getRange().getLength());
		cbs.add(new ChordBlock(secondChunk, player, owner));
		if (N == 3) {
			// The third chunk is derived the same way from the second chunk.
			PlacedChord third = secondChunk.copy5();
			third.setEnd(third.getRange().getStart() + third.getRange().getLength());
			cbs.add(new ChordBlock(third, player, owner));
		}
		// Listeners get this block first, then the new ones; ChordSequencePanel drops the first
		// and adds the rest to its sequence.
		for (ChordBlockListener listener: listeners) {
			listener.handleEventWithData(this, "ChordSplit", cbs);
		}	
	}


	private void requestMerge() {
		this.owner.mergeChord(this);
	}

}
