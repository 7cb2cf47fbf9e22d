/*
 * Keeps a list of melodies that the user loads from MIDI or .mem files, or that arrive through
 * onNotesFlushed, and lets the user inspect, play, export and delete them. Every entry lives in
 * melodyModel. Selecting one fills eventModel with its events, writes a ChordRecognizer
 * description into the info field and hands a score to the embedded viewer. The lazy getX methods
 * build each component once. initialize() calls them in an order that creates melodyList,
 * melodyModel, eventModel and viewer before any listener can fire, because onMelodySelected and
 * the export actions read those fields directly rather than through their getters. Playback, the
 * viewer and MIDI export all go through the inherited player.
 */
package MusES.apps;

import MusES.player.AbstractInteractor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import seldevik.ChordRecognizer;
import seldevik.Event2;
import seldevik.EventList;
import seldevik.InteractorPanel;
import seldevik.Melody;
import seldevik.Note;
import seldevik.Score2;
import seldevik.StandardMidiParser;
import pridavo.MelodyInfoRenderer;

/**
 * Panel that lists melodies, shows the events and a chord description of the selected one, draws
 * it in a seldevik.MelodyPanel, and loads and saves melodies as MIDI or .mem text files.
 */
@SuppressWarnings("serial")
public class MelodyPanel extends InteractorPanel {

    private JButton                       loadMidiButton    = null;
    private JButton                       saveMidiButton    = null;
    /**
     * Shows melodyModel. getMelodyList attaches one mouse, one key and two selection listeners to
     * it, and the export, delete and play methods read its selection through this field directly,
     * so it must already exist when any of them runs.
     */
    private JList<EventList<Note>>                      melodyList        = null;
    private JPanel                        buttonPanel       = null;
    /**
     * Holds the melodies in display order. Indexes here match melodyList indexes, which
     * onMelodySelected and deleteSelected rely on when they read or remove by selected index.
     */
    DefaultListModel<EventList<Note>>                      melodyModel       = null;
    private JButton                       deleteButton      = null;
    /**
     * Its contents are never set directly: they come from eventModel, which is rebuilt each time a
     * melody is selected.
     */
    JList<Event2>                         eventList         = null;
    /**
     * Rebuilt from scratch on each selection: it is emptied, then filled in the order that
     * s.getEvents() returns the events.
     */
    private DefaultListModel<Event2>                      eventModel        = null;
    private JButton                       saveTextButton    = null;
    private JButton                       loadTextButton    = null;
    private JScrollPane                   melodyScroll      = null;
    private JScrollPane                   eventScroll       = null;
    private JLabel                        melodiesLabel     = null;
    private JLabel                        eventsLabel       = null;
    /**
     * Shows the chord description of the selected melody, or empty text when nothing is selected.
     */
    private JTextField                    infoField         = null;
    private JButton                       saveAllMidiButton = null;
    private JButton                       saveAllTextButton = null;
    /**
     * Drawing panel from the seldevik package, a different class from this one despite the shared
     * simple name. onMelodySelected calls it through this field, so initialize() must have built
     * it first.
     */
    private seldevik.MelodyPanel viewer           = null;

    /**
     * Components are created only in initialize(), which runs after the superclass constructor.
     * That is when getViewer() reads player.
     */
    public MelodyPanel() {
        super();
        initialize();
    }

    public MelodyPanel(MelodyRecorder e) {
        super(e);
        initialize();
    }

