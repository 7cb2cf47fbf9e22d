/*
 * Shows a ChordSequence as absolutely positioned ChordBlocks and applies the edits those blocks
 * ask for. Each change (split, merge or text edit) first updates the sequence and then calls
 * setSequence, which removes all children and lays the chords out again, so blocks do not outlive
 * a rebuild. labelsByChord maps each PlacedChord to the block most recently made for it. Splits
 * arrive through the ChordBlockListener callback, while merges and text edits come as direct calls
 * from a block.
 */
package MusES.chordSequences.gui;

import MusES.chords.PlacedChord;
import MusES.player.BasePlayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import seldevik.ChordSequence;
import seldevik.InteractorPanel;

public class ChordSequencePanel extends InteractorPanel implements ChordBlockListener, MouseListener{
	private ChordSequence sequence;
	private HashMap<PlacedChord, ChordBlock> labelsByChord;
	private BasePlayer player;
	private int horizontalPadding, verticalPadding;

	public ChordSequencePanel(ChordSequence sequence, BasePlayer player) {
		this.player = player;
		this.labelsByChord = new HashMap<PlacedChord, ChordBlock>();
		horizontalPadding = 10;
		verticalPadding = 10;
		setSequence(sequence);
		addMouseListener(this);
	}

	public void setSequence(ChordSequence sequence) {
		removeAll();
		this.sequence = sequence;
		// A null layout lets each ChordBlock keep the bounds it worked out from its beat span.
		setLayout(null);
		setBackground(new Color(0x699194));
		layoutChords(sequence);
		repaint();
	}
	
	public ChordSequence getSequence() {
		return sequence;
	}

	private void layoutChords(ChordSequence chordSequence) {
		if (chordSequence == null) {
			return;
		}
		int maxx = 0, maxy = 0;
		for (PlacedChord pc: chordSequence.getEvents()) {
			float onset = pc.getStart();
			float end   = pc.getEnd();
			float len = pc.getLength();
			// Advances onset to the next row start (beat 1+16k) or to the chord's end. For onset
			// 13 and end 21, the first pass gives (0+1)*16+1 = 17; the next gives (1+1)*16+1 = 33,
			// capped at 21, so len reaches 0 after two passes.
			while (len != 0) {
				// first beat of the next bar, or the chord's end if it comes earlier
				float limit = 1  + (int)((onset - 1) / (4*ChordBlock.beatsPerBar));
				limit *= 4*ChordBlock.beatsPerBar;
				limit = Math.min(end, limit + 1);
				// Each pass builds a block from the whole chord pc, so its bounds come from pc's
				// own range, and the map keeps the block from the last pass.
				ChordBlock cb =
						new ChordBlock(pc, player, this);
				labelsByChord.put(pc, cb);
				cb.addListener(this);
				add(cb);
				maxx = Math.max(maxx, cb.getX() + cb.getWidth());
				maxy = Math.max(maxy, cb.getY() + cb.getHeight());
				onset = limit;
				len = end - onset;
			}
		}
		// The preferred size covers the farthest block plus padding, so enclosing layouts see the
		// full extent.
		setPreferredSize(new Dimension(maxx + horizontalPadding, maxy + verticalPadding));
	}

	@Override
	public void mouseClicked(MouseEvent arg0) {}


	@Override
	public void mouseEntered(MouseEvent arg0) {	}


	@Override
	public void mouseExited(MouseEvent arg0) { }


	@Override
	public void mouseReleased(MouseEvent arg0) {}

	@Override
	public void mousePressed(MouseEvent arg0) {}

	@Override
	public void handleEvent(ChordBlock source, String changedChord) {
		// ChordChanged is only logged; nothing is rebuilt.
		if (changedChord.equals("ChordChanged")) {
			System.out.println("Chord changed");
			return;
		}
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void handleEventWithData(ChordBlock source, String changedChord, Object data) {
		if (changedChord.equals("ChordSplit")) {
			// The list comes from ChordBlock.split, where element 0 is the original block whose
			// segment was already shortened in place, so only the new chunks are added.
			List<ChordBlock> cbs = (List<ChordBlock>)data;
			cbs.remove(0);
			for (ChordBlock cb: cbs) {
				sequence.addChord(cb.getSymbol(), cb.getTiming());
			}
			setSequence(sequence);
			return;
		}
	}

	public void mergeChord(ChordBlock chordBlock) {
		PlacedChord pc;
		// The merge partner is the chord right after this one in the sequence.
		pc = sequence.getChord(sequence.indexOfChord(chordBlock.getSegment()) + 1);
		PlacedChord current = chordBlock.getSegment();
		// Merging is refused when the combined length exceeds four beats, e.g. 3 + 2.
		if (pc.getLength() + current.getLength() > 4) {
			return;
		}
		ChordBlock cb = labelsByChord.get(pc);
		// The current chord takes on the next one's length in place before the next one is removed
		// and the layout is rebuilt.
		current.getRange().setLength(current.getLength() + pc.getLength());
		sequence.remove(pc);
		labelsByChord.remove(pc);
		setSequence(sequence);
	}

	public void editSequence(ChordBlock chordBlock) {
		// text editor
		String current = sequence.format(4);
		String newSequence = showEditDialog(current, chordBlock.getSegment());
		setSequence(ChordSequence.parse(newSequence, 4));
	}
	
	private String showEditDialog(final String current, final PlacedChord chord) {
		final JDialog dialog = new JDialog();
		dialog.setTitle("Enter Chord Sequence");
		dialog.setLayout(new BorderLayout());
		JScrollPane scrollPane = new JScrollPane();
		final JTextArea textArea = new JTextArea(current);
		scrollPane.add(textArea);
		scrollPane.setViewportView(textArea);
		dialog.add(scrollPane, BorderLayout.CENTER);
		
		textArea.setFont(new Font("Courrier", Font.BOLD, 24));
		
		JPanel okCancel = new JPanel();
		dialog.add(okCancel, BorderLayout.SOUTH);
		
		JButton okButton = new JButton("OK"), cancelButton = new JButton("Cancel");
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hiding the modal dialog releases the blocked setVisible call below.
				dialog.setVisible(false);
			}
		});
		
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel restores the original text, so the caller reparses it unchanged.
				textArea.setText(current);
				dialog.setVisible(false);
			}
		});
		
		// The 1-based bar is taken from the chord start at 4 beats per bar; a start of 9 gives
		// (9-1)/4+1 = 3.
		int bar = ((int)chord.getRange().getStart() - 1) / 4 + 1;
		int start = (findBarOffset(bar, current));
		// The selection runs from the chord's bar up to the next '|'.
		int end   = current.indexOf("|", start+1);
		textArea.setSelectionStart(start);
		textArea.setSelectionEnd(end);
		
		okCancel.add(okButton);
		okCancel.add(cancelButton);
		
		// Because the dialog is modal and its close button does nothing, control returns only
		// after OK or Cancel, and getText then yields the edited or restored text.
		dialog.setModal(true);
		dialog.pack();
		dialog.setSize(800, 600);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setVisible(true);
		return textArea.getText();
	}

	// offset just after the '|' that opens the given bar (1-based)
	private int findBarOffset(int bar, String current) {
		// For "|C|F|G|" and bar 3 the loop finds '|' at 2 and then at 4 and returns 5, the offset
		// of G; bar 1 skips the loop and returns 1.
		int offset = 0;
		while (bar > 1) {
			offset = current.indexOf('|', offset+1);
			bar--;
		}
		return offset+1;
	}

}
