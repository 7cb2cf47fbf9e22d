/*
 * Lets the user edit one chord in a dialog through several linked views: a name field, a root
 * field with flat and sharp buttons, a notes field, a list of common types, and one radio group
 * per chord degree. Every edit ends in setChord, which stores the chord, rewrites every view from
 * it and plays it. buildChord goes the other way, reading the degree groups into a seven-slot
 * structure array, so it and setChord must keep the same degree-to-index mapping and the same
 * quality sets. initComponents must run before setChord, because setChord writes into the controls
 * that initComponents creates. OK hands the current chord to the ChordBlock listener, while Cancel
 * closes without doing so.
 */
package MusES.chordSequences.gui;

import MusES.chords.Chord2;
import MusES.chords.IntervalQuality;
import MusES.player.BasePlayer;
import seldevik.Engine;
import seldevik.Pitch;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ChordEditorDialog
    extends JDialog
    implements ActionListener, ItemListener
{
    /**
     * Short aliases for the IntervalQuality values that buildChord writes into the structure array
     * and setChord compares against. NO_QUALITY marks an absent degree, and YES_QUALITY is used
     * only for a present tonic.
     */
    static IntervalQuality NO_QUALITY = IntervalQuality.no;
    static IntervalQuality YES_QUALITY = IntervalQuality.yes;
    static IntervalQuality MINOR = IntervalQuality.min;
    static IntervalQuality MAJOR = IntervalQuality.maj;
    static IntervalQuality DIMINISHED = IntervalQuality.dim;
    static IntervalQuality AUGMENTED = IntervalQuality.aug;
    static IntervalQuality PERFECT = IntervalQuality.perf;

    /**
     * The chord currently shown; every setChord call replaces it, and OK hands it to
     * chordListener.
     */
    private Chord2 chord;
    /**
     * Receives the edited chord through setSymbol when OK is pressed; Cancel never calls it.
     */
    private ChordBlock chordListener;
    /**
     * Player that playChord builds each sounding context for.
     */
    private BasePlayer player;


    /**
     * One CheckboxGroup per degree makes its boxes act as radio buttons, so at most one quality
     * per degree can be on at a time.
     */
    private CheckboxGroup thirdGroup;
    private CheckboxGroup fifthGroup;
    private CheckboxGroup seventhGroup;
    private CheckboxGroup ninthGroup;
    private CheckboxGroup eleventhGroup;
    private CheckboxGroup thirteenthGroup;
    private CheckboxGroup tonicGroup;
    private JTextField chordNameField;
    private JTextField notesField;
    private JTextField rootField;
    private Choice typeChoice;
    private Label chordNameLabel;
    private Label notesLabel;
    private Label rootLabel;
    private Label typeLabel;
    private Label thirdLabel;
    private Checkbox thirdNoCheckbox;
    private Checkbox thirdMajCheckbox;
    private Checkbox thirdMinCheckbox;
    private Label fifthLabel;
    private Checkbox fifthNoCheckbox;
    private Checkbox fifthPerfCheckbox;
    private Checkbox fifthAugCheckbox;
    private Label seventhLabel;
    private Checkbox seventhNoCheckbox;
    private Checkbox seventhMajCheckbox;
    private Checkbox seventhMinCheckbox;
    private Label ninthLabel;
    private Checkbox ninthNoCheckbox;
    private Checkbox ninthPerfCheckbox;
    private Checkbox ninthDimCheckbox;
    private Label eleventhLabel;
    private Checkbox eleventhNoCheckbox;
    private Checkbox eleventhPerfCheckbox;
    private Checkbox eleventhAugCheckbox;
    private Label thirteenthLabel;
    private Checkbox thirteenthNoCheckbox;
    private Checkbox thirteenthPerfCheckbox;
    private Checkbox thirteenthDimCheckbox;
    private Label tonicLabel;
    private Checkbox tonicNoCheckbox;
    private Checkbox tonicYesCheckbox;
    private Checkbox fifthDimCheckbox;
    private Checkbox seventhDimCheckbox;
    private Checkbox ninthAugCheckbox;
    private JButton sharpButton;
    private JButton flatButton;
    private JPanel buttonPanel;
    private JButton playButton;
    private JButton okButton;
    private JButton cancelButton;
    private JPanel degreePanel;

    /**
     * The controls are built first because setChord fills them. A null chord falls back to the
     * chord named "C min 7". Since setChord plays, opening the dialog sounds the starting chord.
     */
    public ChordEditorDialog(Chord2 chord, ChordBlock listener,
                             BasePlayer player) {
        this.player = player;
        this.chordListener = listener;
        initComponents();
        setChord(chord == null ? new Chord2("C min 7") : chord);
    }

    public void initComponents() {
        setLayout(new GridBagLayout());
        setBackground(Color.lightGray);
        // Creating the native peer now makes getInsets report the real border sizes, which the
        // next line adds to the fixed 682 by 226 content size.
        addNotify();
        setSize(getInsets().left + getInsets().right + 682,
                getInsets().top + getInsets().bottom+226);
        // The groups must exist before getDegreePanel creates the checkboxes that join them.
        tonicGroup = new CheckboxGroup();
        thirdGroup = new CheckboxGroup();
        fifthGroup = new CheckboxGroup();
        seventhGroup = new CheckboxGroup();
        ninthGroup = new CheckboxGroup();
        eleventhGroup = new CheckboxGroup();
        thirteenthGroup = new CheckboxGroup();
        // Row 0 holds captions and row 1 the editable fields, in columns 0 (name), 2 (root), 4
        // (notes) and 5 (common types). A fresh constraints object for each component keeps one
        // component's settings from leaking into the next.
        GridBagConstraints gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 0;
        gridBagConstraint.gridy = 0;
        chordNameLabel = new Label("Chord Name");
        add(chordNameLabel, gridBagConstraint);

        gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 0;
        gridBagConstraint.gridy = 1;
        gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
        chordNameField = new JTextField(18);
        add(chordNameField, gridBagConstraint);

        gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 2;
        gridBagConstraint.gridy = 0;
        rootLabel = new Label("Root");
        add(rootLabel, gridBagConstraint);

        gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 2;
        gridBagConstraint.gridy = 1;
        gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
        rootField = new JTextField(4);
        add(rootField, gridBagConstraint);

        gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 4;
        gridBagConstraint.gridy = 0;
        notesLabel = new Label("Notes");
        add(notesLabel, gridBagConstraint);

        gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 4;
        gridBagConstraint.gridy = 1;
        gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
        notesField = new JTextField(16);
        notesField.setFont(new Font("Dialog", Font.BOLD, 10));
        add( notesField, gridBagConstraint );

        gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 5;
        gridBagConstraint.gridy = 0;
        typeLabel = new Label("Common Types");
        add(typeLabel, gridBagConstraint);

        gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 5;
        gridBagConstraint.gridy = 1;
        gridBagConstraint.fill = GridBagConstraints.HORIZONTAL;
        typeChoice = new Choice();
        add(typeChoice, gridBagConstraint);
        // applyCommonType passes these preset names, together with the current root, to the Chord2
        // constructor. setChord appends any other keyword string it meets, so this list can grow
        // while the dialog is open.
        typeChoice.addItem("min");
        typeChoice.addItem("maj");
        typeChoice.addItem("min 7");
        typeChoice.addItem("maj7");
        typeChoice.addItem("min 7 dim5");
        typeChoice.addItem("7");
        typeChoice.addItem("9");
        typeChoice.addItem("11");
        typeChoice.addItem("13");
        typeChoice.addItem("dim7");
        typeChoice.addItem("halfDim7");

        // The degree panel sits below the fields, spanning columns 0 to 3 and rows 2 to 4.
        gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 0;
        gridBagConstraint.gridy = 2;
        gridBagConstraint.gridwidth = 4;
        gridBagConstraint.gridheight = 3;
        gridBagConstraint.fill = GridBagConstraints.BOTH;
        add(getDegreePanel(), gridBagConstraint);

        // The flat and sharp buttons flank the root field in columns 1 and 3 of the field row.
        gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 1;
        gridBagConstraint.gridy = 1;
        flatButton = new JButton("b");
        flatButton.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 10));
        add(flatButton, gridBagConstraint);

        gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 3;
        gridBagConstraint.gridy = 1;
        sharpButton = new JButton("#");
        sharpButton.setFont(new Font("Dialog", Font.BOLD, 10));
        add(sharpButton, gridBagConstraint);

        // Play, OK and Cancel sit in row 2, under the notes and type columns.
        gridBagConstraint = new GridBagConstraints();
        gridBagConstraint.gridx = 4;
        gridBagConstraint.gridy = 2;
        gridBagConstraint.gridwidth = 2;
        gridBagConstraint.gridheight = 1;
        JPanel buttonPanel = getButtonPanel();
        add(buttonPanel, gridBagConstraint);
        // Adding to a JDialog places components in its content pane, so this loop wires the
        // top-level fields, the flat and sharp buttons and the type choice. The two panels match
        // no test here; their own controls are wired in getButtonPanel and getDegreePanel.
        Component[] components = getContentPane().getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JButton) {
                ((JButton)components[i]).addActionListener(this);
            }
            if (components[i] instanceof JTextField) {
                ((JTextField)components[i]).addActionListener(this);
            }
            if (components[i] instanceof Checkbox) {
                ((Checkbox)components[i]).addItemListener(this);
            }
            if (components[i] instanceof Choice) {
                ((Choice)components[i]).addItemListener(this);
            }
        }
    }

    private javax.swing.JPanel getButtonPanel()  {
        // Built only once; later calls return the same panel.
        if (buttonPanel == null) {
            buttonPanel = new javax.swing.JPanel();
            buttonPanel.setLayout(new GridBagLayout());
            GridBagConstraints gridBagConstraint;
            gridBagConstraint = new GridBagConstraints();
            gridBagConstraint.gridx = 0;
            gridBagConstraint.gridy = 0;
            // Stacked vertically: Play in row 0, OK in row 1 and Cancel in row 2.
            playButton = new javax.swing.JButton("Play");
            buttonPanel.add(playButton, gridBagConstraint);

            gridBagConstraint = new GridBagConstraints();
            gridBagConstraint.gridx = 0;
            gridBagConstraint.gridy = 1;
            okButton = new javax.swing.JButton("OK");
            buttonPanel.add(okButton, gridBagConstraint);

            gridBagConstraint = new GridBagConstraints();
            gridBagConstraint.gridx = 0;
            gridBagConstraint.gridy = 2;
            cancelButton = new javax.swing.JButton("Cancel");
            buttonPanel.add(cancelButton, gridBagConstraint);
            // Only the three buttons match here, and each reports to actionPerformed, which tells
            // them apart by identity.
            Component[] components = buttonPanel.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof JButton) {
                    ((JButton)components[i]).addActionListener(this);
                }
                if (components[i] instanceof JTextField) {
                    ((JTextField)components[i]).addActionListener(this);
                }
                if (components[i] instanceof Checkbox) {
                    ((Checkbox)components[i]).addItemListener(this);
                }
                if (components[i] instanceof Choice) {
                    ((Choice)components[i]).addItemListener(this);
                }
            }
        }
        return buttonPanel;
    }

    private JPanel getDegreePanel() {
        // Built only once; later calls return the same panel with the same checkboxes.
        if (degreePanel == null) {
            degreePanel = new JPanel();
            degreePanel.setLayout(new GridBagLayout());
            GridBagConstraints gridBagConstraint;
            // Columns 0 to 6 hold the tonic, third, fifth, seventh, ninth, eleventh and
            // thirteenth, matching indices 0 to 6 of the structure array. Each degree's caption is
            // in row 0, with its quality boxes in the rows beneath.
            gridBagConstraint = new GridBagConstraints();
            gridBagConstraint.gridx = 0;
            gridBagConstraint.gridy = 0;
            GridBagConstraints gridBagConstraint1 = new GridBagConstraints();
            gridBagConstraint1.gridx = 0;
            gridBagConstraint1.gridy = 1;
            GridBagConstraints gridBagConstraint2 = new GridBagConstraints();
            gridBagConstraint2.gridx = 0;
            gridBagConstraint2.gridy = 2;
            tonicLabel = new Label("T");
            degreePanel.add(tonicLabel, gridBagConstraint);
            // Every box starts unselected, so until setChord runs, no box in any group is on.
            tonicNoCheckbox = new Checkbox("No", tonicGroup, false);
            degreePanel.add(tonicNoCheckbox, gridBagConstraint1);
            tonicYesCheckbox = new Checkbox("Yes", tonicGroup, false);
            degreePanel.add(tonicYesCheckbox, gridBagConstraint2);

            gridBagConstraint = new GridBagConstraints();
            gridBagConstraint.gridx = 1;
            gridBagConstraint.gridy = 0;
            gridBagConstraint1 = new GridBagConstraints();
            gridBagConstraint1.gridx = 1;
            gridBagConstraint1.gridy = 1;
            gridBagConstraint2 = new GridBagConstraints();
            gridBagConstraint2.gridx = 1;
            gridBagConstraint2.gridy = 2;
            GridBagConstraints gridBagConstraint3 = new GridBagConstraints();
            gridBagConstraint3.gridx = 1;
            gridBagConstraint3.gridy = 3;
            thirdLabel = new Label("3");
            degreePanel.add(thirdLabel, gridBagConstraint);
            thirdLabel.setBounds(getInsets().left + 108, getInsets().top + 80,
                                 36, 24);
            thirdNoCheckbox = new Checkbox("No", thirdGroup, false);
            degreePanel.add(thirdNoCheckbox, gridBagConstraint1);
            thirdMajCheckbox = new Checkbox("Maj", thirdGroup, false);
            degreePanel.add(thirdMajCheckbox, gridBagConstraint2);
            thirdMinCheckbox = new Checkbox("Min", thirdGroup, false);
            degreePanel.add(thirdMinCheckbox, gridBagConstraint3);

            gridBagConstraint = new GridBagConstraints();
            gridBagConstraint.gridx = 2;
            gridBagConstraint.gridy = 0;
            gridBagConstraint1 = new GridBagConstraints();
            gridBagConstraint1.gridx = 2;
            gridBagConstraint1.gridy = 1;
            gridBagConstraint2 = new GridBagConstraints();
            gridBagConstraint2.gridx = 2;
            gridBagConstraint2.gridy = 2;
            gridBagConstraint3 = new GridBagConstraints();
            gridBagConstraint3.gridx = 2;
            gridBagConstraint3.gridy = 3;
            GridBagConstraints gridBagConstraint4 = new GridBagConstraints();
            gridBagConstraint4.gridx = 2;
            gridBagConstraint4.gridy = 4;
            fifthLabel = new Label("5");
            degreePanel.add(fifthLabel, gridBagConstraint);
            // The fifth offers four choices (No, Perf, Aug, Dim), and buildChord and setChord
            // handle each of them.
            fifthNoCheckbox = new Checkbox("No", fifthGroup, false);
            degreePanel.add(fifthNoCheckbox, gridBagConstraint1);
            fifthPerfCheckbox = new Checkbox("Perf", fifthGroup, false);
            degreePanel.add(fifthPerfCheckbox, gridBagConstraint2);
            fifthAugCheckbox = new Checkbox("Aug", fifthGroup, false);
            degreePanel.add(fifthAugCheckbox, gridBagConstraint3);
            fifthDimCheckbox = new Checkbox("Dim", fifthGroup, false);
            degreePanel.add(fifthDimCheckbox, gridBagConstraint4);

            gridBagConstraint = new GridBagConstraints();
            gridBagConstraint.gridx = 3;
            gridBagConstraint.gridy = 0;
            gridBagConstraint1 = new GridBagConstraints();
            gridBagConstraint1.gridx = 3;
            gridBagConstraint1.gridy = 1;
            gridBagConstraint2 = new GridBagConstraints();
            gridBagConstraint2.gridx = 3;
            gridBagConstraint2.gridy = 2;
            gridBagConstraint3 = new GridBagConstraints();
            gridBagConstraint3.gridx = 3;
            gridBagConstraint3.gridy = 3;
            gridBagConstraint4 = new GridBagConstraints();
            gridBagConstraint4.gridx = 3;
            gridBagConstraint4.gridy = 4;
            seventhLabel = new Label("7");
            degreePanel.add(seventhLabel, gridBagConstraint);
            seventhNoCheckbox = new Checkbox("No", seventhGroup, false);
            degreePanel.add(seventhNoCheckbox, gridBagConstraint1);
            seventhMajCheckbox = new Checkbox("Maj", seventhGroup, false);
            degreePanel.add(seventhMajCheckbox, gridBagConstraint2);
            seventhMinCheckbox = new Checkbox("Min", seventhGroup, false);
            degreePanel.add(seventhMinCheckbox, gridBagConstraint3);
            seventhDimCheckbox = new Checkbox("Dim", seventhGroup, false);
            degreePanel.add(seventhDimCheckbox, gridBagConstraint4);

            gridBagConstraint = new GridBagConstraints();
            gridBagConstraint.gridx = 4;
            gridBagConstraint.gridy = 0;
            gridBagConstraint1 = new GridBagConstraints();
            gridBagConstraint1.gridx = 4;
            gridBagConstraint1.gridy = 1;
            gridBagConstraint2 = new GridBagConstraints();
            gridBagConstraint2.gridx = 4;
            gridBagConstraint2.gridy = 2;
            gridBagConstraint3 = new GridBagConstraints();
            gridBagConstraint3.gridx = 4;
            gridBagConstraint3.gridy = 3;
            gridBagConstraint4 = new GridBagConstraints();
            gridBagConstraint4.gridx = 4;
            gridBagConstraint4.gridy = 4;
            ninthLabel = new Label("9");
            degreePanel.add(ninthLabel, gridBagConstraint);
            ninthNoCheckbox = new Checkbox("No", ninthGroup, false);
            degreePanel.add(ninthNoCheckbox, gridBagConstraint1);
            ninthPerfCheckbox = new Checkbox("Perf", ninthGroup, false);
            degreePanel.add(ninthPerfCheckbox, gridBagConstraint2);
            ninthDimCheckbox = new Checkbox("Dim", ninthGroup, false);
            degreePanel.add(ninthDimCheckbox, gridBagConstraint3);
            ninthAugCheckbox = new Checkbox("Aug", ninthGroup, false);
            degreePanel.add(ninthAugCheckbox, gridBagConstraint4);

            gridBagConstraint = new GridBagConstraints();
            gridBagConstraint.gridx = 5;
            gridBagConstraint.gridy = 0;
            gridBagConstraint1 = new GridBagConstraints();
            gridBagConstraint1.gridx = 5;
            gridBagConstraint1.gridy = 1;
            gridBagConstraint2 = new GridBagConstraints();
            gridBagConstraint2.gridx = 5;
            gridBagConstraint2.gridy = 2;
            gridBagConstraint3 = new GridBagConstraints();
            gridBagConstraint3.gridx = 5;
            gridBagConstraint3.gridy = 3;
            eleventhLabel = new Label("11");
            degreePanel.add(eleventhLabel, gridBagConstraint);
            eleventhNoCheckbox = new Checkbox("No", eleventhGroup, false);
            degreePanel.add(eleventhNoCheckbox, gridBagConstraint1);
            eleventhPerfCheckbox = new Checkbox("Perf", eleventhGroup, false);
            degreePanel.add(eleventhPerfCheckbox, gridBagConstraint2);
            eleventhAugCheckbox = new Checkbox("Aug", eleventhGroup, false);
            degreePanel.add(eleventhAugCheckbox, gridBagConstraint3);

            gridBagConstraint = new GridBagConstraints();
            gridBagConstraint.gridx = 6;
            gridBagConstraint.gridy = 0;
            gridBagConstraint1 = new GridBagConstraints();
            gridBagConstraint1.gridx = 6;
            gridBagConstraint1.gridy = 1;
            gridBagConstraint2 = new GridBagConstraints();
            gridBagConstraint2.gridx = 6;
            gridBagConstraint2.gridy = 2;
            gridBagConstraint3 = new GridBagConstraints();
            gridBagConstraint3.gridx = 6;
            gridBagConstraint3.gridy = 3;
            thirteenthLabel = new Label("13");
            degreePanel.add(thirteenthLabel, gridBagConstraint);
            thirteenthNoCheckbox = new Checkbox("No", thirteenthGroup, false);
            degreePanel.add(thirteenthNoCheckbox, gridBagConstraint1);
            thirteenthPerfCheckbox = new Checkbox("Perf", thirteenthGroup,
                false);
            degreePanel.add(thirteenthPerfCheckbox, gridBagConstraint2);
            thirteenthDimCheckbox = new Checkbox("Dim", thirteenthGroup,
                false);
            degreePanel.add(thirteenthDimCheckbox, gridBagConstraint3);

            // Only checkboxes sit in this panel, and each one reports through itemStateChanged, so
            // clicking any quality rebuilds the chord.
            Component[] components = degreePanel.getComponents();
            for (int i = 0; i < components.length; i++) {
                if (components[i] instanceof JButton) {
                    ((JButton)components[i]).addActionListener(this);
                }
                if (components[i] instanceof JTextField) {
                    ((JTextField)components[i]).addActionListener(this);
                }
                if (components[i] instanceof Checkbox) {
                    ((Checkbox)components[i]).addItemListener(this);
                }
                if (components[i] instanceof Choice) {
                    ((Choice)components[i]).addItemListener(this);
                }
            }
        }
        return degreePanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The source is compared by identity with the stored controls; a source that matches none
        // does nothing.
        Object source = actionEvent.getSource();
        if (source == playButton) {
            playChord();
            return;
        }
        // OK passes the current chord to the listener before disposing of the dialog. Cancel only
        // disposes, so any edits made in the dialog are dropped.
        if (source == okButton) {
            chordListener.setSymbol(chord);
            setVisible(false);
            dispose();
            return;
        }
        if (source == cancelButton) {
            setVisible(false);
            dispose();
            return;
        }
        if (source == sharpButton) {
            sharpRoot();
            return;
        }
        if (source == flatButton) {
            flatRoot();
            return;
        }
        // Pressing Enter in a text field fires an action. The notes field reparses the whole chord
        // from its tones, the root field keeps the degree boxes and swaps in the new root, and the
        // name field parses the typed name.
        if (source == notesField) {
            onNotesAction(actionEvent);
            return;
        }
        if (source == rootField) {
            onRootAction(actionEvent);
            return;
        }
        if (source == typeChoice) {
            applyCommonType();
            return;
        }
        if (source == chordNameField) {
            parseChordName();
            return;
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // A new common-type selection replaces the chord built from that type's name.
        if (e.getSource() == typeChoice) {
            applyCommonType();
            return;
        }
        // Every other item event comes from a degree checkbox, so the chord is rebuilt from the
        // boxes. The setState and select calls in setChord do not fire item events, so refreshing
        // the controls never loops back here.
        onControlChanged();
    }

    public void onControlChanged() {
        buildChord();
    }

    public void parseChordName() {
        // The name text goes through the same Chord2 string constructor that the dialog's
        // constructor uses for its default chord.
        setChord(new Chord2(chordNameField.getText()));
    }

    public void parseNotes() {
        // Chord2.parse turns the notes text into a chord; setChord then rewrites the name, root,
        // type and boxes from it.
        setChord(Chord2.parse(notesField.getText()));
    }

    public void buildChord() {
        // Index 0 is the tonic, 1 the third, 2 the fifth, 3 the seventh, 4 the ninth, 5 the
        // eleventh and 6 the thirteenth. Each slot starts as NO_QUALITY, so a group with no box on
        // counts as absent.
        IntervalQuality[] intervalArray = new IntervalQuality[7];
        for (int j = 0; j < 7; j++) {
            intervalArray[j] = NO_QUALITY;
        }
        // The tonic counts as present whenever its No box is off, including when neither of its
        // boxes is on.
        if (tonicNoCheckbox.getState()) {
            intervalArray[0] = NO_QUALITY;
        } else {
            intervalArray[0] = YES_QUALITY;
        }
        // Example: tonic Yes, third Min, fifth Perf and seventh Min, with every other group on No,
        // gives the array [yes, min, perf, min, no, no, no].
        if (thirdNoCheckbox.getState()) {
            intervalArray[1] = NO_QUALITY;
        } else if (thirdMajCheckbox.getState()) {
            intervalArray[1] = MAJOR;
        } else if (thirdMinCheckbox.getState()) {
            intervalArray[1] = MINOR;
        }
        if (fifthNoCheckbox.getState()) {
            intervalArray[2] = NO_QUALITY;
        } else if (fifthPerfCheckbox.getState()) {
            intervalArray[2] = PERFECT;
        }else if (fifthDimCheckbox.getState()) {
            intervalArray[2] = DIMINISHED;
        }else if (fifthAugCheckbox.getState()) {
            intervalArray[2] = AUGMENTED;
        }
        // A group allows at most one box on, so the order of these checks does not change the
        // result.
        if (seventhNoCheckbox.getState()) {
            intervalArray[3] = NO_QUALITY;
        } else if (seventhMinCheckbox.getState()) {
            intervalArray[3] = MINOR;
        }else if (seventhDimCheckbox.getState()) {
            intervalArray[3] = DIMINISHED;
        }else  if (seventhMajCheckbox.getState()) {
            intervalArray[3] = MAJOR;
        }
        if (ninthNoCheckbox.getState()) {
            intervalArray[4] = NO_QUALITY;
        } else if (ninthPerfCheckbox.getState()) {
            intervalArray[4] = PERFECT;
        }else if (ninthDimCheckbox.getState()) {
            intervalArray[4] = DIMINISHED;
        }else if (ninthAugCheckbox.getState()) {
            intervalArray[4] = AUGMENTED;
        }
        if (eleventhNoCheckbox.getState()) {
            intervalArray[5] = NO_QUALITY;
        } else if (eleventhPerfCheckbox.getState()) {
            intervalArray[5] = PERFECT;
        }else if (eleventhAugCheckbox.getState()) {
            intervalArray[5] = AUGMENTED;
        }
        if (thirteenthNoCheckbox.getState()) {
            intervalArray[6] = NO_QUALITY;
        } else if (thirteenthPerfCheckbox.getState()) {
            intervalArray[6] = PERFECT;
        }else if (thirteenthDimCheckbox.getState()) {
            intervalArray[6] = DIMINISHED;
        }
        // The root is read from the root field text, not from the stored chord, so an edited root
        // takes effect here as well.
        setChord(new Chord2(getRoot(), intervalArray));
    }

    void setChord(Chord2 chord) {
        // Every control below is rewritten from this chord.
        this.chord = chord;
        chordNameField.setText(chord.toString());
        rootField.setText(chord.getRoot().toString());
        notesField.setText(chord.tonesString());
        // The chord's keyword string is matched against the type list. When nothing matches, it is
        // appended and then selected, so the choice always shows the current chord's type.
        String s = chord.joinKeywords();
        boolean b = false;
        for (int j = 0; j < typeChoice.getItemCount(); j++) {
            if (typeChoice.getItem(j).equals(s)) {
                typeChoice.select(s);
                b = true;
            }
        }
        if (b == false) {
            typeChoice.addItem(s);
            typeChoice.select(s);
        }
        // The same index mapping as buildChord: the tonic at 0 through the thirteenth at 6.
        // Turning one box on clears the others in its group.
        IntervalQuality[] intervalArray = chord.getStructure();
        if (intervalArray[0].equals(NO_QUALITY)) {
            tonicNoCheckbox.setState(true);
        } else {
            tonicYesCheckbox.setState(true);
        }
        if (intervalArray[1].equals(NO_QUALITY)) {
            thirdNoCheckbox.setState(true);
        } else if (intervalArray[1].equals(MAJOR)) {
            thirdMajCheckbox.setState(true);
        } else if (intervalArray[1].equals(MINOR)) {
            thirdMinCheckbox.setState(true);
        }
        if (intervalArray[2].equals(NO_QUALITY)) {
            fifthNoCheckbox.setState(true);
        } else if (intervalArray[2].equals(PERFECT)) {
            fifthPerfCheckbox.setState(true);
        }else if (intervalArray[2].equals(DIMINISHED)) {
            fifthDimCheckbox.setState(true);
        }else if (intervalArray[2].equals(AUGMENTED)) {
            fifthAugCheckbox.setState(true);
        }
        if (intervalArray[3].equals(NO_QUALITY)) {
            seventhNoCheckbox.setState(true);
        }else if (intervalArray[3].equals(MINOR)) {
            seventhMinCheckbox.setState(true);
        }else if (intervalArray[3].equals(DIMINISHED)) {
            seventhDimCheckbox.setState(true);
        }else if (intervalArray[3].equals(MAJOR)) {
            seventhMajCheckbox.setState(true);
        }
        if (intervalArray[4].equals(NO_QUALITY)) {
            ninthNoCheckbox.setState(true);
        } else if (intervalArray[4].equals(PERFECT)) {
            ninthPerfCheckbox.setState(true);
        }else if (intervalArray[4].equals(DIMINISHED)) {
            ninthDimCheckbox.setState(true);
        }else if (intervalArray[4].equals(AUGMENTED)) {
            ninthAugCheckbox.setState(true);
        }
        if (intervalArray[5].equals(NO_QUALITY)) {
            eleventhNoCheckbox.setState(true);
        } else if (intervalArray[5].equals(PERFECT)) {
            eleventhPerfCheckbox.setState(true);
        }else if (intervalArray[5].equals(AUGMENTED)) {
            eleventhAugCheckbox.setState(true);
        }
        if (intervalArray[6].equals(NO_QUALITY)) {
            thirteenthNoCheckbox.setState(true);
        } else if (intervalArray[6].equals(PERFECT)) {
            thirteenthPerfCheckbox.setState(true);
        }else if (intervalArray[6].equals(DIMINISHED)) {
            thirteenthDimCheckbox.setState(true);
        }
        // Every chord change is played, including the initial one set by the constructor.
        playChord();
    }

    Pitch getRoot() {
        // The root field text is parsed on every call, so flat, sharp, root entry, type choice and
        // the degree boxes all rely on that field holding a pitch that Pitch.parsePitch accepts.
        return Pitch.parsePitch(rootField.getText());
    }

    public void applyCommonType() {
        String selectedItem = typeChoice.getSelectedItem();
        // Nothing happens when the choice has no selected item.
        if (selectedItem != null) {
            setChord(new Chord2(getRoot(), selectedItem));
        }
    }

    /**
     * Enter in the root field keeps the degree boxes as they are and rebuilds the chord around the
     * new root.
     */
    public void onRootAction(ActionEvent actionEvent) {
        buildChord();
    }

    public void onNotesAction(ActionEvent actionEvent) {
        parseNotes();
    }

    public void flatRoot() {
        // The lowered pitch is written back to the root field first, because buildChord reads the
        // root from that field rather than from the stored chord.
        Pitch flatPitch = getRoot().flat();
        rootField.setText(flatPitch.toString());
        buildChord();
    }

    public void sharpRoot() {
        // Follows the same path as flatRoot, with the pitch raised instead.
        Pitch sharpPitch = getRoot().sharp();
        rootField.setText(sharpPitch.toString());
        buildChord();
    }

    public void playChord() {
        // The chord's positions are printed to standard output every time it plays.
        System.out.println(chord.getPositions());
        // A context is built from the chord through at(1.0F, 4.0F) and tied to this dialog's
        // player. It is then set to channel 0 and passed to the player's flushTrack.
        Engine ctx = chord.at(1.0F, 4.0F).createContext(player);
        ctx.setChannel(0);
        player.flushTrack(ctx);
    }
}