    /**
     * This method initializes loadMidiButton
     * 
     * @return JButton
     */
    private JButton getLoadMidiButton() {
        if (loadMidiButton == null) {
            loadMidiButton = new JButton();
            loadMidiButton.setText("Midi");
            loadMidiButton.setPreferredSize(new java.awt.Dimension(100, 24));
            loadMidiButton.setToolTipText("Load midifile");
            loadMidiButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Open24.png")));
            loadMidiButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A null result is treated as no file chosen, and nothing is loaded.
                    File f = seldevik.FileDialogs.showFileDialogEndingWith("MidiFiles", ".mid");
                    if (f != null) {
                        try {
                            // Only the first track of the parsed file becomes a melody. It is
                            // titled with the bare file name, so a file song.mid gives the title
                            // song.mid, which exportMidi later suggests as song.mid.mid.
                            Melody s = new StandardMidiParser().parse(f).getTrack(0).toMelody();
                            s.setTitle(f.getName());
                            addMelody(s);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        }
        return loadMidiButton;
    }

    /**
     * This method initializes saveMidiButton
     * 
     * @return JButton
     */
    private JButton getSaveMidiButton() {
        if (saveMidiButton == null) {
            saveMidiButton = new JButton();
            saveMidiButton.setText("Midi");
            saveMidiButton.setPreferredSize(new java.awt.Dimension(100, 24));
            saveMidiButton.setToolTipText("Save selected file as Midifile");
            saveMidiButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Save24.png")));
            saveMidiButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    exportMidi();
                }
            });
        }
        return saveMidiButton;
    }

    /**
     * Saves the selected melody as one MIDI file and returns before any dialog if nothing is
     * selected. The chooser starts on title + ".mid" in its default directory. Cancelling skips
     * the save. Any exception from saveAsMidi is printed and also reported in an error dialog that
     * names the chosen file.
     */
    protected void exportMidi() {
        Melody s = (Melody) melodyList.getSelectedValue();
        if (s == null)
            return;
        JFileChooser fc = new JFileChooser();
        fc.setSelectedFile(new File(s.getTitle() + ".mid"));
        int r = fc.showSaveDialog(this);
        try {
            if (r == JFileChooser.APPROVE_OPTION) {
                s.saveAsMidi(fc.getSelectedFile(), player);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            JOptionPane.showMessageDialog(this, "Could not save " + fc.getSelectedFile() + ": " + e1.getMessage(), "Save Midi", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes every melody in melodyModel, not only the selected one, each to its own file in a
     * directory the user picks. The chooser allows only directories and turns off the all-files
     * filter. Cancelling returns before anything is written.
     */
    protected void exportAllMidi() {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("select directory where to save midi files");
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        int ok = fc.showOpenDialog(this);
        if (ok != JFileChooser.APPROVE_OPTION)
            return;
        for (int i = 0; i < melodyModel.size(); i++) {
            Melody s = (Melody) melodyModel.elementAt(i);
            // The file name is title + ".mid" inside the chosen directory, so a melody titled take
            // 1 becomes take 1.mid, and two melodies with equal titles map to the same path.
            File f = new File(fc.getSelectedFile(), s.getTitle() + ".mid");
            // Each save has its own try, so a failure on one melody is printed and the loop goes
            // on to the next. No dialog is shown, unlike exportMidi.
            try {
                s.saveAsMidi(f, player);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This method initializes melodyList
     * 
     * @return JList
     */
    private JList<EventList<Note>> getMelodyList() {
        if (melodyList == null) {
            melodyList = new JList<EventList<Note>>();
            melodyList.setModel(getMelodyModel());
            melodyList.setPreferredSize(new java.awt.Dimension(0, 0));
            melodyList.addMouseListener(new java.awt.event.MouseAdapter() {
                // Every click refreshes the event list and info field. A double click also plays
                // the selected melody.
                public void mouseClicked(java.awt.event.MouseEvent e) {
                    onMelodySelected();
                    if (e.getClickCount() == 2)
                        playSelected();
                }
            });
            // This listener returns on adjusting events and while a melody is selected, so it only
            // empties the event list when the selection becomes empty. The second selection
            // listener below calls onMelodySelected on every event, adjusting ones included.
            melodyList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
                public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                    if (e.getValueIsAdjusting() || melodyList.getSelectedIndex() >= 0)
                        return;
                    Object selectedValue = eventList.getSelectedValue();
                    clearEvents(selectedValue);
                }
            });
            melodyList.addKeyListener(new KeyAdapter() {
                public void keyPressed(java.awt.event.KeyEvent e) {
                    // Delete removes only the selected melody, while the delete button empties the
                    // whole list.
                    if (e.getKeyCode() == e.VK_DELETE) {
                        deleteSelected();
                    }
                };
            });
            // Fires on every selection change, so keyboard navigation refreshes the details as
            // well as clicks do. A click that changes the selection therefore runs
            // onMelodySelected from both this listener and the mouse listener.
            melodyList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    onMelodySelected();
                }
            });
        }
        return melodyList;
    }

    /**
     * Fills the event list, the info field and the viewer from the melody at the selected index.
     * It reads melodyModel by that index, which gives the same element as the list selection
     * because the list displays this model.
     */
    protected void onMelodySelected() {
        int selectedIndex = melodyList.getSelectedIndex();
        // With no selection (index -1), only the info field is cleared. The first selection
        // listener empties the event list, and the viewer keeps its last melody.
        if (selectedIndex < 0) {
            getInfoField().setText("");
            return;
        }
        Melody s = (Melody) melodyModel.elementAt(selectedIndex);
        // Emptied first so that events of the previously selected melody do not remain. Because
        // each call rebuilds the list, running it twice for one click gives the same result.
        eventModel.removeAllElements();
        for (Event2 e : s.getEvents()) {
            eventModel.addElement(e);
        }
        // A new ChordRecognizer is made for each selection, and its description of the whole
        // melody becomes the info text.
        String desc = new ChordRecognizer().describe(s);
        getInfoField().setText(desc);
        // The viewer receives a score converted from the melody, not the melody itself.
        viewer.setMelody(s.toScore());
    }

    /**
     * Removes the selected melody from the model and does nothing when the index is -1. Removing
     * an element updates the list's selection, so the selection listeners then refresh the details
     * or clear them.
     */
    protected void deleteSelected() {
        int i = melodyList.getSelectedIndex();
        if (i < 0)
            return;
        melodyModel.remove(i);
    }

    /**
     * The cast needs player to be a MelodyRecorder, as supplied through the
     * MelodyPanel(MelodyRecorder) constructor.
     */
    protected void playSelected() {
        Melody s = (Melody) melodyList.getSelectedValue();
        ((MelodyRecorder) player).playMelody(s);
    }

    /**
     * Empties only the event model. The info field is reset separately by onMelodySelected when
     * the selected index is -1.
     */
    protected void clearEvents(Object selectedValue) {
        eventModel.removeAllElements();
    }

    /**
     * This method initializes buttonPanel
     * 
     * @return JPanel
     */
    private JPanel getButtonPanel() {
        // Built once and placed by initialize() in row 3, spanning the full width of the panel.
        if (buttonPanel == null) {
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.insets = new Insets(0, 0, 0, 5);
            gridBagConstraints8.gridx = 6;
            gridBagConstraints8.gridy = 0;
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.insets = new Insets(0, 0, 0, 5);
            gridBagConstraints7.gridx = 5;
            gridBagConstraints7.gridy = 0;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.insets = new Insets(0, 0, 0, 5);
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.insets = new Insets(0, 0, 0, 5);
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.insets = new Insets(0, 0, 0, 5);
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.insets = new Insets(0, 0, 0, 5);
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridBagLayout());
            gridBagConstraints6.gridx = 1;
            gridBagConstraints6.gridy = 0;
            gridBagConstraints6.ipadx = 2;
            gridBagConstraints4.gridx = 3;
            gridBagConstraints4.gridy = 0;
            gridBagConstraints4.ipadx = 2;
            gridBagConstraints5.gridx = 7;
            gridBagConstraints5.gridy = 0;
            gridBagConstraints3.gridx = 4;
            gridBagConstraints3.gridy = 0;
            gridBagConstraints1.gridx = 2;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.gridwidth = 1;
            gridBagConstraints2.weightx = 0.0D;
            gridBagConstraints2.weighty = 1.0D;
            gridBagConstraints2.fill = GridBagConstraints.BOTH;
            // Lays the seven buttons out in a single row at grid columns 1 to 7: load MIDI, load
            // text, save MIDI, save text, save-all MIDI, save-all text, delete. Every button
            // except delete gets a 5-pixel right inset for spacing. Load MIDI and save MIDI also
            // get 2 extra pixels of internal width.
            buttonPanel.add(getLoadMidiButton(), gridBagConstraints6);
            buttonPanel.add(getSaveMidiButton(), gridBagConstraints4);
            buttonPanel.add(getDeleteButton(), gridBagConstraints5);
            buttonPanel.add(getSaveTextButton(), gridBagConstraints3);
            buttonPanel.add(getLoadTextButton(), gridBagConstraints1);
            buttonPanel.add(getSaveAllMidiButton(), gridBagConstraints7);
            buttonPanel.add(getSaveAllTextButton(), gridBagConstraints8);
        }
        return buttonPanel;
    }

    /**
     * This method initializes melodyModel
     * 
     * @return DefaultListModel
     */
    private DefaultListModel<EventList<Note>> getMelodyModel() {
        if (melodyModel == null) {
            melodyModel = new DefaultListModel<EventList<Note>>();
        }
        return melodyModel;
    }

    /**
     * This method initializes deleteButton
     * 
     * @return JButton
     */
    private JButton getDeleteButton() {
        if (deleteButton == null) {
            deleteButton = new JButton();
            deleteButton.setPreferredSize(new java.awt.Dimension(50, 24));
            deleteButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Delete24.png")));
            deleteButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Clears every melody at once, unlike the Delete key on the list, which
                    // removes only the selected one.
                    melodyModel.removeAllElements();
                }
            });
        }
        return deleteButton;
    }

    /**
     * This method initializes eventList
     * 
     * @return JList
     */
    private JList<Event2> getEventList() {
        if (eventList == null) {
            eventList = new JList<Event2>();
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
     * @return DefaultListModel
     */
    private DefaultListModel<Event2> getEventModel() {
        if (eventModel == null) {
            eventModel = new DefaultListModel<Event2>();
        }
        return eventModel;
    }

    /**
     * This method initializes saveTextButton
     * 
     * @return JButton
     */
    private JButton getSaveTextButton() {
        if (saveTextButton == null) {
            saveTextButton = new JButton();
            saveTextButton.setText("Text");
            saveTextButton.setPreferredSize(new java.awt.Dimension(100, 24));
            saveTextButton.setToolTipText("Save selected file as memory text file");
            saveTextButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Save24.png")));
            saveTextButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
                    exportText();
                }
            });
        }
        return saveTextButton;
    }

    /**
     * Follows the same flow as exportMidi but suggests title + ".mem" and writes the text format,
     * passing false as writeText's flag. Unlike exportMidi, a failure is only printed, with no
     * dialog.
     */
    protected void exportText() {
        Melody s = (Melody) melodyList.getSelectedValue();
        if (s == null)
            return;
        JFileChooser fc = new JFileChooser();
        fc.setSelectedFile(new File(s.getTitle() + ".mem"));
        int r = fc.showSaveDialog(this);
        try {
            if (r == JFileChooser.APPROVE_OPTION) {
                s.writeText(fc.getSelectedFile(), false);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * This method initializes loadTextButton
     * 
     * @return JButton
     */
    private JButton getLoadTextButton() {
        if (loadTextButton == null) {
            loadTextButton = new JButton();
            loadTextButton.setText("Text");
            loadTextButton.setPreferredSize(new java.awt.Dimension(100, 24));
            loadTextButton.setToolTipText("Load memory text file");
            loadTextButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Open24.png")));
            loadTextButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
                    File f = seldevik.FileDialogs.showFileDialogEndingWith("melodies", ".mem");
                    if (f != null) {
                        // One .mem file can hold several scores, and each one becomes its own list
                        // entry.
                        List<Score2> scores = Score2.readScores(f);
                        int i = 0;
                        for (Score2 score : scores) {
                            // The entry added for each score is the Melody returned by getChord.
                            Melody chord = score.getChord();
                            // Titles are the file name plus a counter starting at 0. For example,
                            // tunes.mem with three scores gives tunes.mem 0, tunes.mem 1 and
                            // tunes.mem 2.
                            chord.setTitle(f.getName() + " " + i++);
                            addMelody(chord);
                        }
                    }
                }
            });
        }
        return loadTextButton;
    }

    /**
     * This method initializes melodyScroll
     * 
     * @return JScrollPane
     */
    private JScrollPane getMelodyScroll() {
        if (melodyScroll == null) {
            melodyScroll = new JScrollPane();
            melodyScroll.setPreferredSize(new java.awt.Dimension(300, 450));
            melodyScroll.setMaximumSize(new java.awt.Dimension(550, 32767));
            melodyScroll.setMinimumSize(new java.awt.Dimension(250, 300));
            melodyScroll.setViewportView(getMelodyList());
            // Both scroll bars stay visible even when the list fits inside the view.
            melodyScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
            melodyScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        }
        return melodyScroll;
    }

    /**
     * This method initializes eventScroll
     * 
     * @return JScrollPane
     */
    private JScrollPane getEventScroll() {
        if (eventScroll == null) {
            eventScroll = new JScrollPane();
            eventScroll.setPreferredSize(new java.awt.Dimension(200, 450));
            // Height is unbounded, while width is capped at 350, so extra vertical space can go to
            // the event list.
            eventScroll.setMaximumSize(new java.awt.Dimension(350, java.lang.Integer.MAX_VALUE));
            eventScroll.setMinimumSize(new java.awt.Dimension(150, 450));
            eventScroll.setViewportView(getEventList());
        }
        return eventScroll;
    }

    /**
     * This method initializes infoField
     * 
     * @return JTextField
     */
    private JTextField getInfoField() {
        if (infoField == null) {
            infoField = new JTextField();
            infoField.setPreferredSize(new java.awt.Dimension(0, 20));
        }
        return infoField;
    }

    /**
     * This method initializes saveAllMidiButton
     * 
     * @return JButton
     */
    private JButton getSaveAllMidiButton() {
        if (saveAllMidiButton == null) {
            saveAllMidiButton = new JButton();
            saveAllMidiButton.setText("Midi");
            saveAllMidiButton.setPreferredSize(new java.awt.Dimension(100, 24));
            saveAllMidiButton.setToolTipText("Save all melodies as separate midi files");
            saveAllMidiButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/SaveAll24.png")));
            saveAllMidiButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
                    exportAllMidi();
                }
            });
        }
        return saveAllMidiButton;
    }

    /**
     * This method initializes saveAllTextButton
     * 
     * @return JButton
     */
    private JButton getSaveAllTextButton() {
        if (saveAllTextButton == null) {
            saveAllTextButton = new JButton();
            saveAllTextButton.setPreferredSize(new java.awt.Dimension(100, 24));
            saveAllTextButton.setText("Text");
            saveAllTextButton.setToolTipText("saves all melodies as single text file");
            saveAllTextButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/SaveAll24.png")));
            saveAllTextButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
                    exportAllText();
                }
            });
        }
        return saveAllTextButton;
    }

    /**
     * Writes every melody to the one file the user picks, suggested as name.mem. It calls
     * writeText on that same file for each melody in model order, passing true where exportText
     * passes false. Cancelling writes nothing. The try surrounds the whole loop, so the first
     * exception ends it and the melodies after it are not written.
     */
    protected void exportAllText() {
        JFileChooser fc = new JFileChooser();
        fc.setSelectedFile(new File("name.mem"));
        int r = fc.showSaveDialog(this);
        try {
            if (r == JFileChooser.APPROVE_OPTION) {
                for (int i = 0; i < melodyModel.size(); i++) {
                    ((Melody) melodyModel.get(i)).writeText(fc.getSelectedFile(), true);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * This method initializes viewer
     * 
     * @return seldevik.MelodyPanel
     */
    private seldevik.MelodyPanel getViewer() {
        if (viewer == null) {
            viewer = new seldevik.MelodyPanel();
            viewer.setPlayer(player);
            // Minimum and preferred size are both 300 by 450. With weight 1 on both axes in
            // initialize, the viewer takes any extra width and height.
            viewer.setMinimumSize(new Dimension(300, 450));
            viewer.setPreferredSize(new Dimension(300, 450));
        }
        return viewer;
    }

    /**
     * Builds the panel as a grid. Row 0 holds the Melodies and Events labels over columns 0 and 2.
     * Row 1 holds the melody list, the viewer and the event list in columns 0, 1 and 2. Row 2
     * holds the info field and row 3 the button panel, each spanning all three columns. Only the
     * viewer has weight on both axes. The two lists grow only vertically, and the info field
     * stretches only horizontally.
     */
    private void initialize() {
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridy = 1;
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.fill = GridBagConstraints.BOTH;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.gridwidth = 3;
        gridBagConstraints3.gridx = 0;
        eventsLabel = new JLabel();
        melodiesLabel = new JLabel();
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        this.setLayout(new GridBagLayout());
        // 872 by 600 is only the initial size. The layout manager uses the minimum of 700 by 450
        // and the preferred size of 800 by 600 given below.
        this.setSize(872, 600);
        this.setMinimumSize(new java.awt.Dimension(700, 450));
        this.setPreferredSize(new java.awt.Dimension(800, 600));
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 1;
        gridBagConstraints6.weightx = 0.0D;
        gridBagConstraints6.weighty = 1.0D;
        gridBagConstraints6.fill = GridBagConstraints.BOTH;
        gridBagConstraints6.insets = new java.awt.Insets(5, 5, 5, 5);
        gridBagConstraints1.gridx = 2;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.weightx = 0.0D;
        gridBagConstraints1.weighty = 1.0D;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        gridBagConstraints1.gridheight = 1;
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.gridwidth = 3;
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 0;
        melodiesLabel.setText("Melodies");
        gridBagConstraints2.gridx = 2;
        gridBagConstraints2.gridy = 0;
        eventsLabel.setText("Events");
        // getMelodyScroll creates melodyList, melodyModel and their listeners, and getEventScroll
        // creates eventList and eventModel. Both must run before the setCellRenderer call below
        // and before any selection event reaches onMelodySelected.
        this.add(getMelodyScroll(), gridBagConstraints6);
        this.add(getEventScroll(), gridBagConstraints1);
        this.add(getButtonPanel(), gridBagConstraints4);
        this.add(melodiesLabel, gridBagConstraints5);
        this.add(eventsLabel, gridBagConstraints2);
        this.add(getInfoField(), gridBagConstraints3);
        // getViewer() hands player to the viewer as its player, so this relies on the
        // superclass constructor having set it.
        this.add(getViewer(), gridBagConstraints);
        // Relies on melodyList having been created by getMelodyScroll above. Moving this call
        // before that line would throw NullPointerException.
        melodyList.setCellRenderer(new MelodyInfoRenderer());
    }

    /**
     * The list model holds EventList<Note>, but selection, export and playback all cast elements
     * to Melody. Pass Melody instances here, or those casts throw ClassCastException.
     */
    public void addMelody(EventList<Note> s) {
        // The new entry is appended at the end of the list.
        melodyModel.addElement(s);
    }

    /**
     * Pads to two digits: 0 gives 00, 7 gives 07 and 12 gives 12. Values of 10 or more are
     * returned as they are, which is why the year is not passed through it.
     */
    private String two(int i) {
        if (i > 9)
            return "" + i;
        return "0" + i;
    }

    /**
     * Adds a flushed melody to the list, appending " notes " and a local timestamp to its existing
     * title in the form YYYY_MM_DD_HHhMMmSS. Calendar.MONTH counts from 0, hence the + 1 before
     * padding. Every field after the year goes through two(), so a time 5 seconds after 14:09
     * shows as 14h09m05.
     */
    @Override
    public void onNotesFlushed(AbstractInteractor master, Melody s) {
        Calendar cal = Calendar.getInstance();
        String date = "" + cal.get(Calendar.YEAR) + "_" + two(cal.get(Calendar.MONTH) + 1) + "_" + two(cal.get(Calendar.DATE)) + "_" + two(cal.get(Calendar.HOUR_OF_DAY)) + "h" + two(cal.get(Calendar.MINUTE)) + "m" + two(cal.get(Calendar.SECOND));
        s.setTitle(s.getTitle() + " notes " + date);
        addMelody(s);
    }

}
