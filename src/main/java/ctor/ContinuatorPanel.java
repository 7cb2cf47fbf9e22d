/*
 * Builds the Swing control panel for a continuator: an input melody view, an output melody view, a
 * header with memory clear, edit, save and load buttons, and an options block with learn,
 * transpose, phrase-threshold, legato and keep-last settings plus novelty and connectedness
 * meters. Each control is made lazily by its getter, and initComponents reaches all of them
 * through the container getters; setContinuator must run afterwards, because it fills views that
 * only exist once those getters have run. Step-button handlers read a value from the continuator,
 * change it, show it in a read-only text field and write it back. A note-on starts a polling
 * thread that redraws held notes every 100 ms until the notes are flushed; the flush stops that
 * thread, shows the whole melody and recomputes the meters, while memory changes redraw the memory
 * counts label.
 */
package ctor;

import MusES.player.AbstractInteractor;
import MusES.player.BasePlayer;
import MusES.player.PlayerListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import seldevik.ChunkListener;
import seldevik.Event2;
import seldevik.InteractorPanel;
import seldevik.Melody;
import seldevik.MelodyPanel;
import seldevik.MelodyTitlePanel;
import seldevik.MelodyView;
import seldevik.ModelListener;
import seldevik.Phrase;
import seldevik.PhraseSelector;
import seldevik.TreeNode;
import seldevik.VariableOrderModel;

public class ContinuatorPanel extends InteractorPanel implements PlayerListener, ModelListener, ChunkListener {

    private static DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");


    /**
     * Acts as the stop flag for the polling loop: the thread keeps running only while this field
     * still refers to it, so setting it to null or to a new thread ends the old loop.
     */
    Thread pollThread;
    /**
     * Set only by setContinuator; the button, slider and listener code reads it directly, so with
     * the no-argument constructor it stays null until setContinuator is called.
     */
    AbstractContinuator continuator;
    private JCheckBox polyCheckBox = null;
    private JButton clearButton = null;
    private JLabel phraseThresholdLabel = null;
    private JButton decreaseButton = null;
    JTextField msField = null;
    private JButton increaseButton = null;
    JCheckBox learnCheckBox = null;
    private JPanel thresholdPanel = null;
    MelodyPanel inputPanel = null;
    private JLabel legatoLabel = null;
    private JPanel legatoPanel = null;
    private JButton legatoDecButton = null;
    private JButton legatoIncButton = null;
    JTextField legatoField = null;
    /**
     * Formats the legato ratio with at most two fraction digits in the default locale, so a float
     * such as 0.25 shown after a step does not show its rounding noise.
     */
    DecimalFormat ratioFormat;
    private JButton editButton = null;
    private JButton saveButton = null;
    private JButton openButton = null;
    private JPanel optionsPanel = null;
    private JPanel headerPanel = null;
    /**
     * Created inside getHeaderPanel and rewritten by onChanged with the memory's sequence and
     * event counts.
     */
    JLabel memoryLabel = null;
    MelodyView outputPanel = null;
    JCheckBox transposeCheckBox = null;
    private JButton plusPlusButton = null;
    private JButton minusMinusButton = null;
    private JPanel inputLabelPanel = null;
    private JLabel inputLabel = null;
    private ButtonGroup buttonGroup1 = null;
    private ButtonGroup buttonGroup2 = null;
    JCheckBox keepLastCheckBox = null;
    /**
     * Enabled and disabled together with the keep-last count controls, both by the keep-last
     * checkbox and by setEnabled.
     */
    JLabel differentLabel = null;
    private JPanel countPanel = null;
    private JButton keepLastMinusButton = null;
    private JButton keepLastPlusButton = null;
    private JTextField keepLastField = null;
    private JSlider noveltySlider;
    private JSlider connectednessSlider;
    /**
     * Latest value read from TreeNode.getNodeCount in updateMeters.
     */
    private int nodeCount;
    /**
     * Node count seen at the previous flush; it starts at 0, so the first flush treats the whole
     * node count as new.
     */
    private int lastTime;




    /**
     * Builds the layout only; continuator stays null, so setContinuator has to be called before
     * any handler or setEnabled is used.
     */
    public ContinuatorPanel() {
        super();
        initComponents();
    }

    /**
     * Order matters: initComponents creates msField, inputPanel and outputPanel, which
     * setContinuator then writes to, so swapping the two calls would dereference null fields.
     */
    public ContinuatorPanel(AbstractContinuator continuator) {
        super(continuator);
        initComponents();
        setContinuator(continuator);
    }

