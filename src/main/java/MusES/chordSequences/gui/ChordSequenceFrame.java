/*
 * Shows a chord sequence in a scrolling ChordSequencePanel under a File, Midi and Display menu
 * bar, and sends each menu item to load, save, play, stop or re-lay the sequence. The panel owns
 * the sequence data: getSequenceData reads it back, and setSequenceData or the Display items hand
 * it back in so the view is rebuilt. At most one player started by this frame runs at a time,
 * because each play stops the previous player first. Closing the window stops playback and hides
 * the frame.
 */
package MusES.chordSequences.gui;

import MusES.player.BasePlayer;
import seldevik.ChordSequence;
import seldevik.InteractorPanel;
import seldevik.Player;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class ChordSequenceFrame
    extends InteractorPanel
    implements ActionListener, WindowListener

{
    /**
     * Built lazily by getMenuBar and placed as an ordinary component at the top of the layout.
     */
    protected JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenuItem loadItem;
    private JMenuItem saveItem;
    private JMenu midiMenu;
    private JMenuItem playItem;
    private JMenuItem stopItem;
    private JMenu displayMenu;
    private JMenuItem incrementItem;
    private JMenuItem decrementItem;
    /**
     * The most recent sequence player. It is null until the first play and is not cleared by
     * stopping.
     */
    protected  Player currentPlayer;
    /**
     * Channel applied to each new player in playSequence.
     */
    protected int channel = 0;
    private ChordSequencePanel sequenceView;
    private JScrollPane scrollPane;

    /**
     * Defaults to the basic blues sequence and a new BasePlayer of its own.
     */
    public ChordSequenceFrame() {
        this(seldevik.ChordSequence.basicBlues(),
             new BasePlayer("Chord Sequence Player"));
    }

    public ChordSequenceFrame(ChordSequence data,
                              BasePlayer player) {
        // Stored in the inherited player field, which playSequence later uses.
        this.player = player;
        sequenceView = new ChordSequencePanel(data, player);
        // Layout runs after sequenceView exists, because getScrollPane puts that panel into its
        // viewport.
        initLayout();
    }

    protected void initLayout() {
        setLayout(new BorderLayout());
        add(getScrollPane(), BorderLayout.CENTER);
        add(getMenuBar(), BorderLayout.NORTH);
    }

    private JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane();
            scrollPane.setViewportView(getSequenceView());
        }
        return scrollPane;
    }

    public ChordSequencePanel getSequenceView() {
        return sequenceView;
    }

    public JMenuBar getMenuBar() {
        // Created once. Every item registers this frame as its listener, and actionPerformed tells
        // them apart by identity.
        if (menuBar == null) {
            menuBar = new JMenuBar();
            fileMenu = new JMenu("File");
            loadItem = new JMenuItem("Load Sequence");
            loadItem.addActionListener(this);
            saveItem = new JMenuItem("Save Sequence");
            saveItem.addActionListener(this);
            fileMenu.add(loadItem);
            fileMenu.add(saveItem);
            menuBar.add(fileMenu);
            midiMenu = new JMenu("Midi");
            playItem = new JMenuItem("Play");
            playItem.addActionListener(this);
            midiMenu.add(playItem);
            stopItem = new JMenuItem("Stop");
            midiMenu.add(stopItem);
            stopItem.addActionListener(this);
            menuBar.add(midiMenu);
            displayMenu = new JMenu("Display");
            incrementItem = new JMenuItem("Increment Line");
            incrementItem.addActionListener(this);
            decrementItem = new JMenuItem("Decrement Line");
            decrementItem.addActionListener(this);
            displayMenu.add(incrementItem);
            displayMenu.add(decrementItem);
            menuBar.add(displayMenu);
        }
        return menuBar;
    }

    public ChordSequence getSequenceData() {
        return getSequenceView().getSequence();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Object source = actionEvent.getSource();
        if (source == loadItem) {
            loadSequence();
            return;
        }
        if (source == saveItem) {
            saveSequence();
            return;
        }
        if (source == playItem) {
            playSequence();
            return;
        }
        if (source == stopItem) {
            stopSequence();
            return;
        }
        if (source == decrementItem) {
            decrementLine();
            return;
        }
        if (source == incrementItem) {
            incrementLine();
            return;
        }
    }

    private void decrementLine() {
        // ChordBlock.beatsPerBar is static, so the change reaches every block. It is kept at 1 or
        // above, and handing the view its own sequence again makes it lay out with the new value.
        if (ChordBlock.beatsPerBar > 1) {
            ChordBlock.beatsPerBar--;
            getSequenceView().setSequence(getSequenceData());
        }
    }

    private void incrementLine() {
        // No upper bound applies here: for example, 4 becomes 5 and the view is rebuilt the same
        // way as in decrementLine.
        ChordBlock.beatsPerBar++;
        getSequenceView().setSequence(getSequenceData());
    }

    public void playSequence() {
        // Stopping first means players started by this frame never overlap.
        stopSequence();
        currentPlayer = getSequenceData().createListPlayer(this.player);
        currentPlayer.setChannel(channel);
        // Repeats of -1 and a tempo of 240 are applied to every play.
        currentPlayer.setRepeats(-1);
        currentPlayer.setTempo(240);
        // The new player goes to the shared BasePlayer's flushTrack, the same call the chord
        // editor uses for single chords.
        player.flushTrack(currentPlayer);
    }

    public void stopSequence() {
        // currentPlayer is null before the first play, so this does nothing then.
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
    }

    private void loadSequence()  {
        try {
            // A null result means nothing was loaded, and the current sequence stays. Any
            // exception is printed and otherwise ignored.
            ChordSequence data = ChordSequence.load();
            if (data == null) {
                return;
            }
            setSequenceData(data);
        }catch (Exception e) {
            System.out.println(e);
        }
    }

    protected void setSequenceData(ChordSequence soundData) {
        // The view takes the new data, and later reads through getSequenceData return it.
        getSequenceView().setSequence(soundData);
    }

    private void saveSequence()  {
        try {
            // Failures are printed and shown to the user, and not passed on.
            getSequenceData().save();
        } catch (Exception e) {
            System.out.println(e);
            JOptionPane.showMessageDialog(this, "Could not save the sequence: " + e,
                                          "Save Sequence", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void windowActivated(WindowEvent windowEvent) {
    }

    @Override
    public void windowClosed(WindowEvent windowEvent) {
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        // Playback is stopped before the frame is hidden. The other window callbacks do nothing.
        stopSequence();
        setVisible(false);
    }

    @Override
    public void windowDeactivated(WindowEvent windowEvent) {
    }

    @Override
    public void windowDeiconified(WindowEvent windowEvent) {
    }

    @Override
    public void windowIconified(WindowEvent windowEvent) {
    }

    @Override
    public void windowOpened(WindowEvent windowEvent) {
    }
}
