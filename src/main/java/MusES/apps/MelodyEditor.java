/*
 * Swing panel that keeps a list of melodies, shows the selected one's events, chord description
 * and score, and lets the user record, load, save, delete and trim them. Melodies enter through
 * addMelody, which the MIDI and text loaders call, as does onObjectParameter when a "newMelody"
 * message arrives; all of them land in melodyModel, which backs the melody list. A finished
 * selection change runs showSelectedMelody, which refills the event list, the info field and the
 * read-only melody panel from that melody. Recording and playback go through the inherited player,
 * which getRecorder casts to MetronomeMelodyRecorder, and MIDI saving is handed the same player.
 * initComponents must run before any handler fires, because it builds the lists, models and panels
 * those handlers use.
 */
package MusES.apps;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import seldevik.BeatSpan;
import seldevik.ChordRecognizer;
import seldevik.FileDialogs;
import seldevik.InteractorPanel;
import seldevik.Melody;
import seldevik.MelodyPanel;
import seldevik.Score2;
import seldevik.StandardMidiParser;
import pridavo.MelodyInfoRenderer;

/**
 * InteractorPanel with a list of melodies and a melody panel showing the
 * selected one.
 * Melodies are created by the recorder or loaded from files.
 */
public class MelodyEditor extends InteractorPanel
{
	private JButton loadMidiButton = null;
	private JButton saveMidiButton = null;
	/**
	 * Shows melodyModel; its selected index is the index into melodyModel that getSelectedMelody
	 * and showSelectedMelody read.
	 */
	private JList<Melody> melodyList = null;
	private JPanel buttonPanel = null;
	/**
	 * Holds every melody in the editor in insertion order, since addMelody appends at the end; it
	 * is created lazily by getMelodyModel and reached through the melody list.
	 */
	DefaultListModel<Melody> melodyModel = null;

	private JButton deleteButton = null;

	JList eventList = null;

	/**
	 * Refilled from the selected melody's events by showSelectedMelody and emptied by clearEvents.
	 */
	private DefaultListModel eventModel = null;

	private JButton saveTextButton = null;

	private JButton loadTextButton = null;

	private JScrollPane melodyScrollPane = null;

	private JScrollPane eventScrollPane = null;

	private JLabel melodiesLabel = null;

	private JLabel eventsLabel = null;

	/**
	 * Shows the ChordRecognizer description of the selected melody, or is blank when nothing is
	 * selected.
	 */
	private JTextField infoField = null;

	private JButton saveAllMidiButton = null;

	private JButton saveAllTextButton = null;

	/**
	 * Shows the selected melody as a score; showSelectedMelody sets it and deleteSelectedMelody
	 * resets it with null.
	 */
	private MelodyPanel recorderPanel = null;

	/**
	 * Its label tracks the last action taken through this button, while the toggle itself asks the
	 * recorder whether it is recording.
	 */
	JButton recordButton;

	private JPanel stripPanel;

	public MelodyEditor()
	{
		initComponents();
	}

	/**
	 * The recorder is handed to the superclass before initComponents, so the melody panel created
	 * there can be given that player.
	 */
	public MelodyEditor(MetronomeMelodyRecorder metronomeMelodyRecorder)
	{
		super(metronomeMelodyRecorder);
		initComponents();
	}

	protected Melody getSelectedMelody()
	{
		// A negative index means no row is selected, so callers must handle the null result.
		int selectedIndex = melodyList.getSelectedIndex();
		if (selectedIndex < 0)
			return null;
		return melodyModel.elementAt(selectedIndex);
	}

