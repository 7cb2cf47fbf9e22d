/*
 * Shows a score in a ScoreRollPanel below a row of playback, export and display buttons, with a
 * read-only text field under the view that shows the selected item. Most actions go straight to
 * the score view: toolbar buttons toggle its display flags, play, pause and stop call its playback
 * methods, and public setters pass their values through to it. Most components are built lazily by
 * getters. initializeGui runs in both constructors and creates the scoreView and tempoLabel fields
 * before any other method reads them directly. Keyboard edits to the selected item, mouse clicks
 * on the view and editor events are passed on to registered ChunkListener objects. The save and
 * JPG buttons write the current score, or a rendered picture of the view, to a file picked in a
 * dialog.
 */
package seldevik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import MusES.player.BasePlayer;

/**
 * The panel can be embedded in another container or shown in its own frame through createWindow.
 * In both cases the state it shows lives in the score view, and the panel's own fields mostly hold
 * the lazily built controls.
 */
public class MelodyPanel extends JPanel {
    /**
     * Listeners are notified in the order they were added. The list does not filter duplicates, so
     * a listener added twice receives every event twice.
     */
    private List<ChunkListener> listeners = new ArrayList<ChunkListener>();

    /**
     * Builds the GUI with no score and the default PitchLabeler. The tempo label shows "0" until
     * setMelody or showTempo replaces it.
     */
    public MelodyPanel() {
        super();
        labeler = new PitchLabeler();
        initializeGui();
    }


    /**
     * Replaces the labeler that getModel returns and hands the same object to the view as its
     * drawing style. A window opened by openInNewWindow receives this labeler as well.
     */
    public void setModel(NoteLabeler noteLabeler) {
        this.labeler = noteLabeler;
        getScoreView().setStyle(noteLabeler);
    }

    public void setHoverCursorEnabled(boolean controlVisible) {
        this.scoreView.setHoverCursorEnabled(controlVisible);
    }

    /**
     * The pane hidden here wraps the toolbar, not the score, so hiding it removes the whole button
     * row. The score view keeps its own scroll pane.
     */
    public void setScrollBarVisible(boolean visible) {
        getScrollPane().setVisible(visible);
    }

    /**
     * Hides only the info field. showNoteInfo still writes into it while it is hidden.
     */
    public void setInfoVisible(boolean visible) {
        getInfoField().setVisible(visible);
    }

    /**
     * The player is set before the score, and both come before updateLength and updateTitle.
     * initializeGui has to run first because it creates scoreView and tempoLabel, which those
     * calls use directly.
     */
    public MelodyPanel(Score2 score, BasePlayer audio) {
        super();
        this.labeler = new PitchLabeler();
        initializeGui();
        scoreView.setPlayer(audio);
        scoreView.setScore(score);
        updateLength(score);
        updateTitle(score);
    }

