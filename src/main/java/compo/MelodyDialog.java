/*
 * A picker that lists the compositor's melodies as small previews and hands back the one the user
 * clicks. The constructor builds a bar of filter radio buttons above a scroll pane. The scroll
 * pane is built lazily: it holds a column of cells, one for each melody that filterMelodies
 * returns, and each cell has play, stop and a like checkbox beside a MelodyPanel preview inside an
 * OverlayPane. Choosing a filter stops the previews, throws away the scroll pane and the list
 * panel, and rebuilds both for the new filter. A click on a preview stores it in selected and
 * hides the dialog, and showAndGetSelection returns that value; hiding through setVisible stops
 * every preview.
 */
package compo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import MusES.player.BasePlayer;
import seldevik.Melody;
import seldevik.MelodyPanel;
import seldevik.OverlayPane;

public class MelodyDialog extends JDialog implements MouseListener {

    /**
     * Holds the pane the user last clicked, which showAndGetSelection returns. Only mouseClicked
     * writes it and nothing clears it, so a later showing closed without a click returns the
     * earlier pick, or null if there never was one.
     */
    private JComponent selected;
    private JScrollPane scrollPane;
    private JPanel melodyPanel;
    /**
     * Supplies the melodies, the memory name, the like flags and the legato ratio. The constructor
     * assigns it before buildLayout because the filter bar and the melody cells already read it.
     */
    final Compositor compositor;
    // 0: all by note count, 1: most recent first, 2-4: thirds by note count, 5: liked ones
    private int filter = 1;
    /**
     * Holds every MelodyPanel now in the list, so that stopPanels can silence them; setFilter
     * stops them and clears this list before rebuilding.
     */
    private List<MelodyPanel> panels = new ArrayList<MelodyPanel>();
    private JPanel filterPanel;

    public MelodyDialog(JFrame owner, String title, boolean modal, Compositor compositor) {
        super(owner, title, modal);
        final Dimension dimension = new Dimension(810, 840);
        setSize(dimension);
        setPreferredSize(dimension);
        setLocationRelativeTo(owner);
        this.compositor = compositor;
        buildLayout();
    }

    /**
     * Wraps one melody in a 700 by 140 preview with its scroll bar and info hidden, converting the
     * melody to chords with the compositor's maximum legato ratio. The compositor doubles as the
     * panel's player, so it must also be a BasePlayer or the cast throws ClassCastException.
     */
    private OverlayPane createMelodyPanel(Melody m) {
        final MelodyPanel melodyPanel = new MelodyPanel();
        melodyPanel.setPlayer((BasePlayer) compositor);
        melodyPanel.setMelody(m.toChords(compositor.getMaxLegatoRatio()));
        melodyPanel.setScrollBarVisible(false);
        melodyPanel.setInfoVisible(false);
        melodyPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        final OverlayPane overlayPane = new OverlayPane(melodyPanel, 700, 140);
        return overlayPane;
    }

    /**
     * When the dialog is modal, setVisible(true) blocks until something hides it, so the value
     * returned is the pane just clicked. A non-modal dialog returns at once with the previous
     * selection.
     */
    public JComponent showAndGetSelection() {
        setVisible(true);
        return selected;
    }

    /**
     * Row 0 holds the filter bar with no weight, so it keeps its preferred height, and row 1 gives
     * the scroll pane all the extra space. setFilter repeats the row 1 constraints, so the two
     * must stay in step.
     */
    private void buildLayout() {
        final JPanel filterGetPanel = getFilterPanel();
        getContentPane().setLayout(new GridBagLayout());
        final GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        getContentPane().add(filterGetPanel, gridBagConstraints1);
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.weighty = 1.0d;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(getScrollPane(), gridBagConstraints);
    }

    /**
     * Asking for the scroll pane also builds the melody list through getMelodyPanel. setFilter
     * nulls this field so that the next call builds a fresh pane for the new filter.
     */
    public JScrollPane getScrollPane() {
        if (scrollPane == null) {
            scrollPane = new JScrollPane(getMelodyPanel());
        }
        return scrollPane;
    }

    public JPanel getMelodyPanel() {
        if (melodyPanel == null) {
            melodyPanel = new JPanel();
            melodyPanel.setLayout(new GridBagLayout());
            // The field must be assigned before this call, because addMelodyPanels adds each cell
            // to the melodyPanel field rather than to a local.
            addMelodyPanels(filter);
        }
        return melodyPanel;
    }