    /**
     * Lays out column 0 top to bottom as the input caption (row 0), options (row 1), memory header
     * (row 2) and input melody view (row 3), with the output melody view beside the input view in
     * column 1, row 3; only the two melody views get weight, so they take all extra space.
     */
    private void initComponents() {


        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 1;
        gridBagConstraints12.gridy = 2;
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.fill = GridBagConstraints.BOTH;
        gridBagConstraints15.gridy = 0;
        gridBagConstraints15.gridx = 0;
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 3;
        gridBagConstraints7.fill = GridBagConstraints.BOTH;
        gridBagConstraints7.weighty = 1.0D;
        gridBagConstraints7.weightx = 1.0D;
        GridBagConstraints gridBagConstraints121 = new GridBagConstraints();
        gridBagConstraints121.gridx = 1;
        gridBagConstraints121.gridy = 3;
        gridBagConstraints121.fill = GridBagConstraints.BOTH;
        gridBagConstraints121.weighty = 1.0D;
        gridBagConstraints121.weightx = 1.0D;
        GridBagConstraints memoryConstraints = new GridBagConstraints();
        memoryConstraints.gridx = 0;
        memoryConstraints.gridy = 2;
        memoryConstraints.fill = GridBagConstraints.BOTH;
        GridBagConstraints optionsConstraints = new GridBagConstraints();
        optionsConstraints.gridx = 0;
        optionsConstraints.gridy = 1;
        optionsConstraints.weighty = 0.0;
        optionsConstraints.fill = GridBagConstraints.BOTH;
        // ratioFormat and both labels have to exist before getOptionsPanel runs, because the
        // legato handlers use ratioFormat and the options panel adds the labels directly, and
        // Container.add rejects a null component.
        ratioFormat = new DecimalFormat();
        ratioFormat.setMaximumFractionDigits(2);
        legatoLabel = new JLabel();
        legatoLabel.setText("max legato ratio");
        legatoLabel.setFont(new Font("Dialog", Font.BOLD, 10));
        legatoLabel.setToolTipText("maximum legato ratio for segmenting input phrases in clusters (in polyphonic mode)");
        phraseThresholdLabel = new JLabel();
        phraseThresholdLabel.setText("phrase threshold");
        phraseThresholdLabel.setFont(new Font("Dialog", Font.BOLD, 10));
        phraseThresholdLabel.setToolTipText("time threshold to determine when a phrase is finished");
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(901, 450));
        this.setPreferredSize(new Dimension(901, 450));
        this.add(getInputPanel(), gridBagConstraints7);
        this.add(getOptionsPanel(), optionsConstraints);
        this.add(getHeaderPanel(), memoryConstraints);
        this.add(getOutputPanel(), gridBagConstraints121);
        this.add(getInputLabelPanel(), gridBagConstraints15);
    }

    /**
     * Registers this panel on both the continuator's memory and the continuator itself, then
     * copies only the hold time and the learn flag into the controls; legato, transpose and
     * keep-last keep the values they were built with.
     */
    protected void setContinuator(AbstractContinuator continuator) {
        this.continuator = continuator;
        continuator.getMemory().addListener(this);
        this.continuator.addListener(this);


        // Replaces the "400ms" placeholder with the continuator's real hold time, in the same
        // "Nms" form the step buttons write.
        msField.setText("" + this.continuator.getHoldTime() + "ms");
        getLearnCheckBox().setSelected(this.continuator.isLearnInput());
        inputPanel.setTitle("Input melody");
        // Both melody views get the continuator as their player, so the cast requires the concrete
        // continuator to be a BasePlayer.
        inputPanel.setPlayer((BasePlayer) this.continuator);
        inputPanel.setEmptyMessage("");

        outputPanel.setTitle("Output melody");
        outputPanel.setPlayer((BasePlayer) this.continuator);
        outputPanel.setEmptyMessage("");

        // Fills the memory label right away rather than waiting for the first memory change.
        onChanged();
    }

    /**
     * The box is built disabled and selected, and setEnabled disables it again after every enable
     * pass, so polyphonic mode always shows as on and can't be toggled.
     */
    private JCheckBox getPolyCheckBox() {
        if (polyCheckBox == null) {
            polyCheckBox = new JCheckBox();
            polyCheckBox.setText("poly");
            polyCheckBox.setToolTipText("polyphonic or mono mode");
            polyCheckBox.setFont(new Font("Dialog", Font.BOLD, 10));
            polyCheckBox.setEnabled(false);
            polyCheckBox.setSelected(true);
            polyCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                }
            });
        }
        return polyCheckBox;
    }

    /**
     * Unlike the other handlers, clearing checks continuator for null first; it also blanks both
     * views' empty messages, which removes a "no continuation!" notice set by onObjectParameter.
     */
    private JButton getClearButton() {
        if (clearButton == null) {
            clearButton = new JButton();
            clearButton.setPreferredSize(new Dimension(24, 24));
            clearButton.setToolTipText("clear memory");
            clearButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/Delete24.png")));
            clearButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (continuator != null) {
                        continuator.reset2();
                    }
                    inputPanel.setEmptyMessage("");
                    outputPanel.setEmptyMessage("");
                }
            });
        }
        return clearButton;
    }

    /**
     * Steps the hold time down by 1 ms and refuses at 1 or below, so this button alone never takes
     * it under 1; for example 2 becomes 1 and a further click leaves it at 1.
     */
    private JButton getDecreaseButton() {
        if (decreaseButton == null) {
            decreaseButton = new JButton();
            decreaseButton.setPreferredSize(new Dimension(20, 20));
            decreaseButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/minus-8.png")));
            decreaseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int x = continuator.getHoldTime();
                    if (x <= 1) {
                        return;
                    }
                    x--;
                    msField.setText("" + x + "ms");
                    continuator.setHoldTime(x);
                }
            });
        }
        return decreaseButton;
    }

    private JTextField getMsField() {
        if (msField == null) {
            msField = new JTextField();
            msField.setText("400ms");
            msField.setEditable(false);
            msField.setPreferredSize(new Dimension(50, 20));
        }
        return msField;
    }

    /**
     * Steps the hold time up by 1 ms with no upper bound; the field text is updated before the
     * continuator is told.
     */
    private JButton getIncreaseButton() {
        if (increaseButton == null) {
            increaseButton = new JButton();
            increaseButton.setPreferredSize(new Dimension(20, 20));
            increaseButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/plus-8.png")));
            increaseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int x = continuator.getHoldTime();
                    x++;
                    msField.setText("" + x + "ms");
                    continuator.setHoldTime(x);
                }
            });
        }
        return increaseButton;
    }

    /**
     * Starts selected, but setContinuator overwrites that with the continuator's own learn flag;
     * each click writes the box's new state straight back.
     */
    private JCheckBox getLearnCheckBox() {
        if (learnCheckBox == null) {
            learnCheckBox = new JCheckBox();
            learnCheckBox.setText("learn input");
            learnCheckBox.setToolTipText("learns midi input and adds it to memory");
            learnCheckBox.setFont(new Font("Dialog", Font.BOLD, 10));
            learnCheckBox.setSelected(true);
            learnCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    continuator.setLearnInput(learnCheckBox.isSelected());
                }
            });
        }
        return learnCheckBox;
    }

    /**
     * Places the controls by gridx as minus-minus (0), minus (1), hold-time field (3), plus (4),
     * plus-plus (5); only the field has horizontal weight, so it absorbs the extra width.
     */
    private JPanel getThresholdPanel() {
        if (thresholdPanel == null) {
            GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.gridx = 0;
            gridBagConstraints10.gridy = 0;
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            gridBagConstraints9.gridx = 5;
            gridBagConstraints9.gridy = 0;
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
            gridBagConstraints2.gridy = 0;
            gridBagConstraints2.weightx = 1.0D;
            gridBagConstraints2.gridx = 3;
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            gridBagConstraints1.gridx = 4;
            gridBagConstraints1.gridy = 0;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = -1;
            thresholdPanel = new JPanel();
            thresholdPanel.setLayout(new GridBagLayout());
            thresholdPanel.add(getDecreaseButton(), gridBagConstraints);
            thresholdPanel.add(getIncreaseButton(), gridBagConstraints1);
            thresholdPanel.add(getMsField(), gridBagConstraints2);
            thresholdPanel.add(getPlusPlusButton(), gridBagConstraints9);
            thresholdPanel.add(getMinusMinusButton(), gridBagConstraints10);
        }
        return thresholdPanel;
    }

    /**
     * The input view shows live held notes from the polling thread and the flushed melody from
     * onNotesFlushed.
     */
    private MelodyPanel getInputPanel() {
        if (inputPanel == null) {
            inputPanel = new MelodyPanel();
            inputPanel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
            inputPanel.setPreferredSize(new Dimension(300, 50));
        }
        return inputPanel;
    }

    /**
     * Lays out minus, field and plus at gridx 0, 1 and 2; the field fills and takes the extra
     * width.
     */
    private JPanel getLegatoPanel() {
        if (legatoPanel == null) {
            GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
            gridBagConstraints18.fill = GridBagConstraints.BOTH;
            gridBagConstraints18.gridy = 0;
            gridBagConstraints18.weightx = 1.0D;
            gridBagConstraints18.anchor = GridBagConstraints.EAST;
            gridBagConstraints18.gridwidth = 1;
            gridBagConstraints18.gridx = 1;
            GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
            gridBagConstraints17.gridx = 2;
            gridBagConstraints17.gridy = 0;
            GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
            gridBagConstraints16.gridx = 0;
            gridBagConstraints16.gridy = -1;
            legatoPanel = new JPanel();
            legatoPanel.setLayout(new GridBagLayout());
            legatoPanel.add(getLegatoDecButton(), gridBagConstraints16);
            legatoPanel.add(getLegatoIncButton(), gridBagConstraints17);
            legatoPanel.add(getLegatoField(), gridBagConstraints18);
        }
        return legatoPanel;
    }

    /**
     * Lowers the legato ratio by 0.05; the guard is tested before the step, so only a ratio
     * already at or under 0 is refused. With the default 0.3 one click gives 0.25, shown as
     * "0.25".
     */
    private JButton getLegatoDecButton() {
        if (legatoDecButton == null) {
            legatoDecButton = new JButton();
            legatoDecButton.setPreferredSize(new Dimension(20, 20));
            legatoDecButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/minus-8.png")));
            legatoDecButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    float ratio = continuator.getMaxLegatoRatio();

                    if (ratio <= 0) {
                        return;
                    }

                    ratio -= 0.05f;

                    legatoField.setText("" + ratioFormat.format(ratio));
                    continuator.setMaxLegatoRatio(ratio);
                    inputPanel.seekTo(ratio);
                  

                }
            });
        }
        return legatoDecButton;
    }

    /**
     * Raises the legato ratio by 0.05 and refuses once it is at 1 or above; the check comes before
     * the step, so 0.98 still moves to 1.03.
     */
    private JButton getLegatoIncButton() {
        if (legatoIncButton == null) {
            legatoIncButton = new JButton();
            legatoIncButton.setPreferredSize(new Dimension(20, 20));
            legatoIncButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/plus-8.png")));
            legatoIncButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    float ratio = continuator.getMaxLegatoRatio();

                    if (ratio >= 1) {
                        return;
                    }

                    ratio += 0.05f;

                    legatoField.setText("" + ratioFormat.format(ratio));
                    continuator.setMaxLegatoRatio(ratio);
                    inputPanel.seekTo(ratio);
                }
            });
        }
        return legatoIncButton;
    }

    /**
     * Read-only, with ".3" as its starting text; only the two legato step handlers change it.
     */
    private JTextField getLegatoField() {
        if (legatoField == null) {
            legatoField = new JTextField();
            legatoField.setPreferredSize(new Dimension(50, 20));
            legatoField.setEditable(false);
            legatoField.setText(".3");
        }
        return legatoField;
    }

    /**
     * Each click builds and shows a new MemoryEditor window on the current continuator.
     */
    private JButton getEditButton() {
        if (editButton == null) {
            editButton = new JButton();
            editButton.setPreferredSize(new Dimension(24, 24));
            editButton.setToolTipText("edit memory");
            editButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/Edit24.png")));
            editButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    new MemoryEditor(continuator).getWindow().setVisible(true);
                }
            });
        }
        return editButton;
    }

    /**
     * Saving is handed entirely to the continuator's own save dialog.
     */
    private JButton getSaveButton() {
        if (saveButton == null) {
            saveButton = new JButton();
            saveButton.setPreferredSize(new Dimension(24, 24));
            saveButton.setToolTipText("save memory to file");
            saveButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/Save24.png")));
            saveButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    continuator.showSaveDialog();
                }
            });
        }
        return saveButton;
    }

    /**
     * Loading is handed entirely to the continuator's own load dialog.
     */
    private JButton getOpenButton() {
        if (openButton == null) {
            openButton = new JButton();
            openButton.setPreferredSize(new Dimension(24, 24));
            openButton.setToolTipText("load memory from file");
            openButton.setIcon(new ImageIcon(getClass().getResource("/Miror/images/Open24.png")));
            openButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    continuator.showLoadDialog();
                }
            });
        }
        return openButton;
    }

    /**
     * Grid layout: rows 0 and 1 hold the novelty and connectedness meters across all three
     * columns; row 2 the learn, poly and transpose boxes; row 3 the phrase threshold; row 4 the
     * legato ratio; row 5 the keep-last box, its count controls and the "different melodies"
     * label.
     */
    private JPanel getOptionsPanel() {
        if (optionsPanel == null) {
            GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
            gridBagConstraints31.gridx = 1;
            gridBagConstraints31.fill = GridBagConstraints.BOTH;
            gridBagConstraints31.gridy = 5;
            GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
            gridBagConstraints30.gridx = 2;
            gridBagConstraints30.gridy = 5;
            // differentLabel is created here, so it exists only once the options panel has been
            // built, which initComponents does before any handler or setEnabled can use it.
            differentLabel = new JLabel();
            differentLabel.setText("different melodies");
            differentLabel.setFont(new Font("Dialog", Font.BOLD, 10));
            GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
            gridBagConstraints29.gridx = 0;
            gridBagConstraints29.gridy = 5;
            GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
            gridBagConstraints28.gridx = 2;
            gridBagConstraints28.gridy = 2;
            GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
            gridBagConstraints26.gridx = 1;
            gridBagConstraints26.fill = GridBagConstraints.BOTH;
            gridBagConstraints26.gridy = 4;
            GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
            gridBagConstraints16.gridx = 0;
            gridBagConstraints16.gridy = 4;
            GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
            gridBagConstraints15.gridx = 1;
            gridBagConstraints15.fill = GridBagConstraints.BOTH;
            gridBagConstraints15.gridy = 3;
            GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
            gridBagConstraints14.gridx = 0;
            gridBagConstraints14.gridy = 3;
            GridBagConstraints gridBagConstraints14a = new GridBagConstraints();
            gridBagConstraints14a.gridx = 1;
            gridBagConstraints14a.gridy = 2;
            GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
            gridBagConstraints13.gridx = 0;
            gridBagConstraints13.gridy = 2;
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            gridBagConstraints11.gridx = 0;
            gridBagConstraints11.gridwidth = 3;
            gridBagConstraints11.fill = GridBagConstraints.BOTH;
            gridBagConstraints11.gridy = 0;
            GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
            gridBagConstraints20.gridx = 0;
            gridBagConstraints20.gridwidth = 3;
            gridBagConstraints20.fill = GridBagConstraints.BOTH;
            gridBagConstraints20.gridy = 1;

            optionsPanel = new JPanel();
            optionsPanel.setLayout(new GridBagLayout());
            optionsPanel.setBorder(BorderFactory.createLineBorder(Color.red, 1));
            optionsPanel.setPreferredSize(new Dimension(300, 110));
            optionsPanel.add(getLearnCheckBox(), gridBagConstraints13);
            optionsPanel.add(getPolyCheckBox(), gridBagConstraints14a);
            optionsPanel.add(phraseThresholdLabel, gridBagConstraints14);
            optionsPanel.add(getThresholdPanel(), gridBagConstraints15);
            optionsPanel.add(legatoLabel, gridBagConstraints16);
            optionsPanel.add(getLegatoPanel(), gridBagConstraints26);
            optionsPanel.add(getTransposeCheckBox(), gridBagConstraints28);
            optionsPanel.add(getKeepLastCheckBox(), gridBagConstraints29);
            optionsPanel.add(differentLabel, gridBagConstraints30);
            optionsPanel.add(getCountPanel(), gridBagConstraints31);
            optionsPanel.add(getNoveltySlider(), gridBagConstraints11);
            optionsPanel.add(getConnectednessSlider(), gridBagConstraints20);
        }
        return optionsPanel;
    }

    /**
     * The memory label spans columns 0 and 1, then clear, edit, save and open sit in columns 2 to
     * 5; edit is added after save but uses column 3, so it appears before save.
     */
    private JPanel getHeaderPanel() {
        if (headerPanel == null) {
            GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
            gridBagConstraints21.gridx = 0;
            gridBagConstraints21.fill = GridBagConstraints.NONE;
            gridBagConstraints21.anchor = GridBagConstraints.CENTER;
            gridBagConstraints21.insets = new Insets(0, 20, 0, 20);
            gridBagConstraints21.gridwidth = 2;
            gridBagConstraints21.gridy = 0;
            memoryLabel = new JLabel("Memory");
            GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
            gridBagConstraints19.gridx = 2;
            gridBagConstraints19.insets = new Insets(0, 0, 0, 10);
            gridBagConstraints19.ipadx = 4;
            gridBagConstraints19.ipady = 4;
            gridBagConstraints19.gridy = 0;
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            gridBagConstraints5.gridx = 3;
            gridBagConstraints5.ipadx = 4;
            gridBagConstraints5.ipady = 4;
            gridBagConstraints5.insets = new Insets(0, 0, 0, 10);

            gridBagConstraints5.gridy = 0;
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            gridBagConstraints6.gridx = 4;
            gridBagConstraints6.ipadx = 4;
            gridBagConstraints6.ipady = 4;
            gridBagConstraints6.insets = new Insets(0, 0, 0, 10);

            gridBagConstraints6.gridy = 0;
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            gridBagConstraints8.gridx = 5;
            gridBagConstraints8.ipadx = 4;
            gridBagConstraints8.ipady = 4;
            gridBagConstraints8.insets = new Insets(0, 0, 0, 10);

            gridBagConstraints8.gridy = 0;
            headerPanel = new JPanel();
            headerPanel.setLayout(new GridBagLayout());
            headerPanel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
            headerPanel.setPreferredSize(new Dimension(310, 30));
            headerPanel.add(memoryLabel, gridBagConstraints21);
            headerPanel.add(getClearButton(), gridBagConstraints19);
            headerPanel.add(getSaveButton(), gridBagConstraints6);
            headerPanel.add(getEditButton(), gridBagConstraints5);
            headerPanel.add(getOpenButton(), gridBagConstraints8);
        }
        return headerPanel;
    }

    /**
     * Public so callers can reach the output view; creating it also registers this panel as a
     * listener on the view.
     */
    public MelodyView getOutputPanel() {
        if (outputPanel == null) {
            outputPanel = new MelodyView();
            outputPanel.setBorder(BorderFactory.createLineBorder(Color.blue, 1));
            outputPanel.setPreferredSize(new Dimension(300, 50));
            outputPanel.addListener(this);
        }
        return outputPanel;
    }

    /**
     * Starts selected whatever the continuator holds; each click passes the new state to
     * setTranspose.
     */
    private JCheckBox getTransposeCheckBox() {
        if (transposeCheckBox == null) {
            transposeCheckBox = new JCheckBox();
            transposeCheckBox.setText("transpose");
            transposeCheckBox.setToolTipText("learns all transpositions of incoming input");
            transposeCheckBox.setFont(new Font("Dialog", Font.BOLD, 10));
            transposeCheckBox.setSelected(true);
            transposeCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    continuator.setTranspose(transposeCheckBox.isSelected());
                }
            });
        }
        return transposeCheckBox;
    }

    /**
     * Raises the hold time by 20 ms with no upper bound, e.g. 400 becomes 420.
     */
    private JButton getPlusPlusButton() {
        if (plusPlusButton == null) {
            plusPlusButton = new JButton();
            plusPlusButton.setPreferredSize(new Dimension(20, 20));
            plusPlusButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Miror/images/plusplus-8.png")));
            plusPlusButton.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    int x = continuator.getHoldTime();
                    x += 20;
                    msField.setText("" + x + "ms");
                    continuator.setHoldTime(x);
                }
            });
        }
        return plusPlusButton;
    }

    /**
     * Lowers the hold time by 20 ms but refuses at 20 or below, so the result stays at least 1: 35
     * becomes 15, and 15 or 20 are left unchanged.
     */
    private JButton getMinusMinusButton() {
        if (minusMinusButton == null) {
            minusMinusButton = new JButton();
            minusMinusButton.setPreferredSize(new Dimension(20, 20));
            minusMinusButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Miror/images/minusminus-8.png")));

            minusMinusButton.addActionListener(new ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    int x = continuator.getHoldTime();
                    if (x <= 20) {
                        return;
                    }
                    x -= 20;
                    msField.setText("" + x + "ms");
                    continuator.setHoldTime(x);
                }
            });
        }
        return minusMinusButton;
    }

    private JPanel getInputLabelPanel() {
        if (inputLabelPanel == null) {
            inputLabel = new JLabel();
            inputLabel.setText("input");
            inputLabelPanel = new JPanel();
            inputLabelPanel.setLayout(new GridBagLayout());
            inputLabelPanel.add(inputLabel, new GridBagConstraints());
        }
        return inputLabelPanel;
    }

    /**
     * Checking enables the count controls and sends the field's number (20 at start) to the
     * continuator; unchecking disables them and sends -1, the value setEnabled takes to mean
     * keep-last is off.
     */
    private JCheckBox getKeepLastCheckBox() {
        if (keepLastCheckBox == null) {
            keepLastCheckBox = new JCheckBox();
            keepLastCheckBox.setText("keep only last");
            keepLastCheckBox.setFont(new Font("Dialog", Font.BOLD, 10));
            keepLastCheckBox.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    if (keepLastCheckBox.isSelected()) {
                        getKeepLastMinusButton().setEnabled(true);
                        getKeepLastPlusButton().setEnabled(true);
                        getKeepLastField().setEnabled(true);
                        differentLabel.setEnabled(true);

                        // The parse relies on the field holding digits only; the field is
                        // read-only and written only by the keep-last step handlers, which always
                        // write integers.
                        continuator.setKeepNLastMelodies(Integer.parseInt(getKeepLastField().getText()));
                    } else {
                        getKeepLastMinusButton().setEnabled(false);
                        getKeepLastPlusButton().setEnabled(false);
                        getKeepLastField().setEnabled(false);
                        differentLabel.setEnabled(false);

                        continuator.setKeepNLastMelodies(-1);

                    }
                }
            });
        }
        return keepLastCheckBox;
    }

    private JPanel getCountPanel() {
        if (countPanel == null) {
            GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
            gridBagConstraints24.fill = GridBagConstraints.BOTH;
            gridBagConstraints24.gridy = 0;
            gridBagConstraints24.weightx = 1.0D;
            gridBagConstraints24.gridx = 1;
            GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
            gridBagConstraints23.gridx = 2;
            gridBagConstraints23.gridy = 0;
            GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
            gridBagConstraints22.gridx = 0;
            gridBagConstraints22.gridy = 0;
            countPanel = new JPanel();
            countPanel.setLayout(new GridBagLayout());
            countPanel.add(getKeepLastMinusButton(), gridBagConstraints22);
            countPanel.add(getKeepLastPlusButton(), gridBagConstraints23);
            countPanel.add(getKeepLastField(), gridBagConstraints24);
        }
        return countPanel;
    }

    /**
     * Works on the continuator's stored count rather than the field text; it refuses at 0 or
     * below, so 1 becomes 0 and 0 stays 0.
     */
    final JButton getKeepLastMinusButton() {
        if (keepLastMinusButton == null) {
            keepLastMinusButton = new JButton();
            keepLastMinusButton.setPreferredSize(new Dimension(20, 20));
            keepLastMinusButton.setEnabled(false);
            keepLastMinusButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Miror/images/minus-8.png")));
            keepLastMinusButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {

                    int x = continuator.getKeepNLastMelodies();
                    if (x <= 0) {
                        return;
                    }
                    x--;
                    getKeepLastField().setText("" + x);
                    continuator.setKeepNLastMelodies(x);
                }
            });
        }
        return keepLastMinusButton;
    }

    /**
     * Raises the stored count by 1 with no upper bound and mirrors the result in the field.
     */
    final JButton getKeepLastPlusButton() {
        if (keepLastPlusButton == null) {
            keepLastPlusButton = new JButton();
            keepLastPlusButton.setPreferredSize(new Dimension(20, 20));
            keepLastPlusButton.setEnabled(false);
            keepLastPlusButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Miror/images/plus-8.png")));
            keepLastPlusButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    int x = continuator.getKeepNLastMelodies();
                    x++;
                    getKeepLastField().setText("" + x);
                    continuator.setKeepNLastMelodies(x);
                }
            });
        }
        return keepLastPlusButton;
    }

    /**
     * Starts disabled with "20", matching the unchecked keep-last box; that text is the count sent
     * when the box is first checked.
     */
    final JTextField getKeepLastField() {
        if (keepLastField == null) {
            keepLastField = new JTextField();

            keepLastField.setPreferredSize(new Dimension(50, 20));

            keepLastField.setEditable(false);
            keepLastField.setEnabled(false);
            keepLastField.setText("20");

        }
        return keepLastField;
    }

    /**
     * The first parameter shares the field's name, so the body uses this.continuator to reach the
     * field rather than the argument.
     */
    public void onNotesFlushed(AbstractInteractor continuator, Melody melody) {
        // Clearing pollThread makes the polling loop exit at its next check, at most about one 100
        // ms sleep later, so it stops overwriting the flushed melody.
        pollThread = null;
        // Shows the flushed melody grouped into chords using the continuator's current maximum
        // legato ratio.
        inputPanel.setMelody(melody.toChords(this.continuator.getMaxLegatoRatio()));
        updateMeters(melody);
        invalidate();
    }

    /**
     * Both meters come from the static node count: novelty scales the nodes added since the last
     * flush by the melody's free-parameter count, and connectedness is the share of the memory's
     * free parameters not yet used by nodes.
     */
    private void updateMeters(Melody melody) {
        PhraseSelector selector = continuator.getMemory();
        nodeCount = TreeNode.getNodeCount();
        // dif is the node growth since the previous call; lastTime is updated right away so the
        // next flush measures only its own growth.
        int dif = nodeCount - lastTime;
        lastTime = nodeCount;
        // With dif = 50 and countFreeParametersOf returning 200, this gives 100 * 50 / 200 = 25.
        // The int cast truncates toward zero. A zero divisor gives an infinite or NaN quotient,
        // which the cast turns into Integer.MAX_VALUE or 0. The slider clamps its value into 0..100.
        int noveltyValue = (int) ((float) (100 * dif) / selector.countFreeParametersOf(melody.getNotes()));
        getNoveltySlider().setValue(noveltyValue);


        // For example 250 nodes against 1000 free parameters gives 100 * (1 - 0.25) = 75; more
        // nodes than free parameters gives a negative value, which the slider clamps to 0.
        int connectednessValue = (int) (100 * (1f - (float) nodeCount / (float) selector.getFreeParameterCount()));
        getConnectednessSlider().setValue(connectednessValue);


        // Both meter values are also printed to standard output on every flush.
        System.out.println("novelty: " + noveltyValue);
        System.out.println("connectedness: " + connectednessValue);

    }

    /**
     * JSlider's default range is 0 to 100 and its starting value is 50, which the meter shows
     * until the first flush sets it.
     */
    private JSlider getNoveltySlider() {
        if (noveltySlider == null) {
            noveltySlider = new JSlider();
            noveltySlider.setMaximum(100);
            noveltySlider.setPreferredSize(new Dimension(300, 40));
        }
        return noveltySlider;
    }

    /**
     * Same 0 to 100 scale as the novelty meter, kept at JSlider's default of 50 until updateMeters
     * first runs.
     */
    private JSlider getConnectednessSlider() {
        if (connectednessSlider == null) {
            connectednessSlider = new JSlider();
            connectednessSlider.setMaximum(100);
            connectednessSlider.setPreferredSize(new Dimension(300, 40));
        }
        return connectednessSlider;
    }

    /**
     * Active-sensing messages change nothing in the panel.
     */
    public void onActiveSensing() {
    }

    public void onTrackFlush(Phrase track, long time) {
        // The output view shows each flushed track.
        outputPanel.showOutput(track.toScore());

    }

    /**
     * Note-off needs no handling here; the polling thread picks up the change through
     * hasActiveNotes.
     */
    public void onNoteOff(int pitch, long time) {
    }

    /**
     * Only the first note-on after a flush starts a polling thread, because onNotesFlushed resets
     * pollThread to null; later notes in the same phrase reuse the running thread.
     */
    public void onNoteOn(int pitch, int velocity, long time) {
        if (pollThread == null) {
            startPollThread();
        }
        // A new note clears any "no continuation!" notice left on the output view.
        outputPanel.setEmptyMessage("");
    }

    private void startPollThread() {
        // refreshes the input view while notes are held; stops once pollThread is replaced or cleared
        pollThread = new Thread() {
            public void run() {

                // Comparing the field with the current thread, instead of using a boolean, lets a
                // newer thread or a null take over without the old loop needing a reference to
                // stop.
                while (pollThread == Thread.currentThread()) {
                    // The view is redrawn only while notes are held, so between phrases the loop
                    // just sleeps.
                    if (continuator.hasActiveNotes()) {
                        Melody activeNotes = continuator.getActiveNotes();
                        inputPanel.setMelody(activeNotes.toChords(continuator.getMaxLegatoRatio()));
                        invalidate();
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        pollThread.start();
    }

    /**
     * Only the "noContinuation" parameter, matched without regard to case, has an effect; any
     * other name is ignored.
     */
    public void onObjectParameter(String name, Object parameter) {
        if (name.equalsIgnoreCase("noContinuation")) {
            getOutputPanel().setEmptyMessage("no continuation!");
        }
    }

    /**
     * Float parameters are not shown by this panel.
     */
    public void onFloatParameter(String name, float parameter) {
    }

    /**
     * After the recursive pass, controls that must stay off are disabled again; this has to come
     * last, since the pass would otherwise re-enable them.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        Component[] comps = this.getComponents();
        for (Component comp : comps) {
            setEnabledRecursive(comp, enabled);
        }

        // A negative keep-last count means the feature is off, so its count controls stay disabled
        // even when the panel is enabled; continuator must be set for this check.
        if (continuator.getKeepNLastMelodies() < 0) {
            getKeepLastMinusButton().setEnabled(false);
            getKeepLastPlusButton().setEnabled(false);
            getKeepLastField().setEnabled(false);
            differentLabel.setEnabled(false);
        }
        // Whatever the argument, the poly box is always left disabled.
        getPolyCheckBox().setEnabled(false);
    }

    /**
     * Descends depth-first through every nested container, so buttons and fields inside sub-panels
     * follow the panel's state too.
     */
    public void setEnabledRecursive(Component comp, boolean enabled) {
        comp.setEnabled(enabled);
        if (comp instanceof Container) {
            Component[] comps = ((Container) comp).getComponents();
            for (Component _comp : comps) {
                setEnabledRecursive(_comp, enabled);
            }
        }
    }

    public void onMouse(MouseEvent evt) {
    }

    /**
     * The label text is written on the Swing event thread whatever thread calls onChanged, and it
     * shows counts as "Memory (sequences:events)".
     */
    public void onChanged() {

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
        
                VariableOrderModel memory = continuator.getMemory();
                memoryLabel.setText("Memory (" + memory.getSequenceCount() + ":" + memory.getEventCount() + ")");                
        
            }
        });



    }

    /**
     * Selection of an element in a view needs no action here.
     */
    public void onElementSelected(Event2 element) {
    }

    /**
     * Deselection of an element in a view needs no action here.
     */
    public void onElementDeselected(Event2 element) {
    }

    /**
     * Selecting a melody title needs no action here.
     */
    public void onMelodySelected(MelodyTitlePanel melodyTitlePanel) {
    }
}
