/*
 * Shows a list of Chord objects with a grid of controls, and fills it from .chords files, from the
 * "populate" object parameter, or from flushed melodies of three or more notes. Selecting a chord
 * plays it through the panel's player and shows its title, which the name field can change. Guess
 * and Quantize act on every selected chord, while Save writes the whole list to the path in the
 * file field. When "play chord on noteOn" is checked, each incoming note-on plays a random list
 * chord, or a shifted copy of one, whose root matches that key. With the low E check on, key 40
 * switches that mode.
 */
package MusES.chords;

import MusES.player.AbstractInteractor;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import seldevik.ChordPlayer;
import seldevik.FileDialogs;
import seldevik.InteractorPanel;
import seldevik.Melody;

public class ChordListPanel extends InteractorPanel {

	/**
	 * Created lazily by getChordList; chordModel stays null until initLayout has built the scroll
	 * pane.
	 */
	JList<Chord> chordList = null;
	DefaultListModel<Chord> chordModel;

	private JButton loadButton = null;


	private JScrollPane scrollPane = null;

	private JPanel controlPanel = null;

	private JTextField fileField = null;

	private JLabel countLabel = null;

	JTextField nameField = null;

	private JButton guessButton = null;

	private JButton saveButton = null;

	private JLabel nameLabel = null;

	private JButton clearButton = null;

	private JTextField commentsField = null;

	private JButton quantizeButton = null;

	private JCheckBox playOnNoteCheck = null;



	/**
	 * One slot per key number, filled by playChord and released and cleared by onNoteOff.
	 */
	private ChordPlayer[] playingNotes;

	/**
	 * Key last started by playChord, or -1 before any, so stopPlayingNote can end it.
	 */
	private int playingNote = -1;

	protected boolean enabled=true;
	/**
	 * Player for the last list selection, released before the next selection starts its own.
	 */
	protected ChordPlayer chordPlayer;

	private JCheckBox lowEAsToggleCheck = null;



	private JPopupMenu popupMenu;



	private JMenuItem editMenuItem;
	public ChordListPanel() {
		super();
		initLayout();
		// 128 slots cover key numbers 0 to 127; a larger key would throw
		// ArrayIndexOutOfBoundsException in playChord or onNoteOff.
		playingNotes = new ChordPlayer[128];
	}

	public ChordListPanel(ChordRecorder menuInteractor) {
		super(menuInteractor);
		initLayout();
		playingNotes = new ChordPlayer[128];
	}

	private void populateList(ChordCollection chords) {
		for (Chord chord : chords.chords) 			//maybe should do something to label them by letters A,B,..Z?
			chordModel.addElement(chord);

		// Appends rather than replaces, so the count shows the total after adding; the comments
		// field takes the collection's comment.
		countLabel.setText("" + chordModel.size());
		commentsField.setText(chords.getComment());
	}

	private void initLayout() {
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.gridx = 0; 
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.weightx = 1.0D;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridy = 1;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.weighty = 1.0;
		gridBagConstraints2.gridx = 0;
		// The scroll pane in row 2 takes all spare height, the control panel spans two columns in
		// row 1, and the comments field sits in row 3.
		this.setSize(658, 340);
		this.setLayout(new GridBagLayout());
		// Added first because getScrollPane creates chordList and chordModel, which the controls'
		// listeners use.
		this.add(getScrollPane(), gridBagConstraints2);
		this.add(getControlPanel(), gridBagConstraints);
		this.add(getCommentsField(), gridBagConstraints1);
	}