    /**
     * Passing true adds a new listener on every call, so enabling twice makes each arrow press
     * shift the pitch or velocity twice. Passing false removes every key listener on the view,
     * including any added outside this method.
     */
    public void setKeyboardControl(boolean enabled) {
        if (enabled) {
            scoreView.addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    // Each key press prints its character and key code to standard output before
                    // it is handled.
                    System.out.println(e.getKeyChar());
                    System.out.println(e.getKeyCode());
                    if (e.getKeyChar() == 'r') {
                        System.out.println("RRR");
                    }
                    // Down/up arrows: with shift they change the velocity, otherwise the pitch
                    if (e.getKeyCode() == 40) {
                        if (e.isShiftDown()) {
                            changeVelocity(-1);
                        } else {
                            shiftPitch(-1);
                        }
                    }
                    if (e.getKeyCode() == 38) {
                        if (e.isShiftDown()) {
                            changeVelocity(1);
                        } else {
                            shiftPitch(1);
                        }
                    }

                }

            });
        } else {
            // The removal loops over a snapshot array, so taking listeners off the view while
            // iterating is allowed.
            for (KeyListener l : scoreView.getKeyListeners()) {
                scoreView.removeKeyListener(l);
            }
        }

    }

    public void addListener(ChunkListener l) {
        this.listeners.add(l);
    }

    public void setPlayer(BasePlayer audio) {
        scoreView.setPlayer(audio);
    }

    public void setMelody(Score2 score) {
        setMelody(score, null);
    }

    /**
     * Playback is stopped before the new score is installed. The song info goes in before the
     * score so the view has it when the score arrives. A null score leaves the title as it was and
     * sets the tempo label to "0".
     */
    public void setMelody(Score2 score, Piece songInfo) {
        stop();
        this.scoreView.setSongInfo(songInfo);
        this.scoreView.setScore(score);
        updateLength(score);
        updateTitle(score);
    }

    private void updateTitle(Score2 score) {
        if (score == null) {
            return;
        }
        // The label takes the score's own title. A title typed into the label dialog is lost the
        // next time a score is set.
        getTitleLabel().setText(score.getTitle());
    }

    /**
     * Writes into the label that the toolbar places after the tempo button, which showTempo also
     * writes, so the last of the two calls decides what the user sees.
     */
    private void updateLength(Score2 score) {
        if (score == null) {
            this.tempoLabel.setText("0");
        } else {
            // The score's start value is formatted with two decimal places, for example a start of
            // 1.5 is shown as "1.50" if formatFixed pads to that width.
            this.tempoLabel.setText("" + TextUtil.formatFixed(score.getStart(), 2));
        }
    }

    public void setEmptyMessage(String emptyMessage) {
        scoreView.setEmptyMessage(emptyMessage);
    }

    public void seekTo(float beat) {
        scoreView.seekTo(beat);
    }


    /**
     * Asks the view to rebuild later instead of repainting at once, so several calls in a row can
     * lead to a single rebuild.
     */
    public void refresh() {
        this.scoreView.scheduleRebuild();
    }

    /**
     * A null note gives an empty string from describeNote, which clears the field.
     */
    public void showNoteInfo(MusicElement note) {
        getInfoField().setText(describeNote(note));
    }

    /**
     * Lays the panel out as one GridBag column. The toolbar sits in row 0, the score view's scroll
     * pane spans rows 1 and 2, and the info field sits in row 3. Only the score row has weight, so
     * it takes all the extra height and width.
     */
    private void initializeGui() {
        setBackground(Color.white);

        // The info field fills its cell but has no weight, so it keeps its preferred height when
        // the panel grows.
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 3;

        // A weighty of 2 and a weightx of 1 give this cell all the spare space, because the other
        // two rows have zero weight.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.weighty = 2.0;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.gridy = 1;
        
        // The toolbar row has zero vertical weight, so its height stays at the toolbar scroll
        // pane's preferred 50 pixels.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.gridy = 0;
        
        this.setSize(963, 462);
        this.setLayout(new GridBagLayout());
        // getScrollPane builds the toolbar as a side effect, and with it the tempoLabel field that
        // updateLength needs in the constructor.
        this.add(getScrollPane(), gridBagConstraints);


        JScrollPane scrollPanel = new JScrollPane();
        scrollPanel.setDoubleBuffered(true);
        // getScoreView creates the view on its first call. The view is then given this scroll pane
        // so that resizeScoreWidth can later reach the horizontal scrollbar through it.
        scrollPanel.setViewportView(getScoreView());
        getScoreView().setScrollPane(scrollPanel);
        scrollPanel.setAutoscrolls(true);


        // The horizontal bar stays visible even when the score fits, so the view's height does not
        // jump when the score becomes wider than the viewport.
        scrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        this.add(scrollPanel, gridBagConstraints1);

        this.add(getInfoField(), gridBagConstraints2);

    }

    private JScrollPane scrollPane;


    /**
     * Wraps the toolbar in its own scroll pane, so buttons that do not fit the panel's width can
     * be scrolled into view instead of being squeezed.
     */
    private JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane(getToolbar());
            scrollPane.setPreferredSize(new Dimension(80, 50));
            scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            // The horizontal bar is made 10 pixels tall so it takes little of the 50 pixel toolbar
            // row.
            scrollPane.getHorizontalScrollBar().setPreferredSize(new Dimension(80, 10));
        }
        return scrollPane;
    }

    private JPanel toolbar = null;
    /**
     * Starts as a PitchLabeler in both constructors. setModel replaces it and getModel returns it.
     */
    protected NoteLabeler labeler;


    /**
     * Builds the button row once and returns the same panel afterwards. The constraint objects are
     * created out of order, so the real column of each control is set by its gridx value, not by
     * where it appears in the code.
     */
    private JPanel getToolbar() {
        if (toolbar == null) {

            GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
            gridBagConstraints20.gridx = 16;
            gridBagConstraints20.gridy = 0;
            gridBagConstraints20.insets = new Insets(0, 1, 0, 5);

            GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
            gridBagConstraints19.gridx = 15;
            gridBagConstraints19.gridy = 0;
            gridBagConstraints19.insets = new Insets(0, 1, 0, 5);

            GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
            gridBagConstraints18.insets = new Insets(0, 0, 0, 5);
            gridBagConstraints18.weightx = 0.1D;
            gridBagConstraints18.gridy = 0;
            gridBagConstraints18.gridx = 0;
            gridBagConstraints18.fill = GridBagConstraints.BOTH;

            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            gridBagConstraints4.gridx = 1;
            gridBagConstraints4.gridy = 0;
            gridBagConstraints4.insets = new Insets(0, 1, 0, 5);
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 2;
            gridBagConstraints5.gridy = 0;
            gridBagConstraints5.insets = new Insets(0, 1, 0, 5);
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 3;
            gridBagConstraints6.gridy = 0;
            gridBagConstraints6.insets = new Insets(0, 1, 0, 5);
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            gridBagConstraints7.gridx = 4;
            gridBagConstraints7.gridy = 0;
            gridBagConstraints7.insets = new Insets(0, 1, 0, 5);
            GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
            gridBagConstraints14.weightx = 0.1D;
            gridBagConstraints14.gridx = 18;
            gridBagConstraints14.gridy = 0;
            gridBagConstraints14.fill = GridBagConstraints.BOTH;
            gridBagConstraints14.insets = new Insets(0, 1, 0, 1);
            // The tempo label is created here, not in its own getter, so it exists only after the
            // toolbar has been built.
            tempoLabel = new JLabel();
            tempoLabel.setText("0");
            tempoLabel.setPreferredSize(new Dimension(50, 25));
            GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
            gridBagConstraints17.gridx = 13;
            gridBagConstraints17.gridy = 0;
            gridBagConstraints17.insets = new Insets(0, 1, 0, 5);
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridy = 0;
            gridBagConstraints11.gridx = 11;
            gridBagConstraints11.fill = GridBagConstraints.NONE;
            gridBagConstraints11.insets = new Insets(0, 1, 0, 5);
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridy = 0;
            gridBagConstraints3.gridx = 9;
            gridBagConstraints3.insets = new Insets(0, 1, 0, 5);
            GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
            gridBagConstraints15.gridy = 0;
            gridBagConstraints15.gridx = 8;
            gridBagConstraints15.insets = new Insets(0, 1, 0, 5);
            GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
            gridBagConstraints21.gridy = 0;
            gridBagConstraints21.gridx = 7;
            gridBagConstraints21.ipadx = 2;
            gridBagConstraints21.insets = new Insets(0, 1, 0, 5);
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.gridx = 6;
            gridBagConstraints2.insets = new Insets(0, 1, 0, 5);
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridy = 0;
            gridBagConstraints8.gridx = 5;
            gridBagConstraints8.insets = new Insets(0, 1, 0, 5);
            GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.insets = new Insets(0, 0, 0, 5);
            gridBagConstraints12.gridx = 14;
            gridBagConstraints12.gridy = 0;
            gridBagConstraints12.fill = GridBagConstraints.BOTH;

            toolbar = new JPanel();


            // The 19 column weights and widths cover columns 0 to 18. Column 0 has a minimum width
            // of 170 and the only non-zero weight, so the title label absorbs all the extra width
            // and pushes the buttons to the right.
            GridBagLayout gridBagLayout = new GridBagLayout();
            gridBagLayout.columnWeights = new double[]{
                    1.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D,
                    0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D};
            gridBagLayout.columnWidths = new int[]{170, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            toolbar.setLayout(gridBagLayout);

            // Resulting column order: 0 title, 1 play, 2 pause, 3 stop, 4 loop, 5 save, 6 score, 7
            // JPG, 8 expand, 9 staff lines, 10 beat lines, 11 pitch names, 12 note names, 13
            // borders, 14 edit, 15 colors, 16 shade, 17 tempo button, 18 tempo label.
            toolbar.add(getTitleLabel(), gridBagConstraints18);
            toolbar.add(getPlayButton(), gridBagConstraints4);
            toolbar.add(getPauseButton(), gridBagConstraints5);
            toolbar.add(getStopButton(), gridBagConstraints6);
            toolbar.add(getSaveButton(), gridBagConstraints8);
            toolbar.add(getScoreButton(), gridBagConstraints2);
            toolbar.add(getJpgButton(), gridBagConstraints21);
            toolbar.add(getExpandButton(), gridBagConstraints15);
            toolbar.add(getStaffLinesButton(), gridBagConstraints3);

            GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
            gridBagConstraints16.insets = new Insets(0, 0, 0, 5);
            gridBagConstraints16.gridx = 10;
            gridBagConstraints16.gridy = 0;
            toolbar.add(getBeatLinesButton(), gridBagConstraints16);
            toolbar.add(getPitchNamesButton(), gridBagConstraints11);
            GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
            gridBagConstraints13.insets = new Insets(0, 0, 0, 5);
            gridBagConstraints13.gridx = 12;
            gridBagConstraints13.gridy = 0;
            toolbar.add(getNoteNamesButton(), gridBagConstraints13);
            toolbar.add(getBordersButton(), gridBagConstraints17);
            GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
            gridBagConstraints22.insets = new Insets(0, 0, 0, 5);
            gridBagConstraints22.gridx = 17;
            gridBagConstraints22.gridy = 0;
            toolbar.add(getTempoButton(), gridBagConstraints22);
            toolbar.add(tempoLabel, gridBagConstraints14);
            // The loop button is added late but lands in column 4, between stop and save.
            toolbar.add(getLoopButton(), gridBagConstraints7);
            toolbar.add(getEditButton(), gridBagConstraints12);
            toolbar.add(getColorsButton(), gridBagConstraints19);
            toolbar.add(getShadeButton(), gridBagConstraints20);

        }
        return toolbar;
    }

    private JToggleButton beatLinesButton;

    /**
     * Uses the same pair of icons as the staff lines button. The selected icon shows while the
     * toggle is on, but the toggle's state is never read: each click just flips the view's grid.
     */
    private JToggleButton getBeatLinesButton() {
        if (beatLinesButton == null) {
            beatLinesButton = new JToggleButton();
            beatLinesButton.setToolTipText("Show/Hide Beat lines");
            beatLinesButton.setPreferredSize(new Dimension(26, 26));
            beatLinesButton.setMaximumSize(new Dimension(26, 26));
            beatLinesButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/staffLines24_off.png")));
            beatLinesButton.setSelectedIcon(new ImageIcon(getClass().getResource("/MusES/images/staffLines24.png")));
            beatLinesButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    scoreView.toggleGrid();
                }
            });
        }
        return beatLinesButton;
    }

    private JToggleButton staffLinesButton = null;

    /**
     * The button's selected state and the view's flag are only kept in step by starting out
     * together, because each click calls a plain toggle on the view.
     */
    private JToggleButton getStaffLinesButton() {
        if (staffLinesButton == null) {
            staffLinesButton = new JToggleButton();
            staffLinesButton.setPreferredSize(new Dimension(26, 26));
            staffLinesButton.setMaximumSize(new Dimension(26, 26));
            staffLinesButton.setToolTipText("Show/Hide staff lines");
            staffLinesButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/staffLines24_off.png")));
            staffLinesButton.setSelectedIcon(new ImageIcon(getClass().getResource("/MusES/images/staffLines24.png")));
            staffLinesButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    scoreView.togglePitchLines();
                }

            });
        }
        return staffLinesButton;
    }

    protected ScoreRollPanel scoreView = null;

    /**
     * Creates the view once, with this panel as its owner, and forwards every mouse click on it to
     * the listeners. Other methods use the scoreView field directly and rely on initializeGui
     * having called this getter first.
     */
    public ScoreRollPanel getScoreView() {
        if (scoreView == null) {
            scoreView = new ScoreRollPanel(this);
            scoreView.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    fireMouseEvent(e);
                }
            });
        }
        return scoreView;
    }

    /**
     * Does nothing when nothing is selected. Otherwise it transposes the selected item by i steps,
     * redraws it and refreshes the info line.
     */
    protected void shiftPitch(int i) {
        MusicElement selectedItem = this.scoreView.getSelectedItem();
        if (selectedItem == null) {
            return;
        }
        selectedItem.transpose(i);
        this.scoreView.repaint();
        showNoteInfo(selectedItem);
        // Listeners are told about the change through onElementDeselected with the edited item,
        // once per listener.
        for (ChunkListener l : listeners) {
            l.onElementDeselected(selectedItem);
        }
    }


    /**
     * Steps the selected item's velocity by i and keeps the result within the MIDI range 0 to 127.
     * It returns silently when nothing is selected.
     */
    protected void changeVelocity(int i) {
        MusicElement selectedItem = this.scoreView.getSelectedItem();
        if (selectedItem == null) {
            return;
        }
        // The volume plus the step is truncated to an int and then clamped. For example, 127 + 1
        // gives 128, which becomes 127, and 64 - 1 gives 63.
        selectedItem.setVelocity2(Math.max(0, Math.min(127, (int) (selectedItem.getVolume() + i))));
        this.scoreView.repaint();
        showNoteInfo(selectedItem);
        for (ChunkListener l : listeners) {
            l.onElementDeselected(selectedItem);
        }
    }


    /**
     * Sends onElementSelected to every listener in the order they were added.
     */
    protected void fireNoteEvent(Event2 selectedItem) {
        for (ChunkListener l : listeners) {
            l.onElementSelected(selectedItem);
        }
    }

    protected void fireMouseEvent(MouseEvent e) {
        for (ChunkListener l : listeners) {
            l.onMouse(e);
        }
    }

    /**
     * Tells listeners that a melody title panel was chosen. onEditorEvent is the only caller.
     */
    private void fireCommandEvent(MelodyTitlePanel melodyTitlePanel) {
        for (ChunkListener l : listeners) {
            l.onMelodySelected(melodyTitlePanel);
        }
    }

    /**
     * Builds one line of text for the info field. A null item gives an empty string.
     */
    public String describeNote(MusicElement note2) {
        if (note2 == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();

        // Only Note instances are labeled "note: ". Every other MusicElement, whatever its type,
        // is labeled "cluster: ".
        if (note2 instanceof Note) {
            sb.append("note: ");
        } else {
            sb.append("cluster: ");
        }
        // The mean pitch is shown raw and then as a name, after truncating it to an int MIDI pitch
        // for Note2.fromMidiPitch. The end position is start plus length. The value in brackets
        // labeled "ms" comes from toTicks(120), and the velocity is shown as an int.
        sb.append("pitch: " + note2.getMeanPitch() 
                + " (" + Note2.fromMidiPitch((int) note2.getMeanPitch()) + ")"
                + " " + note2.getStart()
                + "-" + (note2.getStart() + note2.getLength())
                + 
                " ("
                + note2.toTicks(120)
                + "ms)"
                + " vel: " + ((int) note2.getVolume()));
        return sb.toString();
    }

    private JButton playButton = null;

    /**
     * Created once. Each click calls play() rather than a method on the view, so a subclass that
     * overrides play also changes this button.
     */
    private JButton getPlayButton() {
        if (playButton == null) {
            playButton = new JButton();
            playButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Play24.png")));
            playButton.setToolTipText("Play melody");
            playButton.setPreferredSize(new Dimension(26, 26));
            playButton.setMaximumSize(new Dimension(26, 26));
            playButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    play();
                }
            });
        }
        return playButton;
    }

    /**
     * Stops any running playback on the view, then asks it to refresh its selection range.
     */
    public void play() {
        this.scoreView.stopPlayback();
        this.scoreView.refreshSelectionRange();
    }

    /**
     * Forwards to the view's pausePlayback with no checks of its own.
     */
    protected void pause() {
        this.scoreView.pausePlayback();
    }

    /**
     * The int is passed to the view as its gutter width.
     */
    public void setPosition(int x) {
        this.scoreView.setGutterWidth(x);
    }

    /**
     * The flag is passed to the view's loop-range setting.
     */
    public void setScoreEditable(boolean editable) {
        this.scoreView.setLoopRangeEnabled(editable);
    }

    /**
     * The tempo is the view's, and getTempo reads the same value back.
     */
    public void setTempo(int tempo) {
        this.scoreView.setTempo(tempo);
    }

    public int getTempo() {
        return this.scoreView.getTempo();
    }

    /**
     * Same call as the stop button and as the frame close handler in createWindow.
     */
    public void stop() {
        this.scoreView.stopPlayback();
    }

    private JButton stopButton = null;

    /**
     * Created once. Clicks go straight to the view's stopPlayback.
     */
    private JButton getStopButton() {
        if (stopButton == null) {
            stopButton = new JButton();
            stopButton.setMaximumSize(new Dimension(26, 26));
            stopButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Stop24.png")));
            stopButton.setToolTipText("Stop melody");
            stopButton.setPreferredSize(new Dimension(26, 26));
            stopButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    scoreView.stopPlayback();
                }
            });
        }
        return stopButton;
    }

    private JButton saveButton = null;

    /**
     * Created once. The click handler picks the score, asks for a file, confirms overwriting, and
     * chooses the output format from the file name's suffix.
     */
    private JButton getSaveButton() {
        if (saveButton == null) {
            saveButton = new JButton();
            saveButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Save24.png")));
            saveButton.setToolTipText("Save on disk, either .mid, .wav, mp3 or .mem (text file)");
            saveButton.setPreferredSize(new Dimension(26, 26));
            saveButton.setMaximumSize(new Dimension(26, 26));
            saveButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    Score2 score = scoreView.getScore();
                    // When chords are enabled, the display score is saved in place of the plain
                    // score. A null result from either source cancels the save.
                    if (scoreView.isChordEnabled()) {
                        score = scoreView.getDisplayScore();
                    }
                    if (score == null) {
                        return;
                    }
                    // A null result means the dialog was cancelled, and nothing is written.
                    File output = FileDialogs.showOpenFileDialog("melody", new File("."), null, "save melody", "save melody");
                    if (output == null) {
                        return;
                    }
                    // Only YES, or closing the dialog (which returns CLOSED_OPTION and falls to
                    // the default branch), goes on to overwrite the file. NO and CANCEL both end
                    // the save.
                    if (output.exists()) {
                        switch (JOptionPane.showConfirmDialog(null, "The file exists, overwrite?", "Existing file",
                                JOptionPane.YES_NO_CANCEL_OPTION)) {
                            case JOptionPane.CANCEL_OPTION:
                                return;
                            case JOptionPane.NO_OPTION:
                                return;
                            default:
                                break;
                        }
                    }
                    // If the name has no dot, lastIndexOf gives -1 and substring(0) returns the
                    // whole name, so "song" becomes the suffix "song" and the save falls through
                    // to the text format. Suffixes are compared without regard to case, so
                    // "tune.MID" is saved as MIDI.
                    int i = output.getName().lastIndexOf(".");
                    String suffix = output.getName().substring(i + 1);
                    if (suffix.equalsIgnoreCase("mid")) {
                        try {
                            // The MIDI file is written from the score's chord, using the view's
                            // player.
                            score.getChord().saveAsMidi(output, scoreView.getPlayer());
                        } catch (Exception e1) {
                            // Save failures are printed to the error stream and shown to the user.
                            e1.printStackTrace();
                            JOptionPane.showMessageDialog(MelodyPanel.this, "Could not save the melody: " + e1.getMessage(),
                                    "Save melody", JOptionPane.ERROR_MESSAGE);
                        }
                        return;
                    }
                    if (suffix.equalsIgnoreCase("wav")) {
                        try {
                            // WAV and MP3 are both rendered from an intermediate MIDI file named
                            // temp.mid in the current working directory. That file is deleted only
                            // after rendering returns normally.
                            File tempFile = new File("temp.mid");
                            score.getChord().saveAsMidi(tempFile, scoreView.getPlayer());
                            MidiRenderer.renderMidiFile(tempFile, output, null);
                            tempFile.delete();
                        } catch (Exception e1) {
                            // Failures in the WAV and MP3 branches are only printed to the error
                            // stream. The user sees no message, unlike in the MIDI branch.
                            e1.printStackTrace();
                        }
                        return;
                    }
                    if (suffix.equalsIgnoreCase("mp3")) {
                        try {
                            File tempFile = new File("temp.mid");
                            score.getChord().saveAsMidi(tempFile, scoreView.getPlayer());
                            MidiRenderer.midiFileToMp3(tempFile, output, null);
                            tempFile.delete();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        return;
                    }
                    // Any suffix other than mid, wav or mp3 is saved as text through the score's
                    // writeText, with false as its second argument.
                    score.writeText(output, false);
                }
            });
        }
        return saveButton;
    }


    /**
     * Changes only the label, not the score's title.
     */
    public void setTitle(String string) {
        getTitleLabel().setText(string);
        repaint();
    }

    private JButton scoreButton = null;
    JLabel titleLabel = null;
    /**
     * The label does three jobs: it shows the title, it opens a rename dialog on click, and
     * dragging across it makes the score wider or narrower.
     */
    private JLabel getTitleLabel() {
        if (titleLabel == null) {
            titleLabel = new JLabel();
            titleLabel.addMouseMotionListener(new MouseMotionAdapter() {

                // Each drag event passes the distance moved since the previous event, so dragX is
                // updated after every call. mousePressed sets its starting value.
                public void mouseDragged(MouseEvent e) {
                    resizeScoreWidth(e.getX() - dragX);
                    dragX = e.getX();
                }

            });
            titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 14));
            titleLabel.setText("Melody");
            titleLabel.setPreferredSize(new Dimension(90, 16));
            titleLabel.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // The dialog is filled in with the score's title, or with the label's text
                    // when there is no score.
                    String input = (String) JOptionPane.showInputDialog(MelodyPanel.this, "Melody title:",
                            "Customized Dialog", JOptionPane.PLAIN_MESSAGE, null, null,
                            getScore() == null ? titleLabel.getText() : getScore().getTitle());
                    // Cancelling returns null, and an empty entry is also ignored, so the label
                    // never ends up blank.
                    if (input == null) {
                        return;
                    }
                    if (input.isEmpty()) {
                        return;
                    }
                    // Only the label text changes here. The score's title stays as it was.
                    titleLabel.setText(input);
                }

                // Records where the drag starts, so the first mouseDragged event gets a delta
                // measured from the press.
                public void mousePressed(MouseEvent e) {
                    dragX = e.getX();
                }
            });
        }
        return titleLabel;
    }

    /**
     * Changes the view's width by four pixels for each pixel dragged and keeps the horizontal
     * scroll position at the same fraction of the total width.
     */
    protected void resizeScoreWidth(int i) {
        // Once the resized view is laid out, the scrollbar is moved back to the
        // same relative position.
        final JScrollBar scrollbar = scoreView.getScrollPane().getHorizontalScrollBar();
        // The old value and maximum are read before the resize, so their ratio can be applied to
        // the new maximum. For example, a value of 300 out of 1200 is 0.25, which becomes 400 if
        // the maximum grows to 1600.
        float max = scrollbar.getMaximum();
        float value = scrollbar.getValue();
        // The delta is multiplied by 4, so dragging 5 pixels to the left makes the view 20 pixels
        // narrower.
        int width = scoreView.getWidth() + i * 4;

        // The width never goes below 100 pixels. The height stays at the view's current height.
        scoreView.setPreferredSize(new Dimension(Math.max(100, width), scoreView
                .getHeight()));
        scoreView.scheduleRebuild();
        scoreView.revalidate();
        repaint();
        // The new maximum is known only after revalidate has been processed, so restoring the
        // position is queued behind that layout on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                scrollbar
                        .setValue((int) (value / max * (float) scrollbar.getMaximum()));
            }
        });
    }

    private JTextField infoField = null;

    /**
     * The field is read-only for the user and is filled by showNoteInfo and onEditorEvent. It is
     * public, so callers can change it directly.
     */
    public JTextField getInfoField() {
        if (infoField == null) {
            infoField = new JTextField();
            infoField.setText("");
            infoField.setEditable(false);
        }
        return infoField;
    }

    /**
     * Created once. A click does nothing while the view has no score.
     */
    private JButton getScoreButton() {
        if (scoreButton == null) {
            scoreButton = new JButton();
            scoreButton.setPreferredSize(new Dimension(26, 26));
            scoreButton.setMaximumSize(new Dimension(26, 26));
            scoreButton.setToolTipText("Displays score with JGuido");
            scoreButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Score24.png")));
            scoreButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (getScore() == null) {
                        return;
                    }
                    // Shows the score's chord as a score in its own window.
                    onUpdate(getScore().getChord());
                }
            });
        }
        return scoreButton;
    }

    /**
     * Opens a frame that shows the given melody, by way of PlaybackScorePanel.showInFrame. The
     * score button is the caller in this file.
     */
    public void onUpdate(Melody source) {
        PlaybackScorePanel.showInFrame(source);
    }

    private JButton expandButton = null;

    private JButton getExpandButton() {
        if (expandButton == null) {
            expandButton = new JButton();
            expandButton.setPreferredSize(new Dimension(26, 26));
            expandButton.setMaximumSize(new Dimension(26, 26));
            expandButton.setToolTipText("Open melody in new window");
            expandButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/expand24Ter.png")));
            expandButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openInNewWindow();
                }
            });
        }
        return expandButton;
    }


    /**
     * Opens the current selection in a new, independent panel. The selection is copied first, so
     * edits there do not reach this score. Nothing opens when there is no selection.
     */
    protected void openInNewWindow() {
        Score2 selection = scoreView.getSelection();
        if (selection == null) {
            return;
        }
        // The new panel shares this panel's player, and then receives the same labeler and
        // background. It starts with no ChunkListeners, so events in it are not reported to this
        // panel's listeners.
        MelodyPanel panel = new MelodyPanel(selection.copy11(), scoreView.getPlayer());
        panel.setModel(this.labeler);
        panel.setBackground(getScoreView().getBackground());
        JFrame window = panel.createWindow();
        // Disposing on close frees the copied panel. The close handler added by createWindow also
        // stops its playback.
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        window.setVisible(true);
    }

    /**
     * Makes this panel the content pane of a new 800x500 frame. The frame keeps JFrame's default
     * close behavior unless the caller changes it.
     */
    public JFrame createWindow() {
        JFrame window = new JFrame();
        window.setTitle("Melody Editor");
        window.setSize(800, 500);
        window.setContentPane(this);
        // Closing the frame stops the view's playback.
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                scoreView.stopPlayback();
            }
        });
        return window;
    }

    private JButton jpgButton = null;

    private JLabel tempoLabel = null;

    /**
     * Created once. A click asks for a file, adds a ".jpg" ending if needed, confirms overwriting,
     * then calls exportJpg.
     */
    private JButton getJpgButton() {
        if (jpgButton == null) {
            jpgButton = new JButton();
            jpgButton.setPreferredSize(new Dimension(26, 26));
            jpgButton.setMaximumSize(new Dimension(26, 26));
            jpgButton.setToolTipText("save as JPG file");
            jpgButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/JPG24blue.png")));
            jpgButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    File output = FileDialogs.showOpenFileDialog("jpg", new File("."), FileDialogs.jpgFilter(), "Save jpg image", "save JPG");
                    if (output == null) {
                        return;
                    }
                    // The check ignores case and only looks at the last three letters, so "view"
                    // becomes "view.jpg" while "view.JPG" is kept as it is.
                    if (!output.getName().toLowerCase().endsWith("jpg")) {
                        output = new File(output.getParentFile(), output.getName() + ".jpg");
                    }
                    // The overwrite prompt checks the final name, after the extension has been
                    // added. YES, or closing the dialog, lets the write go ahead.
                    if (output.exists()) {
                        switch (JOptionPane.showConfirmDialog(null, "The file exists, overwrite?", "Existing file",
                                JOptionPane.YES_NO_CANCEL_OPTION)) {
                            case JOptionPane.CANCEL_OPTION:
                                return;
                            case JOptionPane.NO_OPTION:
                                return;
                            default:
                                break;
                        }
                    }
                    exportJpg(output);
                }
            });
        }
        return jpgButton;
    }

    /**
     * Renders the view and writes it as JPEG. An IOException is shown to the user in a dialog, not
     * thrown.
     */
    protected void exportJpg(File output) {
        RenderedImage image = renderImage();
        try {
            ImageIO.write(image, "jpg", output);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Could not save the image: " + e.getMessage(),
                    "Save jpg image", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Paints the score view into an in-memory RGB image the size of the view, including any part
     * scrolled out of sight.
     */
    public RenderedImage renderImage() {
        int w = scoreView.getWidth();
        int h = scoreView.getHeight();
        // The size is taken from the view's current bounds. A view that has not been laid out,
        // with a width or height of 0, makes the BufferedImage constructor throw
        // IllegalArgumentException.
        BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = bi.createGraphics();
        g2.setClip(0, 0, w, h);
        // paint is called with a clip set to the full image, so the whole view is drawn rather
        // than only the visible part.
        scoreView.paint(g2);
        g2.dispose();
        return bi;
    }

    private JToggleButton pitchNamesButton = null;

    private JButton pauseButton = null;

    JButton loopButton = null;

    private JButton editButton = null;

    /**
     * Built on the first edit click and reused afterwards, so every later click shows the same
     * frame.
     */
    private JFrame editorWindow;

    /**
     * Each click flips the view's detail display through toggleDetails.
     */
    private JToggleButton getPitchNamesButton() {
        if (pitchNamesButton == null) {
            pitchNamesButton = new JToggleButton();
            pitchNamesButton.setPreferredSize(new Dimension(26, 26));
            pitchNamesButton.setMaximumSize(new Dimension(26, 26));
            pitchNamesButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/c2.png")));
            pitchNamesButton.setSelectedIcon(new ImageIcon(getClass().getResource("/MusES/images/c2_off.png")));
            pitchNamesButton.setToolTipText("Show/Hide pitch names");
            pitchNamesButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    scoreView.toggleDetails();
                }

            });
        }
        return pitchNamesButton;
    }

    private JToggleButton bordersButton = null;
    private JToggleButton colorsButton;
    private JToggleButton shadeButton;

    /**
     * Starts selected. Each click calls toggleFillNotes on the view, which setGridVisible also
     * controls, so the button's look can fall out of step with the view.
     */
    private JToggleButton getBordersButton() {
        if (bordersButton == null) {
            bordersButton = new JToggleButton();
            bordersButton.setSelected(true);
            bordersButton.setMaximumSize(new Dimension(26, 26));
            bordersButton.setToolTipText("Show/Hide borders");
            bordersButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/border_off.png")));
            bordersButton.setSelectedIcon(new ImageIcon(getClass().getResource("/MusES/images/border.png")));
            bordersButton.setPreferredSize(new Dimension(26, 26));
            bordersButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    scoreView.toggleFillNotes();
                }
            });
        }
        return bordersButton;
    }

    /**
     * Created once. A click calls pause(), so a subclass that overrides pause also changes this
     * button.
     */
    private JButton getPauseButton() {
        if (pauseButton == null) {
            pauseButton = new JButton();
            pauseButton.setMaximumSize(new Dimension(26, 26));
            pauseButton.setToolTipText("Pause melody");
            pauseButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Pause24.png")));
            pauseButton.setPreferredSize(new Dimension(26, 26));
            pauseButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    pause();
                }
            });

        }
        return pauseButton;
    }

    /**
     * Despite the button's name, each click flips the view's reverse-direction flag. The icon is
     * then chosen from the flag's new value, so icon and flag always match.
     */
    private JButton getLoopButton() {
        if (loopButton == null) {
            loopButton = new JButton();
            loopButton.setMaximumSize(new Dimension(26, 26));
            loopButton.setToolTipText("Loop on the melody");
            loopButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Loop24.png")));
            loopButton.setPreferredSize(new Dimension(26, 26));
            loopButton.addActionListener(new ActionListener() {

                private ImageIcon loopIcon;

                private ImageIcon loopSelectedIcon;

                public void actionPerformed(ActionEvent e) {
                    // The flag is read back after it is set, so the icon follows whatever the view
                    // actually stored.
                    scoreView.setReverseDirection(!scoreView.isReverseDirection());
                    if (scoreView.isReverseDirection()) {
                        loopButton.setIcon(getLoopSelectedIcon());
                    } else {
                        loopButton.setIcon(getLoopIcon());
                    }
                }

                // Each icon is loaded once and then reused by this listener for every later click.
                private ImageIcon getLoopIcon() {
                    if (loopIcon == null) {
                        loopIcon = new ImageIcon(getClass().getResource("/MusES/images/Loop24.png"));
                    }
                    return loopIcon;
                }

                private ImageIcon getLoopSelectedIcon() {
                    if (loopSelectedIcon == null) {
                        loopSelectedIcon = new ImageIcon(getClass().getResource("/MusES/images/LoopSelected24.png"));
                    }
                    return loopSelectedIcon;
                }

            });
        }
        return loopButton;
    }

    /**
     * Created once. A click does nothing when there is no score, and otherwise shows the editor
     * frame.
     */
    private JButton getEditButton() {
        if (editButton == null) {
            editButton = new JButton();
            editButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Edit24.png")));
            editButton.setToolTipText("Edit melody");
            editButton.setPreferredSize(new Dimension(26, 26));
            editButton.setMaximumSize(new Dimension(26, 26));
            editButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (getScore() == null) {
                        return;
                    }
                    getEditorWindow().setVisible(true);
                }
            });
        }
        return editButton;
    }

    /**
     * The palette is given this panel as its controller before its frame is created. The frame is
     * then cached, so only one editor window exists per panel.
     */
    final JFrame getEditorWindow() {
        if (editorWindow == null) {
            MelodyPalette pal = new MelodyPalette();
            pal.setController(this);
            editorWindow = pal.createFrame();
        }
        return editorWindow;
    }

    /**
     * Starts selected. Each click calls toggleBackground on the view.
     */
    private JToggleButton getColorsButton() {
        if (colorsButton == null) {
            colorsButton = new JToggleButton();
            colorsButton.setSelected(true);
            colorsButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/colors_off.png")));
            colorsButton.setSelectedIcon(new ImageIcon(getClass().getResource("/MusES/images/colors_on.png")));
            colorsButton.setToolTipText("Colored background");
            colorsButton.setPreferredSize(new Dimension(26, 26));
            colorsButton.setMaximumSize(new Dimension(26, 26));
            colorsButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    scoreView.toggleBackground();
                }
            });
        }
        return colorsButton;
    }

    /**
     * Starts selected. Each click calls toggleChordNames on the view.
     */
    private JToggleButton getShadeButton() {
        if (shadeButton == null) {
            shadeButton = new JToggleButton();
            shadeButton.setSelected(true);
            shadeButton.setMaximumSize(new Dimension(26, 26));
            shadeButton.setToolTipText("Shade notes");
            shadeButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/gradient_off.png")));
            shadeButton.setSelectedIcon(new ImageIcon(getClass().getResource("/MusES/images/gradient_on.png")));
            shadeButton.setPreferredSize(new Dimension(26, 26));
            shadeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    scoreView.toggleChordNames();
                }
            });

        }
        return shadeButton;
    }


    /**
     * Sets the selection on the view and repaints, without notifying listeners or updating the
     * info field.
     */
    public void selectNote(MusicElement item) {
        this.scoreView.setSelectedItem(item);
        repaint();
    }

    /**
     * Handles events from editor panels. A disabled panel ignores them.
     */
    public void onEditorEvent(BasePanel s) {
        if (!isEnabled()) {
            return;
        }
        // Every listener first receives the raw element, which may be null, before any type checks
        // are made.
        fireNoteEvent(s.getElement());
        // For note block and title panels with an element, the element is selected, focused, shown
        // in the info field and played. It must be a MusicElement, and for the second notification
        // also an Event2, or the casts throw ClassCastException.
        if ((s instanceof NoteBlockPanel || s instanceof MelodyTitlePanel)
                && s.getElement() != null) {
            MusicElement a = (MusicElement) s.getElement();
            scoreView.setSelectedItem(a);
            scoreView.requestFocus();
            scoreView.repaint();
            getInfoField().setText(describeNote(a));
            this.scoreView.playItem(a);
            // In this branch listeners receive onElementSelected a second time, with the same
            // element.
            fireNoteEvent((Event2) a);
        }
        // Title panels also raise onMelodySelected, after the selection notifications above.
        if (s instanceof MelodyTitlePanel) {
            fireCommandEvent((MelodyTitlePanel) s);
        }
    }

    /**
     * Sets the selection on the view from two int bounds and repaints.
     */
    public void setRange(int start, int end) {
        scoreView.setSelection(start, end);
        scoreView.repaint();
    }

    /**
     * Returns the view's current score, which is null before any score has been set.
     */
    public Phrase<MusicElement> getScore() {
        return scoreView.getScore();
    }

    /**
     * Hides or shows every direct child except the score area. The check skips the ScoreRollPanel
     * and any component that contains it, such as its scroll pane, so only the toolbar pane and
     * the info field are affected.
     */
    public void setControlsVisible(boolean b) {
        for (int i = 0; i < getComponentCount(); i++) {
            Component c = getComponent(i);
            // isDescendingFrom(scoreView, c) is true when c is an ancestor of the view, which is
            // what keeps the view's scroll pane visible.
            if (!(c instanceof ScoreRollPanel) && !SwingUtilities.isDescendingFrom(scoreView, c)) {
                c.setVisible(b);
            }
        }

    }


    /**
     * Only the toolbar and the score view are recolored. The color is not passed on to
     * JPanel.setBackground. The getters build those components if they do not exist yet.
     */
    @Override
    public void setBackground(Color bg) {
        getToolbar().setBackground(bg);
        getScoreView().setBackground(bg);
    }

    /**
     * The markers are passed to the view unchanged.
     */
    public void setHighlights(ColoredSpan[] markers) {
        scoreView.setHighlights(markers);
    }

    /**
     * Shows the tempo with two decimal places. It writes the same label that updateLength uses.
     */
    public void showTempo(float tempo) {
        tempoLabel.setText(TextUtil.formatFixed(tempo, 2));
    }

    /**
     * The boolean goes to the view's setFillNotes, the same setting the borders button toggles.
     */
    public void setGridVisible(boolean simplify) {
        scoreView.setFillNotes(simplify);
    }

    /**
     * Returns the view's current selection, which openInNewWindow treats as absent when null.
     */
    public Score2 getSelection() {
        return this.scoreView.getSelection();
    }

    public float getViewStart() {
        return scoreView.getViewStart();
    }

    public NoteLabeler getModel() {
        return labeler;
    }

    public void paintOverlay(Graphics g) {

    }

    private JToggleButton tempoButton;

    /**
     * Created once and selected from the start. Each click opens the tempo prompt, whatever the
     * toggle state is.
     */
    private JToggleButton getTempoButton() {
        if (tempoButton == null) {
            tempoButton = new JToggleButton();
            tempoButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    promptTempo();
                }
            });
            tempoButton.setToolTipText("set tempo");
            tempoButton.setSelected(true);
            tempoButton.setPreferredSize(new Dimension(26, 26));
            tempoButton.setMaximumSize(new Dimension(26, 26));
        }
        return tempoButton;
    }

    /**
     * Only a positive result is applied. Zero or a negative value leaves the tempo as it was.
     */
    protected void promptTempo() {
        // The dialog opens with the view's current tempo, and the result is read as soon as
        // setVisible returns.
        TempoDialog dialog = new TempoDialog(getTempo());
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
        int tempo = dialog.getResult();
        if (tempo > 0) {
            setTempo(tempo);
        }
    }

    /**
     * Asks the view to recompute its pitch range. The note names button calls this.
     */
    public void reset() {
        scoreView.updatePitchRange();
    }


    public void onTick(Event2 note, long tick) {

    }

    private JToggleButton noteNamesButton;

    /**
     * Despite its tooltip, each click calls reset, which recomputes the view's pitch range.
     */
    private JToggleButton getNoteNamesButton() {
        if (noteNamesButton == null) {
            noteNamesButton = new JToggleButton();
            noteNamesButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    reset();
                }
            });
            noteNamesButton.setToolTipText("Show/Hide pitch names");
            noteNamesButton.setPreferredSize(new Dimension(26, 26));
            noteNamesButton.setMaximumSize(new Dimension(26, 26));
        }
        return noteNamesButton;
    }

    /**
     * Shared by the title label's press and drag handlers. It holds the last x position seen
     * during a drag.
     */
    protected int dragX;

}
