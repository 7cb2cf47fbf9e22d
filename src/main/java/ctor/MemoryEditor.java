/*
 * A Swing panel for browsing and editing the sequences held in a continuator's variable-order
 * memory: a left list of stored sequences with action buttons, and on the right a collapsible list
 * of the selected sequence's elements beside a score view. Data flows from the memory into
 * melodyModel in refresh, from the selected sequence into eventModel and a Score2 in setEvents,
 * and from a selected element into a one-off playback track in playFrom. Edits change the stored
 * elements, then ask the memory to reparse and reselect the same positions. Memory and score-view
 * callbacks arrive through the two listener interfaces, and memory changes queue a refresh on the
 * event dispatch thread.
 */
package ctor;

import grame.midishare.Midi;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import MusES.player.BasePlayer;
import seldevik.Event2;
import seldevik.ChunkListener;
import seldevik.MelodyTitlePanel;
import seldevik.Melody;
import seldevik.ModelListener;
import seldevik.MusicElement;
import seldevik.Note;
import seldevik.Note2;
import seldevik.NoteLabeler;
import seldevik.Phrase2;
import seldevik.Player;
import seldevik.Score2;
import seldevik.ScoreView;
import seldevik.TreeNode;
import seldevik.VariableOrderModel;

/**
 * GUI to explore the contents of a musical memory
 */
public class MemoryEditor extends JPanel implements ModelListener, ChunkListener {

    private JFrame window;
    JList melodyList = null;
    private JList eventList = null;
    ScoreView graphView = null;
    private JScrollPane melodyScroll = null;
    private JScrollPane eventScroll = null;
    private JButton saveAllButton = null;
    private JButton playButton = null;
    private JButton nextButton = null;
    private JButton removeSinglesButton = null;
    /**
     * Supplies the memory, playback, output channel and legato ratio; it stays null with the
     * no-argument constructor, and most actions then cannot run.
     */
    AbstractContinuator continuator;
    /**
     * Holds one entry per stored sequence, in memory order, so after a refresh index k here is the
     * memory's sequence k.
     */
    private DefaultListModel melodyModel;
    private JLabel titleLabel = null;
    /**
     * Elements of the currently shown sequence, in sequence order, so an index here also indexes
     * that sequence's list.
     */
    private DefaultListModel eventModel;
    /**
     * The last track created for playback, kept so playNext can stop it before moving on.
     */
    private Player player;
    /**
     * Tempo applied to every track this panel creates.
     */
    private int tempo = 120;
    private JButton browseButton = null;
    private JPopupMenu eventPopup = null;
    private JPopupMenu melodyPopup = null;
    private JMenuItem removeItem;
    private JMenuItem durationItem;
    private JMenuItem pitchItem;
    private JMenuItem startItem;
    private JMenuItem createItem;

    /**
     * Builds only the component tree; without a continuator, refresh returns at once and the lists
     * stay empty.
     */
    public MemoryEditor() {
        super();
        initLayout();
    }

    /**
     * Order matters: this() builds the layout and score view first, then the view gets the
     * continuator as labeler, the panel registers for memory changes, and refresh fills the lists.
     */
    public MemoryEditor(AbstractContinuator continuator) {
        this();
        this.continuator = continuator;
        getGraphView().setModel((NoteLabeler) continuator);
        this.continuator.getMemory().addListener(this);
        refresh();
    }

    /**
     * A negative index, as JList reports when nothing is selected, yields null, which setEvents
     * treats as a request to clear.
     */
    private List<MusicElement> getMelody(int index) {
        if (index < 0)
            return null;
        return (List<MusicElement>) melodyModel.get(index);
    }

    /**
     * Display the sequence in the listbox
     */
    private void setEvents(List<MusicElement> melody) {
        // Refills the event list from the given sequence, or clears it and the view's message on
        // null, then installs the sequence in the score view titled with its 1-based position, so
        // the third list entry shows as Melody 3.
        eventModel.clear();
        if (melody == null) {
            graphView.setEmptyMessage("");
            eventModel.clear();
            return;
        }
        for (int i = 0; i < melody.size(); i++) {
            eventModel.addElement(melody.get(i));
        }
        playMelody(melody, melodyModel.indexOf(getSelectedMelody()) + 1);
    }