	/**
	 * This method initializes chordList	
	 * 	
	 * @return javax.swing.JList<Chord>	
	 */
	private JList<Chord> getChordList() {
		if (chordList == null) {
			chordList = new JList<Chord>();
			chordList.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Right button only: the popup opens at the click point.
					if (e.getButton() == MouseEvent.BUTTON3)
						getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
				}
			});

			chordModel = new DefaultListModel<Chord>();
			chordList.setModel(chordModel);
			chordList.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					// Selected indices come in ascending order, and each removal shifts later
					// items down by one, hence i minus the count removed so far. For a selection
					// of {1, 3}, index 1 goes first, then the item that was at 3 is now at 2 = 3 -
					// 1.
					if (e.getKeyChar() == KeyEvent.VK_DELETE) {
						int[] inds = chordList.getSelectedIndices();
						int count = 0;
						for (int i : inds) {						
							chordModel.removeElement(chordModel.get(i - count++));
						}
					}
				}
			});

			chordList.addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {

					// Skips events while the selection is still changing, and skips when the
					// selection is cleared (index -1).
					if (e.getValueIsAdjusting()) return;
					final int ind = chordList.getSelectedIndex();
					if (ind < 0) return;

					if (chordPlayer != null)
						chordPlayer.releaseAll(); 

					Chord s = chordModel.get(ind);		
					// A new player is built on every selection, on the panel's player.
					chordPlayer = s.toPlayable(player);

					chordPlayer.setTempo(120);
					chordPlayer.startNow();

					// The name field then holds this chord's title, so pressing Enter there
					// renames it.
					nameField.setText( s.getTitle());
				}
			});

		}


		return chordList;
	}


	protected JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
			popupMenu.add(getEditMenuItem());
		}

		return popupMenu;
	}
	/**
	 * This method initializes jMenuItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getEditMenuItem() {
		if (editMenuItem == null) {
			editMenuItem = new JMenuItem();
			editMenuItem.setText("Edit chord in pianoroll panel");
			editMenuItem.setForeground(Color.magenta);
			editMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {										
					editSelectedChord();
				}
			});
		}
		return editMenuItem;
	}


	protected void editSelectedChord() {
		// getSelectedIndex gives the lowest selected index, so only that chord opens when several
		// are selected.
		int ind = chordList.getSelectedIndex();
		if (ind < 0) return;
		Chord s = chordModel.get(ind);		
		s.createFrame(this.player).setVisible(true);		
	}
	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getLoadButton() {
		if (loadButton == null) {
			loadButton = new JButton();
			loadButton.setText("load");


			loadButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Returns null when the dialog is cancelled, leaving the list unchanged.
					File f = FileDialogs.showFileDialogEndingWith("chords", "chords");
					if (f == null) return;

					// Loaded chords are appended to whatever the list already holds.
					ChordCollection chordFile = ChordCollection.load(f);										
					populateList(chordFile);

					try {
						// Save uses this text as its filename, so a loaded list is saved back to
						// its own file; if the path can't be resolved, the field keeps its old
						// value.
						getFileField().setText(f.getCanonicalPath());
					} catch (IOException e1) {								
						e1.printStackTrace();
					}
				}
			});
		}
		return loadButton;
	}



	/**
	 * This method initializes jScrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getChordList());
		}
		return scrollPane;
	}



	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getControlPanel() {
		if (controlPanel == null) {
			// Row 0 holds clear, load, save and the stretching file field; row 1 holds the name
			// label, name field, guess button and count; row 2 holds quantize and the two
			// checkboxes.
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			gridBagConstraints14.gridx = 2;
			gridBagConstraints14.gridy = 2;
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			gridBagConstraints13.gridx = 1;
			gridBagConstraints13.gridy = 2;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.gridy = 2;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.gridy = 0;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.fill = GridBagConstraints.BOTH;
			gridBagConstraints10.gridy = 1;
			nameLabel = new JLabel();
			nameLabel.setText("chord name");
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 2;
			gridBagConstraints9.fill = GridBagConstraints.BOTH;
			gridBagConstraints9.gridy = 0;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 2;
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			gridBagConstraints8.gridy = 1;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			gridBagConstraints7.gridy = 1;
			gridBagConstraints7.weightx = 1.0;
			gridBagConstraints7.gridwidth = 1;
			gridBagConstraints7.gridx = 1;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 3;
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.gridheight = 1;
			gridBagConstraints6.gridwidth = 2;
			gridBagConstraints6.weightx = 1.0D;
			gridBagConstraints6.gridy = 1;
			countLabel = new JLabel();
			countLabel.setText("0");
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.gridy = 0;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.gridx = 3;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 0;
			controlPanel = new JPanel();
			controlPanel.setLayout(new GridBagLayout());
			controlPanel.add(getLoadButton(), gridBagConstraints);
			controlPanel.add(getFileField(), gridBagConstraints5);
			controlPanel.add(countLabel, gridBagConstraints6);
			controlPanel.add(getNameField(), gridBagConstraints7);
			controlPanel.add(getGuessButton(), gridBagConstraints8);
			controlPanel.add(getSaveButton(), gridBagConstraints9);
			controlPanel.add(nameLabel, gridBagConstraints10);
			controlPanel.add(getClearButton(), gridBagConstraints11);
			controlPanel.add(getQuantizeButton(), gridBagConstraints12);
			controlPanel.add(getPlayOnNoteCheck(), gridBagConstraints13);
			controlPanel.add(getLowECheck(), gridBagConstraints14);
		}
		return controlPanel;
	}




	/**
	 * This method initializes jTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	final JTextField getFileField() {
		if (fileField == null) {
			fileField = new JTextField();
			// Until a file is loaded, Save passes this text unchanged as the filename.
			fileField.setText("none");
		}
		return fileField;
	}



	/**
	 * This method initializes jTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField();
			nameField.setText("C");
			// Enter sets the trimmed text as the title of the lowest selected chord, and does
			// nothing with no selection.
			nameField.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {

					Chord s = getSelectedChord();
					if (s == null) return;

					s.setTitle2(nameField.getText().trim());
				}
			});
		}
		return nameField;
	}

	/**
	 * Returns the lowest selected chord, or null when nothing is selected.
	 */
	protected Chord getSelectedChord() {
		int ind = chordList.getSelectedIndex();
		if (ind < 0) return null;

		Chord s = chordModel.get(ind);
		return s;
	}
	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getGuessButton() {
		if (guessButton == null) {
			guessButton = new JButton();
			guessButton.setText("Guess names");
			guessButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {

					// Every selected chord gets its inferred name; the name field ends up showing
					// the name of the highest selected index.
					for (int ind : chordList.getSelectedIndices()) {
						Chord s = chordModel.get(ind);

						final String name 		= s.inferName();

						s.setTitle2(name);
						nameField.setText(name);
					}
				}
			});
		}
		return guessButton;
	}
	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSaveButton() {
		if (saveButton == null) {
			saveButton = new JButton();
			saveButton.setText("save");

			saveButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Saves every chord in the list, not just the selection, together with the
					// comments text.
					saveChordFile(getFileField().getText());
				}
			});
		}
		return saveButton;
	}

	public ChordCollection toChordCollection() {
		// Built from the whole model, so playChord and save both see every listed chord.
		ChordCollection out = new ChordCollection(chordModel);
		out.setComment(commentsField.getText());
		return out;
	}

	protected void saveChordFile(String filename) {
		toChordCollection().save(filename);
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getClearButton() {
		if (clearButton == null) {
			clearButton = new JButton();
			clearButton.setText("clear");

			clearButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					chordModel.removeAllElements();
				}
			});
		}
		return clearButton;
	}

	/**
	 * This method initializes jTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getCommentsField() {
		if (commentsField == null) {
			commentsField = new JTextField();
			commentsField.setText("comments");
		}
		return commentsField;
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getQuantizeButton() {
		if (quantizeButton == null) {
			quantizeButton = new JButton();
			quantizeButton.setText("Quantize");
			quantizeButton.setToolTipText("sets the start and duration to 1");
			quantizeButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					for (int ind : chordList.getSelectedIndices()) {
						Chord c = chordModel.get(ind);			
						// Per the tooltip, sets start and duration to 1; the repaint follows so
						// the list redraws.
						c.stretchTo(1, 1);
					}
					ChordListPanel.this.repaint();
				}

			});
		}
		return quantizeButton;
	}

	/**
	 * This method initializes jCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getPlayOnNoteCheck() {
		if (playOnNoteCheck == null) {
			playOnNoteCheck = new JCheckBox();
			playOnNoteCheck.setText("play chord on noteOn");
		}
		return playOnNoteCheck;
	}

	/**
	 * This method initializes jCheckBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getLowECheck() {
		if (lowEAsToggleCheck == null) {
			lowEAsToggleCheck = new JCheckBox();
			lowEAsToggleCheck.setText("Low E as toggle");
			// On by default, so key 40 switches modes unless the user turns this off.
			lowEAsToggleCheck.setSelected(true);
		}
		return lowEAsToggleCheck;
	}
	@Override
	public void onNotesFlushed(AbstractInteractor k, Melody m) {

		// While play-on-note mode is on, flushed melodies are not collected.
		if (playOnNoteCheck.isSelected()) 
			return;

		Chord c = new Chord(m.getNotes());
		// Single notes and pairs are ignored; three or more notes go through copy3 and get length
		// 1 before being added.
		if (c.noteCount() >= 3) {
			c = c.copy3();
			c.setLength(1);
			chordModel.addElement(c);
		}
	}


	@Override
	public void onNoteOn(int key, int velocity, long time) {        
		// Key 40 is taken as the toggle and is not played.
		if (getLowECheck().isSelected() && key == 40) {
			playOnNoteCheck.setSelected(!playOnNoteCheck.isSelected());
			return;
		}
		if (playOnNoteCheck.isSelected()) 
			playChord(key, velocity);
	}

	private void playChord(int key, int velocity) {
		// Releases every sounding chord, so at most one is heard at a time.
		for (ChordPlayer c : playingNotes)
			if (c != null) c.releaseAll();
		ChordCollection c = toChordCollection();

		// Each listed chord also gets copies shifted by one to six steps in each direction,
		// widening the pool that chordsWithRoot filters for this key.
		c.addTransposes(new int[]{-6, -5, -4, -3, -2, -1, 1, 2, 3, 4, 5, 6});
		c = c.chordsWithRoot(key);
		// With no match nothing new plays, though the release loop above has already silenced the
		// old chords.
		if (c.size() == 0) return;
		Chord ch = c.randomChord();
		// Runs onNoteOff for the previous key, clearing its slot before the new player is stored.
		stopPlayingNote();
		this.playingNote = key;
		this.playingNotes[key] = ch.toPlayable(player);
		this.playingNotes[key].startNow();


	}

	private void stopPlayingNote() {
		if (playingNote >= 0) {
			onNoteOff(playingNote, 0);
		}
	}





	@Override
	public void onNoteOff(int key, long time) {

		// Only a key that started a chord has a player; note-offs for other keys do nothing.
		if (playingNotes[key] != null) {			
			playingNotes[key].releaseAll();
			playingNotes[key] = null;
		}
	}

	@Override
	public void onObjectParameter(String name, Object payload) { 

		// The name is matched without regard to case, and the payload must be a ChordCollection or
		// the cast throws ClassCastException.
		if (name.equalsIgnoreCase("populate")) 
			populateList((ChordCollection) payload);
	}



}  //  @jve:decl-index=0:visual-constraint="10,10"