    /**
     * The panel is built once and cached, so the label keeps the memory name read at that moment.
     * Each button calls setFilter with its own code, and the shared ButtonGroup keeps one of them
     * selected.
     */
    private JPanel getFilterPanel() {
        if (filterPanel == null) {
            final ButtonGroup group = new ButtonGroup();
            filterPanel = new JPanel();
            filterPanel.setBorder(BorderFactory.createTitledBorder(null, "filters", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
            final JRadioButton allButton = new JRadioButton(
                "All " + compositor.getMemory().getName() + " melodies (by nb of notes)", true);
            allButton.addActionListener(new ActionListener() {

                public void actionPerformed(final ActionEvent e) {
                    MelodyDialog.this.setFilter(0);
                }
            });
            final JRadioButton curveOneButton = new JRadioButton("few notes");
            curveOneButton.addActionListener(new ActionListener() {

                public void actionPerformed(final ActionEvent e) {
                    MelodyDialog.this.setFilter(2);
                }
            });
            final JRadioButton not2Button = new JRadioButton("not too many notes");
            not2Button.addActionListener(new ActionListener() {

                public void actionPerformed(final ActionEvent e) {
                    MelodyDialog.this.setFilter(3);
                }
            });
            final JRadioButton curveTwoButton = new JRadioButton("many notes");
            curveTwoButton.addActionListener(new ActionListener() {

                public void actionPerformed(final ActionEvent e) {
                    MelodyDialog.this.setFilter(4);
                }
            });
            final JRadioButton allRecButton = new JRadioButton("All melodies (most recent first)");
            allRecButton.addActionListener(new ActionListener() {

                public void actionPerformed(final ActionEvent e) {
                    MelodyDialog.this.setFilter(1);
                }
            });
            // The display order differs from the filter codes: most recent (1), all by count (0),
            // the three thirds (2, 3, 4), then liked (5).
            filterPanel.add(allRecButton);
            filterPanel.add(allButton);
            filterPanel.add(curveOneButton);
            filterPanel.add(not2Button);
            filterPanel.add(curveTwoButton);
            final JRadioButton likedButton = new JRadioButton("liked ones");
            likedButton.addActionListener(new ActionListener() {

                public void actionPerformed(final ActionEvent e) {
                    MelodyDialog.this.setFilter(5);
                }
            });
            filterPanel.add(likedButton);
            group.add(allRecButton);
            group.add(allButton);
            group.add(curveOneButton);
            group.add(not2Button);
            group.add(curveTwoButton);
            group.add(likedButton);
            // allButton starts out selected, but the switch then selects the button for the
            // current filter (1 by default) and the group drops allButton. A filter outside 0 to 5
            // leaves allButton selected.
            switch (filter) {
                case 0 :
                    allButton.setSelected(true);
                    break;
                case 1 :
                    allRecButton.setSelected(true);
                    break;
                case 2 :
                    curveOneButton.setSelected(true);
                    break;
                case 3 :
                    not2Button.setSelected(true);
                    break;
                case 4 :
                    curveTwoButton.setSelected(true);
                    break;
                case 5 :
                    likedButton.setSelected(true);
                    break;
            }
        }
        return filterPanel;
    }

    /**
     * Adds one row per melody, with row index i, in the order filterMelodies returns them; with no
     * melodies the panel stays empty.
     */
    private void addMelodyPanels(int filter) {
        final List<Melody> filtered = filterMelodies(filter);
        for (int i = 0; i < filtered.size(); i++) {
            final Melody m = filtered.get(i);
            final OverlayPane overlayPane = createMelodyPanel(m);
            final MelodyPanel melodyPanel2 = (MelodyPanel) overlayPane.getContent();
            // Recorded here so that stopPanels can stop this preview later.
            panels.add(melodyPanel2);
            final JPanel cell = new JPanel();
            final JPanel indicatorPanel = new JPanel();
            indicatorPanel.setLayout(new GridBagLayout());
            final JButton playButton = new JButton();
            // Play and stop act only on this row's preview, which the listeners capture as
            // melodyPanel2.
            playButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Play24.png")));
            playButton.setPreferredSize(new Dimension(24, 24));
            playButton.addActionListener(new ActionListener() {

                public void actionPerformed(final ActionEvent e) {
                    melodyPanel2.play();
                }
            });
            final GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            indicatorPanel.add(playButton, gridBagConstraints);
            final JButton stopButton = new JButton();
            stopButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Stop24.png")));
            stopButton.setPreferredSize(new Dimension(24, 24));
            stopButton.addActionListener(new ActionListener() {

                public void actionPerformed(final ActionEvent e) {
                    melodyPanel2.stop();
                }
            });
            final GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 1;
            gridBagConstraints1.gridy = 0;
            indicatorPanel.add(stopButton, gridBagConstraints1);
            final JCheckBox yesNoButton = new JCheckBox();
            // The checkbox shows the flag as it stood when the row was built. Each click toggles
            // the compositor's flag for this melody, and the liked filter reads those flags the
            // next time the list is rebuilt.
            yesNoButton.setSelected(compositor.isFlagged(m));
            yesNoButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/idontlike-icon.png")));
            yesNoButton.setSelectedIcon(new ImageIcon(getClass().getResource("/Miror/images/ilike-icon.png")));
            yesNoButton.setPreferredSize(new Dimension(28, 28));
            yesNoButton.addActionListener(new ActionListener() {

                public void actionPerformed(final ActionEvent e) {
                    compositor.toggleFlag(m);
                }
            });
            final GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 0;
            gridBagConstraints11.gridy = 1;
            gridBagConstraints11.gridwidth = 1;
            gridBagConstraints11.fill = GridBagConstraints.BOTH;
            indicatorPanel.add(yesNoButton, gridBagConstraints11);
            indicatorPanel.setPreferredSize(new Dimension(60, 60));
            cell.add(indicatorPanel);
            // Only the OverlayPane gets the click listener, so clicks on the play, stop and like
            // controls beside it do not select the melody.
            overlayPane.addMouseListener(this);
            final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            // Cells stack downward, one GridBagLayout row per melody.
            gridBagConstraints2.gridy = i;
            cell.add(overlayPane);
            melodyPanel.add(cell, gridBagConstraints2);
        }
    }

    /**
     * Copies the compositor's phrase list; filter 1 returns the copy reversed, otherwise the
     * copy is sorted by ascending note count, then sliced according to filter.
     */
    private List<Melody> filterMelodies(int filter) {
        // Working on a copy keeps the compositor's list untouched by the reverse, the sort and the
        // subList views returned below.
        final List<Melody> result = new ArrayList<Melody>(compositor.getPhrases());
        if (filter == 1) {
            Collections.reverse(result);
            return result;
        }
        // Collections.sort is stable, so melodies with equal note counts keep their list order.
        Collections.sort(result, new Comparator<Melody>() {
            public int compare(Melody m1, Melody m2) {
                return new Integer(m1.noteCount()).compareTo(new Integer(m2.noteCount()));
            }
        });
        if (filter == 0) {
            return result;
        }
        if (filter == 1) {
            Collections.reverse(result);
            return result;
        }
        // The thirds use integer division. With n = 10, "few" gets indices 0 to 2, the middle gets
        // 3 to 5 and "many" gets 6 to 9; with n = 2 the first third is empty and the other two get
        // one melody each.
        final int n = result.size();
        if (this.filter == 2) {
            return result.subList(0, 1 * (n / 3));
        } else if (this.filter == 3) {
            return result.subList(1 * (n / 3), n * 2 / 3);
        } else if (this.filter == 4) {
            return result.subList(n * 2 / 3, n);
        } else if (this.filter == 5) {
            // Liked melodies keep the ascending note-count order of the sorted copy.
            final ArrayList<Melody> liked = new ArrayList<Melody>();
            for (final Melody melody : result) {
                if (compositor.isFlagged(melody)) {
                    liked.add(melody);
                }
            }
            return liked;
        }
        // Any other code falls through to the whole sorted list.
        return result;
    }

    final void setFilter(int i) {
        this.filter = i;
        // Previews are stopped before the list is cleared, because clearing first would drop the
        // only references needed to stop them.
        remove(getScrollPane());
        stopPanels();
        panels.clear();
        // Nulling both fields makes getScrollPane build a new scroll pane and list panel that read
        // the new filter.
        scrollPane = null;
        melodyPanel = null;
        // These are the same constraints as row 1 in buildLayout.
        final GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        getContentPane().add(getScrollPane(), gridBagConstraints);
        // The layout is redone and repainted so the new component appears while the dialog is
        // showing.
        invalidate();
        validate();
        repaint();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A JButton source is ignored, and any other source becomes the selection. Hiding the
        // dialog then releases showAndGetSelection and stops playback.
        final JComponent panel = (JComponent) e.getSource();
        if (panel instanceof JButton) {
            return;
        }
        selected = panel;
        setVisible(false);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Stops every preview recorded in panels.
     */
    private void stopPanels() {
        for (MelodyPanel each : panels) {
            each.stop();
        }
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (!b) {
            stopPanels();
        }
    }
}