	private JButton getLoadMidiButton()
	{
		if (loadMidiButton == null)
		{
			loadMidiButton = new JButton();
			loadMidiButton.setText("Midi");
			loadMidiButton.setPreferredSize(new Dimension(100, 24));
			loadMidiButton.setToolTipText("Load midifile");
			loadMidiButton.setIcon(new ImageIcon(getClass().getResource(
					"/MusES/images/Open24.png")));
			loadMidiButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// A null file means the dialog was cancelled, and nothing is added.
					File file = FileDialogs.showFileDialogEndingWith(
							"MidiFiles", ".mid");
					if (file == null)
						return;

					try
					{
						// Only the first track of the parsed file becomes a melody, titled with
						// the file name, so other tracks are not loaded.
						Melody m = new StandardMidiParser().parse(file)
								.getTrack(0).toMelody();
						m.setTitle(file.getName());
						addMelody(m);
					}
					catch (IOException e1)
					{
						// Only an IOException is caught, and it is just printed; the user sees no
						// message and the list stays unchanged.
						e1.printStackTrace();
					}
				}
			});
		}
		return loadMidiButton;
	}

	private JButton getSaveMidiButton()
	{
		if (saveMidiButton == null)
		{
			saveMidiButton = new JButton();
			saveMidiButton.setText("Midi");
			saveMidiButton.setPreferredSize(new Dimension(100, 24));
			saveMidiButton.setToolTipText("Save selected file as Midifile");
			saveMidiButton.setIcon(new ImageIcon(getClass().getResource(
					"/MusES/images/Save24.png")));
			saveMidiButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					saveSelectedMidi();
				}
			});
		}
		return saveMidiButton;
	}

	/**
	 * The suggested file name is the melody name plus ".mid". Cancelling the dialog or having no
	 * selection does nothing, and errors are printed and shown to the user.
	 */
	protected void saveSelectedMidi()
	{
		Melody m = (Melody) melodyList.getSelectedValue();
		if (m == null)
			return;
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File(m.getTitle() + ".mid"));
		int showSaveDialog = chooser.showSaveDialog(this);
		try
		{
			if (showSaveDialog == JFileChooser.APPROVE_OPTION)
			{
				// The player is passed along to the melody's MIDI writer.
				m.saveAsMidi(chooser.getSelectedFile(), player);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Could not save "
					+ chooser.getSelectedFile() + ": " + e.getMessage(),
					"Save Midi", JOptionPane.ERROR_MESSAGE);
		}
	}

	protected void saveAllMidi()
	{
		// The chooser picks a directory, not a file, because each melody gets its own file inside
		// it.
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("select directory where to save midi files");
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			for (int i = 0; i < melodyModel.size(); i++)
			{
				Melody m = (Melody) melodyModel.elementAt(i);
				// The file name is the melody title plus ".mid", so two melodies with the same
				// title map to the same File in the chosen directory.
				File file = new File(chooser.getSelectedFile(), m
						.getTitle()
						+ ".mid");
				try
				{
					// Each save has its own try block, so a failure is printed and the loop moves
					// on to the next melody.
					m.saveAsMidi(file, player);
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * This method initializes melodyList
	 * 
	 * @return javax.swing.JList
	 */
	private JList getMelodyList()
	{
		if (melodyList == null)
		{
			melodyList = new JList<Melody>();
			melodyList.setModel(getMelodyModel());
			// A zero preferred size lets the enclosing scroll pane decide the list's visible size
			// instead of the list's content.
			melodyList.setPreferredSize(new Dimension(0, 0));
			melodyList.addMouseListener(new java.awt.event.MouseAdapter()
			{
				public void mouseClicked(java.awt.event.MouseEvent e)
				{
					// A click that also changes the selection shows the melody twice, once here
					// and once from the selection listener; a double click then also plays it.
					showSelectedMelody();
					if (e.getClickCount() == 2)
					{
						playSelectedMelody();
					}
				}
			});
			// Acts only once a selection change is complete. The value passed to clearEvents is
			// never read; the event list is emptied when the selection becomes empty.
			melodyList
					.addListSelectionListener(new javax.swing.event.ListSelectionListener()
					{
						public void valueChanged(
								javax.swing.event.ListSelectionEvent e)
						{
							if (!e.getValueIsAdjusting() && melodyList.getSelectedIndex() < 0)
								clearEvents(eventList.getSelectedValue());
						}
					});
			melodyList.addKeyListener(new java.awt.event.KeyAdapter()
			{
				public void keyPressed(java.awt.event.KeyEvent e)
				{
					// The Delete key removes only the selected melody, whereas the delete button
					// clears the whole list.
					if (e.getKeyCode() == java.awt.event.KeyEvent.VK_DELETE)
					{
						deleteSelectedMelody();
					}
				}
			});
			melodyList
					.addListSelectionListener(new javax.swing.event.ListSelectionListener()
					{
						public void valueChanged(
								javax.swing.event.ListSelectionEvent e)
						{
							// Skipping adjusting events means a drag across rows refreshes the
							// views only once, when the selection settles.
							if (e.getValueIsAdjusting())
								return;
							showSelectedMelody();
						}
					});
		}
		return melodyList;
	}

	protected void showSelectedMelody()
	{
		int selectedIndex = melodyList.getSelectedIndex();
		// With no selection only the info field is blanked; the event list is emptied by the other
		// selection listener in getMelodyList, through clearEvents.
		if (selectedIndex < 0)
		{
			getInfoField().setText("");
			return;
		}
		Melody m = (Melody) melodyModel.elementAt(selectedIndex);
		// The event list is cleared before refilling so it never mixes events of two melodies.
		eventModel.removeAllElements();
		Iterator i = m.getEvents().iterator();
		while (i.hasNext())
			eventModel.addElement(i.next());

		getInfoField().setText(new ChordRecognizer().describe(m));

		// The panel gets a Score2 built by the melody's toScore, not the Melody itself.
		recorderPanel.setMelody(m.toScore());
	}

	protected void deleteSelectedMelody()
	{
		// allow single deletion
		int selectedIndex = melodyList.getSelectedIndex();
		if (selectedIndex < 0)
			return;
		// Removing the selected row empties the list selection, which lets the selection listeners
		// clear the event list and the info field.
		melodyModel.remove(selectedIndex);
		// The panel's score is reset to null so it no longer shows the removed melody.
		recorderPanel.setMelody((Score2) null);

	}

	/**
	 * Assumes the player is a MetronomeMelodyRecorder, or the cast throws. With no selection, null
	 * is passed on to playMelody.
	 */
	protected void playSelectedMelody()
	{
		Melody selectedMelody = melodyList.getSelectedValue();

		// A double click on the list reaches this method after showSelectedMelody has refreshed
		// the views.
		getRecorder().playMelody(selectedMelody);
	}

	protected void clearEvents(Object selectedValue)
	{
		eventModel.removeAllElements();
	}

	/**
	 * This method initializes buttonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel()
	{
		// All buttons share row 0 in this order of columns: record 1, load MIDI 2, load text 3,
		// save MIDI 4, save text 5, save all MIDI 6, save all text 7, delete 8; each has a 5 pixel
		// right inset except delete.
		if (buttonPanel == null)
		{
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

			gridBagConstraints2.insets = new java.awt.Insets(0, 0, 0, 5);
			gridBagConstraints2.gridx = 7;
			gridBagConstraints2.gridy = 0;

			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();

			gridBagConstraints10.insets = new java.awt.Insets(0, 0, 0, 5);
			gridBagConstraints10.gridx = 6;
			gridBagConstraints10.gridy = 0;

			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();

			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();

			gridBagConstraints8.insets = new java.awt.Insets(0, 0, 0, 5);

			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();

			gridBagConstraints5.insets = new java.awt.Insets(0, 0, 0, 5);

			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();

			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();

			gridBagConstraints3.insets = new java.awt.Insets(0, 0, 0, 5);
			// The two MIDI buttons get 2 pixels of extra internal width.
			gridBagConstraints3.ipadx = 2;

			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

			gridBagConstraints1.insets = new java.awt.Insets(0, 0, 0, 5);
			gridBagConstraints1.ipadx = 2;

			GridBagConstraints gridBagConstraints = new GridBagConstraints();

			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			gridBagConstraints3.gridx = 4;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints1.gridx = 2;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints4.gridx = 8;
			gridBagConstraints4.gridy = 0;

			gridBagConstraints5.gridx = 5;
			gridBagConstraints5.gridy = 0;

			gridBagConstraints8.gridx = 3;
			gridBagConstraints8.gridy = 0;

			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.gridy = 2;
			gridBagConstraints9.gridwidth = 1;
			gridBagConstraints9.weightx = 0.0;
			gridBagConstraints9.weighty = 1.0;
			gridBagConstraints9.fill = GridBagConstraints.BOTH;

			gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			buttonPanel.add(getRecordButton(), gridBagConstraints);
			buttonPanel.add(getLoadMidiButton(), gridBagConstraints1);
			buttonPanel.add(getSaveMidiButton(), gridBagConstraints3);
			buttonPanel.add(getDeleteButton(), gridBagConstraints4);

			buttonPanel.add(getSaveTextButton(), gridBagConstraints5);
			buttonPanel.add(getLoadTextButton(), gridBagConstraints8);

			buttonPanel.add(getSaveAllMidiButton(), gridBagConstraints10);
			buttonPanel.add(getSaveAllTextButton(), gridBagConstraints2);
		}
		return buttonPanel;
	}

	private DefaultListModel getMelodyModel()
	{
		if (melodyModel == null)
		{
			// The raw model is assigned to the typed field, so anything added must be a Melody for
			// the casts in this class to hold.
			melodyModel = new DefaultListModel();
		}
		return melodyModel;
	}

	/**
	 * This method initializes deleteButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDeleteButton()
	{
		if (deleteButton == null)
		{
			deleteButton = new JButton();
			deleteButton.setPreferredSize(new Dimension(50, 24));
			deleteButton.setIcon(new ImageIcon(getClass().getResource(
					"/MusES/images/Delete24.png")));
			deleteButton
					.addActionListener(new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							// This empties the whole list, not just the selected row, and it asks
							// for no confirmation.
							melodyModel.removeAllElements();
						}
					});
		}
		return deleteButton;
	}

	/**
	 * This method initializes eventList
	 * 
	 * @return javax.swing.JList
	 */
	private JList getEventList()
	{
		if (eventList == null)
		{
			eventList = new JList();
			// Fixed preferred and minimum heights of 450 keep the event column as tall as the
			// melody panel next to it.
			eventList.setPreferredSize(new java.awt.Dimension(200, 450));
			eventList.setMaximumSize(new java.awt.Dimension(250, 32767));
			eventList.setMinimumSize(new java.awt.Dimension(150, 450));
			eventList.setModel(getEventModel());
		}
		return eventList;
	}

	/**
	 * This method initializes eventModel
	 * 
	 * @return javax.swing.DefaultListModel
	 */
	private DefaultListModel getEventModel()
	{
		if (eventModel == null)
		{
			eventModel = new DefaultListModel();
		}
		return eventModel;
	}

	/**
	 * This method initializes saveTextButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSaveTextButton()
	{
		if (saveTextButton == null)
		{
			saveTextButton = new JButton();
			saveTextButton.setText("Text");
			saveTextButton.setPreferredSize(new Dimension(100, 24));
			saveTextButton
					.setToolTipText("Save selected file as memory text file");
			saveTextButton.setIcon(new ImageIcon(getClass().getResource(
					"/MusES/images/Save24.png")));
			saveTextButton
					.addActionListener(new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							saveSelectedText();
						}
					});
		}
		return saveTextButton;
	}

	protected void saveSelectedText()
	{
		Melody m = (Melody) melodyList.getSelectedValue();
		if (m == null)
			return;
		JFileChooser chooser = new JFileChooser();
		// The suggested name is the melody title plus ".mem".
		chooser.setSelectedFile(new File(m.getTitle() + ".mem"));
		int showSaveDialog = chooser.showSaveDialog(this);
		try
		{
			if (showSaveDialog == JFileChooser.APPROVE_OPTION)
			{
				// The false flag differs from saveAllMelodiesAsText, which writes every melody
				// into one file with true.
				m.writeText(chooser.getSelectedFile(), false);
			}
		}
		catch (Exception e)
		{
			// Errors are only printed here, unlike saveSelectedMidi, which also shows a dialog.
			e.printStackTrace();
		}
	}

	/**
	 * This method initializes loadTextButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getLoadTextButton()
	{
		if (loadTextButton == null)
		{
			loadTextButton = new JButton();
			loadTextButton.setText("Text");
			loadTextButton.setPreferredSize(new Dimension(100, 24));
			loadTextButton.setToolTipText("Load memory text file");
			loadTextButton.setIcon(new ImageIcon(getClass().getResource(
					"/MusES/images/Open24.png")));
			loadTextButton
					.addActionListener(new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							File file = FileDialogs
									.showFileDialogEndingWith("melodies",
											".mem");
							if (file == null)
								return;

							// A memory text file can hold several scores, and each one becomes a
							// separate melody.
							java.util.List l = Score2.readScores(file);
							int i = 0;
							Iterator j = l.iterator();
							while (j.hasNext())
							{
								Score2 s = (Score2) j.next();
								Melody m = s.getChord();
								// Titles are the file name plus a running index from 0; a file
								// "a.mem" with three scores gives "a.mem 0", "a.mem 1" and "a.mem
								// 2".
								m.setTitle(file.getName() + " " + i++);
								addMelody(m);
							}

						}
					});
		}
		return loadTextButton;
	}

	/**
	 * This method initializes melodyScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getMelodyScrollPane()
	{
		if (melodyScrollPane == null)
		{
			melodyScrollPane = new JScrollPane();
			melodyScrollPane
					.setPreferredSize(new java.awt.Dimension(300, 450));
			melodyScrollPane
					.setMaximumSize(new java.awt.Dimension(550, 32767));
			melodyScrollPane.setMinimumSize(new java.awt.Dimension(250, 300));
			melodyScrollPane.setViewportView(getMelodyList());
			// Both scroll bars are always visible, so the layout does not shift when long titles
			// or many melodies appear.
			melodyScrollPane
					.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			melodyScrollPane
					.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		}
		return melodyScrollPane;
	}

	/**
	 * This method initializes eventScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getEventScrollPane()
	{
		if (eventScrollPane == null)
		{
			eventScrollPane = new JScrollPane();
			eventScrollPane
					.setPreferredSize(new java.awt.Dimension(200, 450));
			// The maximum width is capped at 350 while the height stays unbounded, so extra
			// vertical space goes to the event list.
			eventScrollPane.setMaximumSize(new java.awt.Dimension(350,
					Integer.MAX_VALUE));
			eventScrollPane.setMinimumSize(new java.awt.Dimension(150, 450));
			eventScrollPane.setViewportView(getEventList());
		}
		return eventScrollPane;
	}

	/**
	 * This method initializes infoField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getInfoField()
	{
		if (infoField == null)
		{
			infoField = new JTextField();
			// A zero preferred width lets the grid constraints stretch the field across all three
			// columns.
			infoField.setPreferredSize(new java.awt.Dimension(0, 20));
		}
		return infoField;
	}

	/**
	 * This method initializes saveAllMidiButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSaveAllMidiButton()
	{
		if (saveAllMidiButton == null)
		{
			saveAllMidiButton = new JButton();
			saveAllMidiButton.setText("Midi");
			saveAllMidiButton.setPreferredSize(new Dimension(100, 24));
			saveAllMidiButton
					.setToolTipText("Save all melodies as separate midi files");
			saveAllMidiButton.setIcon(new ImageIcon(getClass().getResource(
					"/MusES/images/SaveAll24.png")));
			saveAllMidiButton
					.addActionListener(new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							saveAllMidi();
						}
					});
		}
		return saveAllMidiButton;
	}

	/**
	 * This method initializes saveAllTextButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getSaveAllTextButton()
	{
		if (saveAllTextButton == null)
		{
			saveAllTextButton = new JButton();
			saveAllTextButton.setPreferredSize(new Dimension(100, 24));
			saveAllTextButton.setText("Text");
			saveAllTextButton
					.setToolTipText("saves all melodies as single text file");
			saveAllTextButton.setIcon(new ImageIcon(getClass().getResource(
					"/MusES/images/SaveAll24.png")));
			saveAllTextButton
					.addActionListener(new java.awt.event.ActionListener()
					{
						public void actionPerformed(java.awt.event.ActionEvent e)
						{
							saveAllMelodiesAsText();
						}
					});
		}
		return saveAllTextButton;
	}

	protected void saveAllMelodiesAsText()
	{
		JFileChooser chooser = new JFileChooser();
		// The default file name "name.mem" is only a suggestion in the dialog.
		chooser.setSelectedFile(new File("name.mem"));
		int showSaveDialog = chooser.showSaveDialog(this);
		try
		{
			if (showSaveDialog == JFileChooser.APPROVE_OPTION)
			{
				// All melodies are written to the same chosen file with the true flag; because the
				// try wraps the whole loop, the first failure stops the remaining melodies from
				// being written.
				for (int i = 0; i < melodyModel.size(); i++)
				{
					Melody m = (Melody) melodyModel.get(i);
					m.writeText(chooser.getSelectedFile(), true);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * This method initializes recorderPanel
	 * 
	 * @return seldevik.MelodyPanel
	 */
	private MelodyPanel getRecorderPanel()
	{
		if (recorderPanel == null)
		{
			recorderPanel = new MelodyPanel();
			// The panel takes the player present when it is created; later changes to the player
			// field do not reach it.
			recorderPanel.setPlayer(player);
			recorderPanel.setMinimumSize(new java.awt.Dimension(300, 450));
			recorderPanel.setPreferredSize(new java.awt.Dimension(300, 450));
			// The panel only displays scores, so edits happen through this editor's buttons.
			recorderPanel.setScoreEditable(false);
		}
		return recorderPanel;
	}

	/**
	 * This method initializes this
	 */
	private void initComponents()
	{
		// The recorder panel sits in the middle column of row 1 with both weights 1, so it takes
		// all extra width and height.
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();

		gridBagConstraints14.insets = new java.awt.Insets(0, 0, 5, 5);
		gridBagConstraints14.gridx = 1;
		gridBagConstraints14.fill = GridBagConstraints.BOTH;
		gridBagConstraints14.weightx = 1.0D;
		gridBagConstraints14.weighty = 1.0D;
		gridBagConstraints14.gridy = 1;

		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();

		gridBagConstraints12.insets = new java.awt.Insets(0, 0, 5, 0);
		gridBagConstraints12.fill = GridBagConstraints.BOTH;
		gridBagConstraints12.gridy = 2;
		gridBagConstraints12.weightx = 1.0D;
		gridBagConstraints12.gridwidth = 3;
		gridBagConstraints12.gridx = 0;
		eventsLabel = new JLabel();
		melodiesLabel = new JLabel();
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.insets = new java.awt.Insets(0, 0, 5, 5);

		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.insets = new java.awt.Insets(0, 0, 5, 0);

		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();

		// The melody scroll pane goes in column 0 of row 1 with weightx 0, so it keeps its
		// preferred width while weighty 1 lets it grow taller.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		this.setLayout(new GridBagLayout());
		this.setSize(872, 600);
		this.setMinimumSize(new java.awt.Dimension(700, 450));
		this.setPreferredSize(new Dimension(1046, 575));
		
		
		
		
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		
	
		// Row 3 holds the button panel across all three columns, below the info field in row 2.
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 3;
		gridBagConstraints11.gridwidth = 3;
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 0;
		melodiesLabel.setText("Melodies");
		gridBagConstraints7.gridx = 2;
		gridBagConstraints7.gridy = 0;
		eventsLabel.setText("Events");
		
		
		
		// This call creates melodyList lazily through getMelodyScrollPane, which is why
		// setCellRenderer can use melodyList at the end of this method.
		this.add(getMelodyScrollPane(), gridBagConstraints);
		

		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();

		gridBagConstraints13.fill = GridBagConstraints.BOTH;

		gridBagConstraints13.insets = new java.awt.Insets(0, 0, 5, 0);
		gridBagConstraints13.gridx = 2;
		gridBagConstraints13.gridy = 1;
		// The strip panel in column 2 of row 1 holds the event list and the two strip buttons.
		this.add(getStripPanel(), gridBagConstraints13);

		this.add(getButtonPanel(), gridBagConstraints11);
		this.add(melodiesLabel, gridBagConstraints6);
		this.add(eventsLabel, gridBagConstraints7);
		this.add(getInfoField(), gridBagConstraints12);

		this.add(getRecorderPanel(), gridBagConstraints14);
		// The renderer is set last, after the list exists; setting it before getMelodyScrollPane
		// would find melodyList still null.
		melodyList.setCellRenderer(new MelodyInfoRenderer());

	}

	public void addMelody(Melody m)
	{
		// The new melody is appended but not selected, so the views change only when the user
		// picks it.
		melodyModel.addElement(m);
	}

	/**
	 * This method initializes recordButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getRecordButton()
	{
		if (recordButton == null)
		{
			recordButton = new JButton("Start recording");
			recordButton.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent arg0)
				{

					// The branch follows the recorder's own state, and the label is then set to
					// name the next action.
					if (getRecorder().isRecording())
					{
						getRecorder().finishRecording();
						recordButton.setText("Start recording");
					}
					else
					{
						getRecorder().startRecording();
						recordButton.setText("Stop recording");
					}

				}

			});
		}
		return recordButton;
	}

	protected MetronomeMelodyRecorder getRecorder()
	{
		// Any player that is not a MetronomeMelodyRecorder makes this cast throw a
		// ClassCastException.
		return (MetronomeMelodyRecorder) player;
	}

	@Override
	public void onObjectParameter(String methodName, Object argument)
	{
		// The name is matched ignoring case, and other names are ignored; the argument must be a
		// Melody or the cast throws.
		if (methodName.equalsIgnoreCase("newMelody"))
		{
			addMelody((Melody) argument);
		}
	}

	/**
	 * This method initializes stripPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getStripPanel()
	{
		if (stripPanel == null)
		{
			stripPanel = new JPanel();
			GridBagLayout gridBagLayout = new GridBagLayout();
			// One column and three rows carry components, while the trailing MIN_VALUE weights
			// form the last grid cells.
			gridBagLayout.columnWidths = new int[] { 0, 0 };
			gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0 };
			gridBagLayout.columnWeights = new double[] { 0.0, Double.MIN_VALUE };
			gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0,
					Double.MIN_VALUE };
			stripPanel.setLayout(gridBagLayout);
			
			GridBagConstraints gridBagConstraints15 = new GridBagConstraints();

			gridBagConstraints15.insets = new java.awt.Insets(0, 0, 5, 0);
			gridBagConstraints15.fill = GridBagConstraints.BOTH;
			gridBagConstraints15.gridx = 0;
			gridBagConstraints15.gridy = 0;
			// The event list sits on top at row 0, with the two strip buttons below it in rows 1
			// and 2.
			stripPanel.add(getEventScrollPane(),gridBagConstraints15);

			JButton stripFirstButton = new JButton();
			stripFirstButton.setText("strip 1st beat");
			stripFirstButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0)
				{
					stripFirstBeat();
					// The melody is re-shown after the strip so the event list, info field and
					// score panel reflect the trimmed melody.
					showSelectedMelody();
				}
			});

			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.weightx = 1.0D;
			gridBagConstraints17.weighty = 1.0D;
			gridBagConstraints17.insets = new java.awt.Insets(0, 0, 5, 0);
			gridBagConstraints17.gridx = 0;
			gridBagConstraints17.gridy = 1;
			stripPanel.add(stripFirstButton, gridBagConstraints17);
			

			JButton stripLastButton = new JButton();
			stripLastButton.setText("strip last beat");
			stripLastButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent arg0)
				{
					stripLastBeat();
					showSelectedMelody();
				}
			});

			GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
			gridBagConstraints16.weighty = 1.0D;
			gridBagConstraints16.weightx = 1.0D;
			gridBagConstraints16.gridx = 0;
			gridBagConstraints16.gridy = 2;
			stripPanel.add(stripLastButton, gridBagConstraints16);
		}
		return stripPanel;
	}

	
	
	protected void stripLastBeat()
	{
		// No selection means nothing is trimmed.
		Melody m = getSelectedMelody();
		if (m == null)
			return;
		
		BeatSpan span = m.getRange();
		// keep everything from beat 1 up to one beat before the end
		m.clipTo(1,m.getLength()-1);
		
		// The new range is built from 1 and the old range length minus one; a range of length 8
		// gives BeatSpan(1, 7), using getRange and not getLength.
		m.setRange(new BeatSpan(1,span.getLength()-1));
	}

	protected void stripFirstBeat()
	{
		Melody m = getSelectedMelody();
		if (m == null)
			return;
		
		
		BeatSpan span = m.getRange();
		// drop the first beat and move the remaining events one beat earlier
		m.clipTo(2,m.getLength());
		m.shift(-1);
		// As in stripLastBeat, the range becomes BeatSpan(1, old range length minus one).
		m.setRange(new BeatSpan(1,span.getLength()-1));
	}
}