    /** This method initializes window */
    public JFrame getWindow() {
        // Creates the frame on first call and reuses it afterwards; on closing it resets the score
        // view and unregisters from the memory so later memory changes stop refreshing this panel.
        if (window == null) {
            window = new JFrame("Memory Editor");
            window.setContentPane(this);
            window.setSize(800, 600);
            window.setLocation(300, 400);
            window.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosing(WindowEvent e) {
                    if (graphView != null)
                        graphView.reset();
                    if (continuator != null)
                        continuator.getMemory().removeListener(MemoryEditor.this);
                    super.windowClosing(e);
                }
            });
        }
        return window;
    }

    /**
     * @param i index of the melody
     */
    private void selectMelody(int i) {
        // Resets the view before loading so nothing from the previous sequence stays highlighted.
        graphView.reset();
        setEvents(getMelody(i));
    }

    /**
     * Does not start playback: it wraps the sequence in a Score2 using the continuator's maximum
     * legato ratio, shows it with a title, and hands the continuator to the view as its player,
     * which requires the continuator to be a BasePlayer.
     */
    private void playMelody(List<MusicElement> melody, int nb) {
        final Score2 s2 = new Score2(melody, continuator.getMaxLegatoRatio());
        graphView.setMelody(s2);
        graphView.setTitle("Melody " + nb);
        graphView.setPlayer((BasePlayer) continuator);
    }

    private void updateStatus() {
        // Combines the memory's sequence, event and root-node counts with the global TreeNode node
        // count into one status line.
        getTitleLabel().setText("" + getSequenceStore().getSequenceCount() + " sequences; "
                + getSequenceStore().getEventCount() + " events; " + getSequenceStore().getNodeCount()
                + " root nodes; " + TreeNode.getNodeCount() + " nodes");
    }

    /**
     * Requires a non-null continuator; every editing and refresh path reaches the memory through
     * here.
     */
    final VariableOrderModel<MusicElement, Integer> getSequenceStore() {
        return continuator.getMemory();
    }

    private JSplitPane mainSplit = null;
    private JPanel leftPanel = null;
    private JPanel rightPanel = null;
    private JSplitPane rightSplit = null;
    private JPanel graphHolder = null;
    private JPanel buttonPanel = null;

    /** This method initializes this */
    private void initLayout() {
        // One cell filled in both directions with full weight, so the main split always takes the
        // whole panel.
        java.awt.GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weighty = 1.0D;
        gridBagConstraints1.weightx = 1.0D;
        this.setLayout(new GridBagLayout());
        this.setSize(487, 253);
        this.setPreferredSize(new Dimension(700, 237));
        this.add(getMainSplit(), gridBagConstraints1);
    }

    /**
     * Queues refresh on the event dispatch thread and returns before it runs, so list models read
     * right after this call still hold the old sequences.
     */
    protected void refreshAsync() {
        Thread refreshThread = new Thread() {

            @Override
            public void run() {
                refresh();
            }
        };
        refreshThread.setPriority(Thread.MIN_PRIORITY);
        SwingUtilities.invokeLater(refreshThread);
    }

    protected void refresh() {
        if (continuator == null) {
            return;
        }
        // The selections are captured first because removeAllElements clears them; they are
        // restored by position afterwards.
        final int i = getMelodyList().getSelectedIndex();
        final int j = getEventList().getSelectedIndex();

        // Rebuilds the whole list from the memory on every refresh rather than patching it, so
        // list positions always follow memory order.
        melodyModel.removeAllElements();
        for (int k = 0; k < getSequenceStore().getSequenceCount(); k++) {
            melodyModel.addElement(getSequenceStore().getSequence(k));
        }
        updateStatus();
        // Keeps the old selection if that position still exists, otherwise falls back to the last
        // sequence; with five sequences and position 4 selected, removing one leaves four and
        // selects position 3.
        if (i >= 0 && getMelodyCount() > i) {
            getMelodyList().setSelectedIndex(i);
            selectMelody(i);
        } else if (getMelodyCount() > 0) {
            getMelodyList().setSelectedIndex(getMelodyCount() - 1);
            selectMelody(getMelodyCount() - 1);
        }
        // The event selection is restored only when the newly loaded sequence is long enough to
        // have that position.
        if (j >= 0 && eventModel.size() > j) {
            getEventList().setSelectedIndex(j);
        }
    }

    /**
     * @return The number of sequences in the memory
     */
    private int getMelodyCount() {
        return melodyModel.size();
    }

    /** This method initializes melodyList */
    private JList getMelodyList() {
        if (melodyList == null) {
            melodyList = new JList();
            melodyModel = new DefaultListModel();
            melodyList.setModel(melodyModel);
            melodyList.setCellRenderer(new MelodyListRenderer());
            melodyList.addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    // Ignoring adjusting events means a drag through the list loads a sequence
                    // once, when the selection settles.
                    if (e.getValueIsAdjusting())
                        return;
                    selectMelody(melodyList.getSelectedIndex());
                }
            });

            melodyList.addKeyListener(new KeyAdapter() {

                @Override
                public void keyTyped(KeyEvent e) {
                    // Key characters 127 (Delete) and 8 (Backspace) both delete all selected
                    // sequences from the memory.
                    if (e.getKeyChar() == 127 || e.getKeyChar() == 8) {
                        deleteSelected();
                    }
                }
            });
            melodyList.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // A double click plays the sequence; the right-button check is separate, so
                    // the popup can open on any click count.
                    if (e.getClickCount() == 2) {
                        playSelectedMelody();
                    }
                    if (e.getButton() == MouseEvent.BUTTON3) {
                        getMelodyPopup().show(e.getComponent(), e.getX(), e.getY());
                    }
                }
            });
        }
        return melodyList;
    }

    /**
     * This method initializes eventList
     * 
     * @return javax.swing.JList
     */
    final JList getEventList() {
        if (eventList == null) {
            eventList = new JList();
            eventModel = new DefaultListModel();
            eventList.setModel(eventModel);
            eventList.setAutoscrolls(true);
            eventList.setMaximumSize(new Dimension(32767, 32767));
            eventList.addListSelectionListener(new ListSelectionListener() {

                @Override
                public void valueChanged(ListSelectionEvent e) {
                    if (e.getValueIsAdjusting())
                        return;
                    onEventSelected();
                }
            });
            eventList.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // The popup opens only with a selection, since its actions all work on the
                    // selected elements.
                    if (e.getButton() == MouseEvent.BUTTON3 && getEventList().getSelectedIndices().length > 0) {
                        getEventPopup().show(e.getComponent(), e.getX(), e.getY());
                    }
                }
            });
            eventList.addKeyListener(new KeyAdapter() {

                @Override
                public void keyTyped(KeyEvent e) {
                    // Delete removes the selected element; the p key jumps to the next element
                    // with the same pitch class.
                    if (e.getKeyChar() == 127) {
                        removeSelectedEvent();
                    }
                    if (e.getKeyChar() == 'p') {
                        selectNextSamePitch();
                    }
                }
            });
        }
        return eventList;
    }

    /**
     * Selects the next event whose pitch class matches the selected one
     */
    protected void selectNextSamePitch() {
        final MusicElement ne = (MusicElement) getEventList().getSelectedValue();
        if (ne == null)
            return;
        // Compares mean pitches modulo 12, so 60.0 and 72.0 both give 0 and match; the search
        // starts after the current element, does not wrap, and leaves the selection as it is when
        // nothing matches.
        float pitch = ne.getMeanPitch();
        for (int i = getEventList().getSelectedIndex() + 1; i < eventModel.size(); i++) {
            if (((MusicElement) eventModel.get(i)).getMeanPitch() % 12.0f == pitch % 12.0f) {
                getEventList().ensureIndexIsVisible(i);
                getEventList().setSelectedIndex(i);
                return;
            }
        }

    }

    /**
     * This method initializes jPopupMenu
     * 
     * @return javax.swing.JPopupMenu
     */
    final JPopupMenu getEventPopup() {
        if (eventPopup == null) {
            eventPopup = new JPopupMenu();
            eventPopup.add(getRemoveItem());
            eventPopup.add(getPitchItem());
            eventPopup.add(getStartItem());
            eventPopup.add(getDurationItem());
        }
        return eventPopup;
    }

    /**
     * This method initializes jPopupMenu
     * 
     * @return javax.swing.JPopupMenu
     */
    final JPopupMenu getMelodyPopup() {
        if (melodyPopup == null) {
            melodyPopup = new JPopupMenu();
            melodyPopup.add(getCreateItem());
        }
        return melodyPopup;
    }

    /**
     * This method initializes jMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getCreateItem() {
        if (createItem == null) {
            createItem = new JMenuItem();
            createItem.setText("Create melody from MusES format");
            createItem.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    createFromText();
                }
            });
        }
        return createItem;
    }

    /**
     * Asks for a melody in MusES text format and adds it to the memory
     */
    protected void createFromText() {
        // The input dialog is prefilled with an example in the expected text format; cancelling
        // returns null and nothing is added.
        String text = (String) JOptionPane.showInputDialog(null, "MusES text", "Customized Dialog",
                JOptionPane.PLAIN_MESSAGE, null, null, "[C#3{1.0, 1.25}50, Fb4{1.0, 3.0}118]");
        if (text == null)
            return;
        // Text that does not parse yields null and the memory is left unchanged.
        Score2 s = Score2.parseScore(text);
        if (s == null)
            return;
        // Appending to the memory notifies this panel through onChanged, which queues a refresh
        // that adds the new sequence to the list.
        continuator.getMemory().addSequence(s.getEvents());
        getMelodyList().setSelectedIndex(melodyModel.size() - 1);
    }

    /**
     * This method initializes jMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getRemoveItem() {
        if (removeItem == null) {
            removeItem = new JMenuItem();
            removeItem.setText("Remove (suppr key)");
            removeItem.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    removeSelectedEvent();
                }
            });
        }
        return removeItem;
    }

    /**
     * This method initializes jMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getStartItem() {
        if (startItem == null) {
            startItem = new JMenuItem();
            startItem.setText("Set start");
            startItem.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    setStartForSelected();
                }
            });
        }
        return startItem;
    }

    /**
     * This method initializes jMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getDurationItem() {
        if (durationItem == null) {
            durationItem = new JMenuItem();
            durationItem.setText("Set duration");
            durationItem.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    setDurationForSelected();
                }
            });
        }
        return durationItem;
    }

    /**
     * This method initializes jMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getPitchItem() {
        if (pitchItem == null) {
            pitchItem = new JMenuItem();
            pitchItem.setText("Set pitch");
            pitchItem.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    setPitchForSelected();
                }
            });
        }
        return pitchItem;
    }

    /**
     * Removes the selected event from the current melody
     */
    final void removeSelectedEvent() {
        // Removes the element from the event list and from the selected sequence's list at the
        // same position, then has the memory reparse its sequences and reloads the sequence;
        // reselecting position i then picks the element that followed the removed one.
        int i = getEventList().getSelectedIndex();
        if (i < 0) {
            return;
        }
        eventModel.remove(i);
        final int currentMelodyNb = getMelodyList().getSelectedIndex();
        ((List) melodyModel.get(currentMelodyNb)).remove(i);
        getSequenceStore().reparse();
        selectMelody(currentMelodyNb);
        getMelodyList().setSelectedIndex(currentMelodyNb);
        getEventList().setSelectedIndex(i);
    }

    /**
     * Ask for a new start time for all selected events
     */
    final void setStartForSelected() {
        // Works on every selected element; the dialog defaults to 1 and a cancel leaves all
        // elements untouched.
        Object objs[] = getEventList().getSelectedValues();
        if (objs.length == 0)
            return;
        String s = (String) JOptionPane.showInputDialog(null, "start?", "Customized Dialog", JOptionPane.PLAIN_MESSAGE,
                null, null, "1");
        if (s == null)
            return;
        // Float.parseFloat throws NumberFormatException on text that is not a number, so nothing
        // past this line runs for such input.
        float d = Float.parseFloat(s);
        for (Object o : objs) {
            ((MusicElement) o).setEnd(d);
        }
        // Rebuilds the score view from the edited sequence so the change is visible; no reparse is
        // requested here.
        playMelody(getSelectedMelody(), melodyModel.indexOf(getSelectedMelody()) + 1);
    }

    /**
     * Ask for a new duration for all selected events
     */
    final void setDurationForSelected() {
        // Same flow as setStartForSelected: prompt once with .25 as the default, apply the value
        // to every selected element, then redraw the score.
        Object objs[] = getEventList().getSelectedValues();
        if (objs.length == 0)
            return;
        String s = (String) JOptionPane.showInputDialog(null, "duration?", "Customized Dialog",
                JOptionPane.PLAIN_MESSAGE, null, null, ".25");
        if (s == null)
            return;
        float d = Float.parseFloat(s);
        for (Object o : objs) {
            ((MusicElement) o).setLength(d);
        }
        playMelody(getSelectedMelody(), melodyModel.indexOf(getSelectedMelody()) + 1);
    }

    /**
     * Ask for a new pitch for all selected events
     */
    final void setPitchForSelected() {
        // The sequence position is read before the dialog so the same sequence can be reselected
        // after the reparse.
        int currentSeqIndex = getMelodyList().getSelectedIndex();
        Object objs[] = getEventList().getSelectedValues();
        if (objs.length == 0)
            return;
        // The default answer is the note name of the first selected element's mean pitch truncated
        // to an integer, so 60.7 is offered as pitch 60.
        String s = (String) JOptionPane.showInputDialog(null, "pitch?", "Customized Dialog", JOptionPane.PLAIN_MESSAGE,
                null, null, Note2.fromMidiPitch((int) ((MusicElement) objs[0]).getMeanPitch()));
        if (s == null)
            return;
        // An entry that does not parse as a note gives null and leaves all elements unchanged.
        Note2 ne2 = Note2.fromString(s);
        if (ne2 == null)
            return;
        // Only Note elements take the new key; other selected elements such as phrases keep their
        // pitches.
        int midiPitch = ne2.getMidiPitch();
        for (Object o : objs) {
            if (o instanceof Note)
                ((Note) o).setKey(midiPitch);
        }
        // The memory is reparsed so its model reflects the new keys, then the sequence is reloaded
        // into both lists.
        getSequenceStore().reparse();

        selectMelody(currentSeqIndex);
        getMelodyList().setSelectedIndex(currentSeqIndex);
    }

    /**
     * @return the one selected event
     */
    private MusicElement getSelectedEvent() {
        // Looks the element up in the stored sequence rather than in eventModel; both share
        // positions because setEvents copies elements in order.
        int i = melodyList.getSelectedIndex();
        if (i < 0)
            return null;
        List<MusicElement> l = getMelody(i);
        final int j = eventList.getSelectedIndex();
        if (j < 0) {
            return null;
        }
        return (MusicElement) l.get(j);
    }

    /**
     * When selection changes in the event list
     */
    protected void onEventSelected() {
        // Selecting an element highlights it in the score and plays it on its own; with no
        // sequence or no element selected nothing happens.
        final MusicElement selectedElement = getSelectedEvent();
        if (selectedElement == null) {
            return;
        }
        graphView.selectNote(selectedElement);
        playFrom(selectedElement);
    }

    /**
     * Starts playback in continuator from a {@link MusicElement}
     * 
     * @param selectedElement
     */
    private void playFrom(MusicElement selectedElement) {
        // Stops whatever is playing, then builds a small melody: a single note becomes a one-note
        // Melody, and anything else is treated as a Phrase2 whose chord is played.
        continuator.stopPlayback();
        Player playerFrom = null;
        Melody melodyToPlay;
        if (selectedElement instanceof Note) {
            melodyToPlay = new Melody();
            melodyToPlay.addAndExtend((Note) selectedElement);
        } else {
            melodyToPlay = ((Phrase2) selectedElement).getChord();
        }
        // Shifting works on a copy so the stored elements keep their own start times.
        melodyToPlay = melodyToPlay.copy();
        // shift the copy so that its first note starts at 1.0
        melodyToPlay.shift(1.0f - melodyToPlay.getNote(0).getStart());
        // The new track becomes the panel's current player so playNext can stop it, and gets the
        // panel tempo and the continuator's output channel before the continuator starts it.
        playerFrom = continuator.createTrack(melodyToPlay);
        this.player = playerFrom;
        playerFrom.setTempo(tempo);
        playerFrom.setChannel(this.continuator.getOutputChannel());
        if (playerFrom != null)
            this.continuator.startPlayer(playerFrom);
    }

    /** This method initializes graphView */
    private ScoreView getGraphView() {
        // The view is created once, labelled by the continuator and reports note selection back to
        // this panel through the ChunkListener methods.
        if (graphView == null) {
            graphView = new ScoreView();
            graphView.setModel((NoteLabeler) continuator);
            graphView.addListener(this);
            graphView.setKeyboardControl(true);
        }
        return graphView;
    }

    /** This method initializes melodyScroll */
    private JScrollPane getMelodyScroll() {
        if (melodyScroll == null) {
            melodyScroll = new JScrollPane();
            // The preferred width gives the sequence list a usable column in the left panel.
            melodyScroll.setPreferredSize(new Dimension(200, 131));
            melodyScroll.setViewportView(getMelodyList());
        }
        return melodyScroll;
    }

    /**
     * This method initializes eventScroll
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getEventScroll() {
        if (eventScroll == null) {
            eventScroll = new JScrollPane();
            // A small minimum size lets the right split collapse the event list almost fully.
            eventScroll.setMinimumSize(new Dimension(120, 22));
            eventScroll.setViewportView(getEventList());
        }
        return eventScroll;
    }

    /** This method initializes saveAllButton */
    private JButton getSaveAllButton() {
        if (saveAllButton == null) {
            saveAllButton = new JButton();
            saveAllButton.setText("Save All");
            saveAllButton.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Saving is delegated entirely to the continuator's own dialog.
                    continuator.showSaveDialog();
                }
            });
        }
        return saveAllButton;
    }

    /** This method initializes playButton */
    private JButton getPlayButton() {
        if (playButton == null) {
            playButton = new JButton();
            playButton.setText("Play");
            playButton.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    playSelectedMelody();
                }
            });
        }
        return playButton;
    }

    /**
     * Plays the selected sequence
     */
    protected void playSelectedMelody() {
        // Plays the whole selected sequence; unlike the displayed score, this Score2 is built
        // without the legato ratio.
        final List<MusicElement> selectedMel = getSelectedMelody();
        if (selectedMel == null)
            return;
        final Score2 s = new Score2(selectedMel);
        if (s == null)
            return;
        // Playback is stopped before the new track is created so two tracks do not sound together.
        continuator.stopPlayback();
        player = continuator.createTrack(s);
        player.setTempo(tempo);
        player.setChannel(this.continuator.getOutputChannel());
        // The view's score view is registered on the player before playback starts, then the track
        // plays from the current MidiShare time beginning at the score's start.
        player.addListener(graphView.getScoreView());
        if (player != null)
            player.playFrom(Midi.GetTime(), s.getStart());
    }

    @SuppressWarnings("unchecked")
    private List<MusicElement> getSelectedMelody() {
        // The selected list value is the stored sequence itself; null means no selection.
        final Object selectedValue = melodyList.getSelectedValue();
        if (selectedValue == null)
            return null;
        return (List<MusicElement>) selectedValue;
    }

    /** This method initializes jButton */
    private JButton getNextButton() {
        if (nextButton == null) {
            nextButton = new JButton();
            nextButton.setText("Next/Play");
            nextButton.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    playNext();
                }
            });
        }
        return nextButton;
    }

    /**
     * Plays the next sequence
     */
    protected void playNext() {
        // Stops the last track created here, then moves to the next sequence with wrap-around:
        // with three sequences and position 2 selected the next is 0, and with none selected (-1)
        // it is also 0.
        if (player != null)
            player.stop();
        if (melodyModel.isEmpty())
            return;
        final int nextIndex = (melodyList.getSelectedIndex() + 1) % getMelodyCount();
        melodyList.setSelectedIndex(nextIndex);
        // The Math.min clamp keeps the position inside the list before the sequence is loaded and
        // played.
        selectMelody(Math.min(getMelodyCount() - 1, nextIndex));
        playSelectedMelody();
    }

    /**
     * Called after selecting sequences in the list and pressing the suppr key
     */
    protected void deleteSelected() {
        // Removes every selected sequence from the memory in one call and queues a refresh; until
        // that refresh runs, melodyModel still holds the sequences as they were before removal.
        int[] sel = melodyList.getSelectedIndices();
        if (sel.length <= 0)
            return;
        getSequenceStore().removeSequences(sel);
        refreshAsync();
        if (melodyModel.size() == 0) {
            melodyList.setSelectedIndex(-1);
            return;
        }
        // The new selection is aimed at the first removed position, clamped to the last entry of
        // the list model.
        int i = sel[0];
        melodyList.setSelectedIndex(Math.min(melodyModel.getSize() - 1, i));
    }

    /** This method initializes removeSinglesButton */
    private JButton getRemoveSinglesButton() {
        if (removeSinglesButton == null) {
            removeSinglesButton = new JButton();
            removeSinglesButton.setText("Remove singles");
            removeSinglesButton.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Asks the memory to drop sequences of a single event, then queues a refresh
                    // so the list follows the memory.
                    getSequenceStore().removeSingleEventSequences();
                    refreshAsync();
                }
            });
        }
        return removeSinglesButton;
    }

    /**
     * This method initializes jButton
     * 
     * @return javax.swing.JButton
     */
    private JButton getBrowseButton() {
        if (browseButton == null) {
            browseButton = new JButton();
            browseButton.setText("Browse graph");
            browseButton.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    openGraphBrowser();
                }
            });
        }
        return browseButton;
    }

    /**
     * Opens a graph browsing window of this model
     */
    protected void openGraphBrowser() {
        // Each click opens a new ViewpointPanel frame on the same continuator; earlier frames stay
        // open.
        JFrame browser = new ViewpointPanel<>(this.continuator).createFrame();
        browser.setLocation(230, 200);
        browser.setVisible(true);
    }

    @Override
    public void onChanged() {
        // Called by the memory on any change; the refresh is queued rather than run here.
        refreshAsync();
    }

    @Override
    public void onMouse(MouseEvent event) {
        // nothing to do here
    }

    @Override
    public void onElementSelected(Event2 ch) {
        // Scans every element without stopping early, so the last match wins; an element matches
        // if it equals the selected one or is a Phrase2 containing it, and -1 clears the selection
        // when none match.
        int found = -1;
        for (int i = 0; i < eventModel.size(); i++) {
            final Object e = eventModel.get(i);
            if (e.equals(ch)) {
                found = i;
            } else if (e instanceof Phrase2) {
                Phrase2 ph = (Phrase2) e;
                if (ph.contains(ch)) {
                    found = i;
                }
            }
        }
        // Changing the selection fires the event list listener, which highlights the element and
        // plays it.
        getEventList().setSelectedIndex(found);
    }

    @Override
    public void onElementDeselected(Event2 ch) {
        // Positions are captured before the reparse and restored afterwards so the user stays on
        // the same sequence and element.
        int melodyNb = getMelodyList().getSelectedIndex();
        int eventNb = getEventList().getSelectedIndex();
        getSequenceStore().reparse();
        getMelodyList().setSelectedIndex(melodyNb);
        getEventList().setSelectedIndex(eventNb);
    }

    @Override
    public void onMelodySelected(MelodyTitlePanel chunk) {
        // Only logs; selecting a title panel has no effect on the lists.
        System.out.println("chunk was selected in MemoryEditor, should highlight it");
    }

    /**
     * Selects the melody
     */
    public void selectEvent(int melody, int event, int phraseSubEvent) {
        // A sequence position past the end of the list is only logged and ignored.
        if (melody >= melodyModel.getSize()) {
            System.out.println("problem in MemoryEditor");
            return;
        }
        // Selecting the sequence also fires the list listener, which reloads the same sequence
        // through selectMelody.
        getMelodyList().setSelectedIndex(melody);
        // setEvents installs the score in the view, so it has to run before the range is set. The
        // range is set after any refresh already queued, which would reload the melody and clear it.
        setEvents((List<MusicElement>) melodyModel.get(melody));
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Runs on the event dispatch thread after events already queued, with the view
                // holding the score installed just above.
                graphView.setRange(event, phraseSubEvent);
            }
        });
    }

    /**
     * This method initializes jSplitPane
     * 
     * @return javax.swing.JSplitPane
     */
    private JSplitPane getMainSplit() {
        // The sequence list and buttons sit on the left; the event list and score share the right.
        if (mainSplit == null) {
            mainSplit = new JSplitPane();
            mainSplit.setRightComponent(getRightPanel());
            mainSplit.setLeftComponent(getLeftPanel());
        }
        return mainSplit;
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getLeftPanel() {
        if (leftPanel == null) {
            // The title sits in row 0, the sequence list spans rows 1 and 2 and takes all vertical
            // weight, and the button panel sits in row 3 without extra space.
            java.awt.GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.weighty = 0.0D;
            gridBagConstraints.weightx = 0.0D;
            gridBagConstraints.gridx = 0;
            java.awt.GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.weightx = 2.0D;
            gridBagConstraints2.weighty = 1.0D;
            gridBagConstraints2.gridheight = 2;
            java.awt.GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints1.gridx = 0;
            gridBagConstraints1.gridy = 0;
            gridBagConstraints1.gridwidth = 1;
            leftPanel = new JPanel();
            leftPanel.setLayout(new GridBagLayout());
            // This minimum size limits how far the main divider can squeeze the left side.
            leftPanel.setMinimumSize(new Dimension(220, 168));
            leftPanel.add(getTitleLabel(), gridBagConstraints1);
            leftPanel.add(getMelodyScroll(), gridBagConstraints2);
            leftPanel.add(getButtonPanel(), gridBagConstraints);
        }
        return leftPanel;
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getRightPanel() {
        if (rightPanel == null) {
            // The right split fills the right panel in both directions.
            java.awt.GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints3.gridy = 0;
            gridBagConstraints3.weightx = 1.0D;
            gridBagConstraints3.weighty = 1.0D;
            gridBagConstraints3.gridx = 0;
            rightPanel = new JPanel();
            rightPanel.setLayout(new GridBagLayout());
            rightPanel.add(getRightSplit(), gridBagConstraints3);

        }
        return rightPanel;
    }

    /**
     * This method initializes jSplitPane
     * 
     * @return javax.swing.JSplitPane
     */
    private JSplitPane getRightSplit() {
        if (rightSplit == null) {
            rightSplit = new JSplitPane();
            // The divider starts at 0, so the event list is hidden at first and opened with the
            // one-touch arrows; resize weight 0 gives all extra width to the score view.
            rightSplit.setOneTouchExpandable(true);
            rightSplit.setDividerLocation(0);
            rightSplit.setResizeWeight(0.0D);
            rightSplit.setLeftComponent(getGraphHolder());
            rightSplit.setRightComponent(getGraphView());
            rightSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        }
        return rightSplit;
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getGraphHolder() {
        if (graphHolder == null) {
            // The event list fills its panel so it grows when the divider is moved.
            java.awt.GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints4.gridy = 1;
            gridBagConstraints4.weightx = 1.0D;
            gridBagConstraints4.weighty = 1.0D;
            gridBagConstraints4.gridx = 1;
            graphHolder = new JPanel();
            graphHolder.setLayout(new GridBagLayout());
            graphHolder.add(getEventScroll(), gridBagConstraints4);
        }
        return graphHolder;
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getButtonPanel() {
        if (buttonPanel == null) {
            // Buttons stack in one column in rows 0 to 4: Browse graph, Save All, Play, Next/Play,
            // Remove singles; each fills its cell, so all share the column width.
            java.awt.GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints5.gridy = 4;
            gridBagConstraints5.gridx = 0;
            java.awt.GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints7.gridy = 3;
            gridBagConstraints7.gridx = 0;
            java.awt.GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints8.gridy = 2;
            gridBagConstraints8.gridx = 0;
            java.awt.GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints9.gridy = 1;
            gridBagConstraints9.gridx = 0;
            java.awt.GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints6.gridy = 0;
            gridBagConstraints6.weightx = 1.0D;
            gridBagConstraints6.gridx = 0;
            buttonPanel = new JPanel();
            buttonPanel.setLayout(new GridBagLayout());
            buttonPanel.add(getBrowseButton(), gridBagConstraints6);
            buttonPanel.add(getSaveAllButton(), gridBagConstraints9);
            buttonPanel.add(getPlayButton(), gridBagConstraints8);
            buttonPanel.add(getNextButton(), gridBagConstraints7);
            buttonPanel.add(getRemoveSinglesButton(), gridBagConstraints5);
        }
        return buttonPanel;
    }

    /**
     * This method initializes jLabel
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getTitleLabel() {
        if (titleLabel == null) {
            // The initial text is replaced by the status line as soon as the first refresh runs.
            titleLabel = new JLabel();
            titleLabel.setText("Input melodies");
            titleLabel.setSize(new Dimension(193, 41));
        }
        return titleLabel;
    }

}
