/*
 * Builds a Swing control panel of sliders and mode buttons whose settings are sent one named
 * parameter at a time to the interactor held in the inherited player field. Its Generate and Stop
 * buttons start and stop that interactor through the Randomizer cast in getRandomizer. Every
 * component is created lazily by its getter and cached in its field. initialize creates four
 * shared labels and then calls getMainPanel, which pulls in each sub-panel, and each sub-panel
 * calls the getters for its sliders, fields and buttons. Each slider listener mirrors the value
 * into a read-only field and calls player.setParameter. The setX methods and onNotesFlushed copy
 * values from the Randomizer back onto the sliders, which re-send them through the same listeners
 * whenever a value changes.
 */
package MusES.apps;

import MusES.player.AbstractInteractor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import seldevik.Melody;

/**
 * Inherits player from InteractorPanel; every listener in this class and getRandomizer reach the
 * interactor through that one field, so replacing it redirects all parameter traffic at once.
 */
public class RandomizerPanel2 extends seldevik.InteractorPanel {

    /**
     * Like every component field here, this one stays null until its getter first runs; the getter
     * then builds, configures and caches the component, so later calls return the same instance.
     */
    JSlider nbNotesSlider = null;
    /**
     * Created in initialize rather than by a getter and added to the tempo panel by getTempoPanel,
     * so initialize has to create it before it calls getMainPanel.
     */
    private JLabel nbNotesLabel = null;
    JTextField nbNotesField = null;
    /**
     * Also created in initialize and placed by getTempoPanel, which adds it without checking or
     * creating it.
     */
    private JLabel tempoLabel = null;
    JSlider tempoSlider = null;
    JTextField tempoField = null;
    private JButton generateButton = null;
    private JPanel actionPanel = null;
    private JButton stopButton = null;
    JSlider minPitchSlider = null;
    JTextField maxPitchField = null;
    /**
     * minPitchLabel and maxPitchLabel are likewise built in initialize; getPitchPanel only adds
     * them, so it relies on that order.
     */
    private JLabel minPitchLabel = null;
    private JLabel maxPitchLabel = null;
    JSlider maxPitchSlider = null;
    JTextField minPitchField = null;
    private JPanel pitchPanel = null;
    private JPanel ampPanel = null;
    private JLabel maxAmpLabel = null;
    JSlider maxAmpSlider = null;
    JTextField maxAmpField = null;
    private JLabel minAmpLabel = null;
    JSlider minAmpSlider = null;
    private JTextField minAmpField = null;
    private JPanel tempoPanel = null;
    private JPanel durationPanel = null;
    private JLabel minDurLabel = null;
    JSlider minDurSlider = null;
    JTextField minDurField = null;
    private JLabel maxDurLabel = null;
    JSlider maxDurSlider = null;
    JTextField maxDurField = null;
    private JPanel mainPanel = null;
    private JPanel overlapPanel = null;
    private JLabel minOverlapLabel = null;
    JSlider minOverlapSlider = null;
    JTextField minOverlapField = null;
    private JLabel maxOverlapLabel = null;
    JSlider maxOverlapSlider = null;
    JTextField maxOverlapField = null;
    JRadioButton tonalButton = null;
    JRadioButton brownianButton = null;
    JRadioButton serialButton = null;
    /**
     * Shared by the models of all four mode buttons; whichever button getter runs first creates it
     * through getModeGroup, and the others reuse it.
     */
    private ButtonGroup modeGroup = null;
    JRadioButton randomButton = null;
    /**
     * The silence components have no initializer, but as object fields they still start null, so
     * their getters follow the same lazy pattern as the fields above.
     */
    private JPanel silencePanel;
    private JLabel silencePercentLabel;
    JSlider silencePercentSlider;
    private JTextField silencePercentField;
    private JLabel silenceDurationMinLabel;
    JSlider silenceDurationMinSlider;
    private JTextField silenceDurationMinField;
    private JLabel silenceDurationMaxLabel;
    JSlider silenceDurationMaxSlider;
    private JTextField silenceDurationMaxField;

    /**
     * This method initializes nbNotesSlider
     *
     * @return javax.swing.JSlider
     */
    private JSlider getNbNotesSlider() {
        // Only the first call builds and configures the slider; every later call, including those
        // from setNbNotes, returns the cached instance.
        if (nbNotesSlider == null) {
            nbNotesSlider = new JSlider();
            // The range ends as 0..200 with value 10, matching the text that getNbNotesField
            // starts with; the listener is added only after these setters, so setup sends nothing
            // to the player.
            nbNotesSlider.setValue(10);
            nbNotesSlider.setMaximum(200);
            nbNotesSlider.setMinimum(0);
            nbNotesSlider.addChangeListener(new javax.swing.event.ChangeListener() {

                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    // Reads nbNotesField directly, so the field must exist by the slider's first
                    // change; initialize builds both through getTempoPanel before user input or
                    // setNbNotes can move the slider.
                    nbNotesField.setText("" + nbNotesSlider.getValue());
                    // Sends the new count under the name nbNotes. This runs for user drags and
                    // also for setNbNotes, so a value copied in from the randomizer is sent back
                    // to the player whenever it differs from the slider's current value.
                    RandomizerPanel2.this.player.setParameter("nbNotes", nbNotesSlider.getValue());
                }
            });
        }
        return nbNotesSlider;
    }

    /**
     * This method initializes nbNotesField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getNbNotesField() {
        if (nbNotesField == null) {
            nbNotesField = new JTextField();
            nbNotesField.setText("10");
            nbNotesField.setEditable(false);
            nbNotesField.setHorizontalAlignment(SwingConstants.CENTER);
            // Preferred size of 50 by 20 pixels, the same as the three silence fields.
            nbNotesField.setPreferredSize(new Dimension(50, 20));
        }
        return nbNotesField;
    }

    /**
     * This method initializes tempoSlider
     *
     * @return javax.swing.JSlider
     */
    private JSlider getTempoSlider() {
        if (tempoSlider == null) {
            tempoSlider = new JSlider();
            // The maximum is raised and the minimum lifted before the value is set, so 120 already
            // lies inside 40..250 when setValue runs; set first against the default maximum of
            // 100, it would be clamped to 100.
            tempoSlider.setMaximum(250);
            tempoSlider.setMinimum(40);
            tempoSlider.setValue(120);
            tempoSlider.addChangeListener(new javax.swing.event.ChangeListener() {

                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    tempoField.setText("" + tempoSlider.getValue());
                    // tempo is sent only from here. onNotesFlushed does not refresh this slider,
                    // so it keeps whatever the user last chose.
                    RandomizerPanel2.this.player.setParameter("tempo", tempoSlider.getValue());
                }
            });
        }
        return tempoSlider;
    }

    /**
     * This method initializes tempoField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getTempoField() {
        if (tempoField == null) {
            tempoField = new JTextField();
            // Not editable, so its text changes only through the tempo slider's listener; the
            // starting text 120 matches the slider's starting value.
            tempoField.setEditable(false);
            tempoField.setText("120");
            tempoField.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return tempoField;
    }

    /**
     * This method initializes generateButton
     *
     * @return javax.swing.JButton
     */
    private JButton getGenerateButton() {
        if (generateButton == null) {
            generateButton = new JButton();
            generateButton.setText("Generate");
            generateButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // No parameters are collected on click; the randomizer starts from whatever
                    // earlier setParameter calls and its own state have left it with, reached
                    // through the cast in getRandomizer.
                    getRandomizer().startGenerating();
                }
            });
        }
        return generateButton;
    }

    /**
     * This method initializes actionPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getActionPanel() {
        if (actionPanel == null) {
            // All six controls sit in grid row 2 of this panel, left to right: Generate (0), Stop
            // (1), random (2), tonal (3), brownian (4), serial (5). Each one except serial has a
            // 5-pixel right inset that separates it from the next.
            GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
            gridBagConstraints15.insets = new java.awt.Insets(0, 0, 0, 5);
            gridBagConstraints15.gridx = 2;
            gridBagConstraints15.gridy = 2;
            GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
            gridBagConstraints16.gridx = 5;
            gridBagConstraints16.gridy = 2;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0, 0, 0, 5);
            gridBagConstraints.gridx = 4;
            gridBagConstraints.gridy = 2;
            GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
            gridBagConstraints13.insets = new Insets(0, 0, 0, 5);
            gridBagConstraints13.gridx = 3;
            gridBagConstraints13.gridy = 2;
            GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            gridBagConstraints12.insets = new Insets(0, 0, 0, 5);
            GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            gridBagConstraints10.insets = new Insets(0, 0, 0, 5);
            actionPanel = new JPanel();
            actionPanel.setLayout(new GridBagLayout());
            gridBagConstraints12.gridx = 0;
            gridBagConstraints12.gridy = 2;
            gridBagConstraints10.gridx = 1;
            gridBagConstraints10.gridy = 2;
            // Adds 26 pixels of internal padding to the Stop button's width, beyond its preferred
            // size.
            gridBagConstraints10.ipadx = 26;
            actionPanel.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
            // The get calls here build each button on first use, so this panel is where the four
            // mode buttons and their shared group come into being.
            actionPanel.add(getGenerateButton(), gridBagConstraints12);
            actionPanel.add(getStopButton(), gridBagConstraints10);
            actionPanel.add(getTonalButton(), gridBagConstraints13);
            actionPanel.add(getBrownianButton(), gridBagConstraints);
            actionPanel.add(getSerialButton(), gridBagConstraints16);
            actionPanel.add(getRandomButton(), gridBagConstraints15);
        }
        return actionPanel;
    }

    /**
     * This method initializes stopButton
     *
     * @return javax.swing.JButton
     */
    private JButton getStopButton() {
        if (stopButton == null) {
            stopButton = new JButton();
            stopButton.setText("Stop");
            stopButton.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // Only asks the randomizer to stop; no slider or field is reset, so the next
                    // Generate starts with the same settings.
                    getRandomizer().stopGenerating();
                }
            });
        }
        return stopButton;
    }

    /**
     * This method initializes minPitchSlider
     *
     * @return javax.swing.JSlider
     */
    private JSlider getMinPitchSlider() {
        if (minPitchSlider == null) {
            minPitchSlider = new JSlider();
            // Only the maximum is changed, so the range is the default minimum 0 up to 80; the
            // value 40 fits inside it, and the listener is attached afterwards.
            minPitchSlider.setMaximum(80);
            minPitchSlider.setValue(40);
            minPitchSlider.addChangeListener(new javax.swing.event.ChangeListener() {

                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    // Nothing ties this slider to maxPitchSlider, so a minimum above the maximum,
                    // for example 70 against 60, is sent as it stands; any ordering rule is left
                    // to the receiver of setParameter.
                    minPitchField.setText("" + minPitchSlider.getValue());
                    RandomizerPanel2.this.player.setParameter("minPitch", minPitchSlider.getValue());
                }
            });
        }
        return minPitchSlider;
    }

    /**
     * This method initializes maxPitchField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getMaxPitchField() {
        if (maxPitchField == null) {
            maxPitchField = new JTextField();
            // Read-only; its starting text 80 matches maxPitchSlider's starting value.
            maxPitchField.setEditable(false);
            maxPitchField.setHorizontalAlignment(SwingConstants.CENTER);
            maxPitchField.setText("80");
        }
        return maxPitchField;
    }

    /**
     * This method initializes maxPitchSlider
     *
     * @return javax.swing.JSlider
     */
    private JSlider getMaxPitchSlider() {
        if (maxPitchSlider == null) {
            maxPitchSlider = new JSlider();
            // Minimum 10, then maximum 127, then value 80: the value is inside every intermediate
            // range, so it is kept as given.
            maxPitchSlider.setMinimum(10);
            maxPitchSlider.setMaximum(127);
            maxPitchSlider.setValue(80);
            maxPitchSlider.addChangeListener(new javax.swing.event.ChangeListener() {

                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    maxPitchField.setText("" + maxPitchSlider.getValue());
                    // Since the min slider spans 0..80 and this one spans 10..127, 10..80 is the
                    // only band both pitch sliders can show.
                    RandomizerPanel2.this.player.setParameter("maxPitch", maxPitchSlider.getValue());
                }
            });
        }
        return maxPitchSlider;
    }

    /**
     * This method initializes minPitchField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getMinPitchField() {
        if (minPitchField == null) {
            minPitchField = new JTextField();
            minPitchField.setEditable(false);
            minPitchField.setHorizontalAlignment(SwingConstants.CENTER);
            minPitchField.setText("40");
        }
        return minPitchField;
    }

    /**
     * This method initializes pitchPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getPitchPanel() {
        if (pitchPanel == null) {
            // Row 2 holds the min label in column 0, the min slider across columns 1 and 2, and
            // its field in column 3. Row 3 holds the max label in column 0, the max slider in
            // column 2 alone, and its field in column 3. The empty rows 0 and 1 take no height in
            // a GridBagLayout.
            GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            pitchPanel = new JPanel();
            pitchPanel.setLayout(new GridBagLayout());
            gridBagConstraints11.gridx = 0;
            gridBagConstraints11.gridy = 2;
            gridBagConstraints11.fill = GridBagConstraints.BOTH;
            gridBagConstraints17.gridx = 1;
            gridBagConstraints17.gridy = 2;
            gridBagConstraints17.gridwidth = 2;
            // Sliders and fields have weightx 1.0, so these columns share any extra width while
            // the label column keeps its preferred width.
            gridBagConstraints17.weightx = 1.0;
            gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints18.gridx = 3;
            gridBagConstraints18.gridy = 2;
            gridBagConstraints18.weightx = 1.0;
            gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints6.gridx = 3;
            gridBagConstraints6.gridy = 3;
            gridBagConstraints6.weightx = 1.0;
            gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints7.gridx = 0;
            gridBagConstraints7.gridy = 3;
            gridBagConstraints7.fill = GridBagConstraints.BOTH;
            gridBagConstraints8.gridx = 2;
            gridBagConstraints8.gridy = 3;
            gridBagConstraints8.weightx = 1.0;
            gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
            pitchPanel.setBorder(new TitledBorder(null, "pitch", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
            pitchPanel.add(getMinPitchSlider(), gridBagConstraints17);
            pitchPanel.add(getMinPitchField(), gridBagConstraints18);
            // These two labels come from initialize; this method depends on them having been
            // created before getMainPanel reaches it.
            pitchPanel.add(minPitchLabel, gridBagConstraints11);
            pitchPanel.add(maxPitchLabel, gridBagConstraints7);
            pitchPanel.add(getMaxPitchSlider(), gridBagConstraints8);
            pitchPanel.add(getMaxPitchField(), gridBagConstraints6);
        }
        return pitchPanel;
    }

    /**
     * This method initializes ampPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getAmpPanel() {
        if (ampPanel == null) {
            // Unlike the pitch and tempo panels, this one creates its own min and max labels, so
            // it has no ordering dependency on initialize.
            minAmpLabel = new JLabel();
            GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            maxAmpLabel = new JLabel();
            ampPanel = new JPanel();
            ampPanel.setLayout(new GridBagLayout());
            maxAmpLabel.setText("max");
            // Row 1 holds the min label, slider and field in columns 0, 1 and 2; row 2 holds the
            // max trio in the same columns. Sliders and fields have weightx 1.0 and share the
            // extra width.
            gridBagConstraints13.gridx = 1;
            gridBagConstraints13.gridy = 2;
            gridBagConstraints13.weightx = 1.0;
            gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints12.gridx = 0;
            gridBagConstraints12.gridy = 1;
            minAmpLabel.setText("min");
            gridBagConstraints5.gridx = 2;
            gridBagConstraints5.gridy = 1;
            gridBagConstraints5.weightx = 1.0;
            gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints11.gridx = 0;
            gridBagConstraints11.gridy = 2;
            gridBagConstraints10.gridx = 1;
            gridBagConstraints10.gridy = 1;
            gridBagConstraints10.weightx = 1.0;
            gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints4.gridx = 2;
            gridBagConstraints4.gridy = 2;
            gridBagConstraints4.weightx = 1.0;
            gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
            ampPanel.setBorder(new TitledBorder(null, "amplitude", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
            // The max slider is added first, but each component's place comes from its grid
            // constraints, not from the order of the add calls.
            ampPanel.add(getMaxAmpSlider(), gridBagConstraints13);
            ampPanel.add(minAmpLabel, gridBagConstraints12);
            ampPanel.add(getMinAmpField(), gridBagConstraints5);
            ampPanel.add(maxAmpLabel, gridBagConstraints11);
            ampPanel.add(getMinAmpSlider(), gridBagConstraints10);
            ampPanel.add(getMaxAmpField(), gridBagConstraints4);
        }
        return ampPanel;
    }

    /**
     * This method initializes maxAmpSlider
     *
     * @return javax.swing.JSlider
     */
    private JSlider getMaxAmpSlider() {
        if (maxAmpSlider == null) {
            maxAmpSlider = new JSlider();
            // Range 10..127 with starting value 100, set before the listener is attached, so setup
            // sends nothing.
            maxAmpSlider.setMaximum(127);
            maxAmpSlider.setMinimum(10);
            maxAmpSlider.setValue(100);
            maxAmpSlider.addChangeListener(new javax.swing.event.ChangeListener() {

                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    maxAmpField.setText("" + maxAmpSlider.getValue());
                    RandomizerPanel2.this.player.setParameter("maxAmp", maxAmpSlider.getValue());
                }
            });
        }
        return maxAmpSlider;
    }

    /**
     * This method initializes maxAmpField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getMaxAmpField() {
        if (maxAmpField == null) {
            maxAmpField = new JTextField();
            maxAmpField.setText("100");
            maxAmpField.setHorizontalAlignment(SwingConstants.CENTER);
            maxAmpField.setEditable(false);
        }
        return maxAmpField;
    }

    /**
     * This method initializes minAmpSlider
     *
     * @return javax.swing.JSlider
     */
    private JSlider getMinAmpSlider() {
        if (minAmpSlider == null) {
            minAmpSlider = new JSlider();
            // Keeps the JSlider default range 0..100; 50 is also the default value, so this call
            // changes nothing and fires no event.
            minAmpSlider.setValue(50);
            minAmpSlider.addChangeListener(new javax.swing.event.ChangeListener() {

                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    // Fetches the field through its getter, so the field is created here if the
                    // slider changes before getAmpPanel has reached getMinAmpField.
                    getMinAmpField().setText("" + minAmpSlider.getValue());
                    // With 0..100 for the minimum and 10..127 for the maximum, the two amplitude
                    // sliders share only 10..100.
                    RandomizerPanel2.this.player.setParameter("minAmp", minAmpSlider.getValue());
                }
            });
        }
        return minAmpSlider;
    }

    /**
     * This method initializes minAmpField
     *
     * @return javax.swing.JTextField
     */
    final JTextField getMinAmpField() {
        // Package-private and final, unlike most getters here, so other classes in the package can
        // reach this same lazily built field.
        if (minAmpField == null) {
            minAmpField = new JTextField();
            minAmpField.setText("50");
            minAmpField.setHorizontalAlignment(SwingConstants.CENTER);
            minAmpField.setEditable(false);
        }
        return minAmpField;
    }

    /**
     * This method initializes tempoPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getTempoPanel() {
        if (tempoPanel == null) {
            // Row 1 holds the note-count label in column 0, its slider across columns 1 and 2, and
            // its field in column 3; row 2 holds the tempo trio in the same columns. The differing
            // insets only adjust spacing.
            GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            tempoPanel = new JPanel();
            tempoPanel.setLayout(new GridBagLayout());
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
            gridBagConstraints30.gridx = 1;
            gridBagConstraints30.gridy = 2;
            gridBagConstraints30.gridwidth = 2;
            gridBagConstraints30.weightx = 1.0;
            gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints30.insets = new java.awt.Insets(5, 4, 2, 2);
            gridBagConstraints20.gridx = 3;
            gridBagConstraints20.gridy = 2;
            gridBagConstraints20.weightx = 1.0;
            gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints20.insets = new java.awt.Insets(3, 3, 0, 1);
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 1;
            gridBagConstraints3.insets = new java.awt.Insets(7, 8, 4, 2);
            gridBagConstraints9.gridx = 1;
            gridBagConstraints9.gridy = 1;
            gridBagConstraints9.gridwidth = 2;
            gridBagConstraints9.weightx = 1.0;
            gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints9.insets = new java.awt.Insets(5, 3, 4, 6);
            gridBagConstraints19.gridx = 3;
            gridBagConstraints19.gridy = 1;
            gridBagConstraints19.weightx = 1.0;
            gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints14.gridx = 2;
            gridBagConstraints14.gridy = 0;
            tempoPanel.setBorder(new TitledBorder(null, "tempo", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
            // tempoLabel and nbNotesLabel are taken as initialize left them; this panel adds them
            // but never creates them.
            tempoPanel.add(tempoLabel, gridBagConstraints2);
            tempoPanel.add(getTempoSlider(), gridBagConstraints30);
            tempoPanel.add(getTempoField(), gridBagConstraints20);
            tempoPanel.add(nbNotesLabel, gridBagConstraints3);
            tempoPanel.add(getNbNotesSlider(), gridBagConstraints9);
            tempoPanel.add(getNbNotesField(), gridBagConstraints19);
        }
        return tempoPanel;
    }

    /**
     * This method initializes durationPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getDurationPanel() {
        if (durationPanel == null) {
            // Creates its own labels. Row 0 holds the min label, slider and field, and row 1 the
            // max trio; the sliders and fields in columns 1 and 2 stretch with weightx 1.0.
            maxDurLabel = new JLabel();
            GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
            minDurLabel = new JLabel();
            durationPanel = new JPanel();
            durationPanel.setLayout(new GridBagLayout());
            minDurLabel.setText("min");
            gridBagConstraints23.gridx = 0;
            gridBagConstraints23.gridy = 0;
            gridBagConstraints23.insets = new java.awt.Insets(5, 5, 5, 5);
            gridBagConstraints24.gridx = 1;
            gridBagConstraints24.gridy = 0;
            gridBagConstraints24.weightx = 1.0;
            gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints21.gridx = 2;
            gridBagConstraints21.gridy = 0;
            gridBagConstraints21.weightx = 1.0;
            gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints22.gridx = 0;
            gridBagConstraints22.gridy = 1;
            maxDurLabel.setText("max");
            gridBagConstraints25.gridx = 1;
            gridBagConstraints25.gridy = 1;
            gridBagConstraints25.weightx = 1.0;
            gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints1.gridx = 2;
            gridBagConstraints1.gridy = 1;
            gridBagConstraints1.weightx = 1.0;
            gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
            durationPanel.setBorder(new TitledBorder(null, "duration", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
            durationPanel.add(minDurLabel, gridBagConstraints23);
            durationPanel.add(getMinDurSlider(), gridBagConstraints24);
            durationPanel.add(getMinDurField(), gridBagConstraints21);
            durationPanel.add(maxDurLabel, gridBagConstraints22);
            durationPanel.add(getMaxDurSlider(), gridBagConstraints25);
            durationPanel.add(getMaxDurField(), gridBagConstraints1);
        }
        return durationPanel;
    }

    /**
     * This method initializes minDurSlider
     *
     * @return javax.swing.JSlider
     */
    private JSlider getMinDurSlider() {
        if (minDurSlider == null) {
            minDurSlider = new JSlider();
            minDurSlider.setMinimum(10);
            minDurSlider.setValue(200);
            minDurSlider.setMaximum(1000);
            // The listener is attached only after the range and value calls, so building this
            // slider sends nothing to the player.
            minDurSlider.addChangeListener(new ChangeListener() {

                public void stateChanged(ChangeEvent e) {
                    // Writes the slider's own value back into the field on every change, so field
                    // and slider agree after any move.
                    minDurField.setText("" + minDurSlider.getValue());
                    RandomizerPanel2.this.player.setParameter("minDur", minDurSlider.getValue());
                }
            });
        }
        return minDurSlider;
    }

    /**
     * This method initializes minDurField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getMinDurField() {
        if (minDurField == null) {
            minDurField = new JTextField();
            minDurField.setEditable(false);
            minDurField.setHorizontalAlignment(SwingConstants.CENTER);
            minDurField.setText("200");
        }
        return minDurField;
    }

    /**
     * This method initializes maxDurSlider
     *
     * @return javax.swing.JSlider
     */
    private JSlider getMaxDurSlider() {
        if (maxDurSlider == null) {
            maxDurSlider = new JSlider();
            maxDurSlider.setValue(200);
            maxDurSlider.setMinimum(100);
            maxDurSlider.setMaximum(5000);
            // As with minDur, setup finishes before the listener is attached, so only later
            // changes send maxDur.
            maxDurSlider.addChangeListener(new javax.swing.event.ChangeListener() {

                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    maxDurField.setText("" + maxDurSlider.getValue());
                    RandomizerPanel2.this.player.setParameter("maxDur", maxDurSlider.getValue());
                }
            });
        }
        return maxDurSlider;
    }

    /**
     * This method initializes maxDurField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getMaxDurField() {
        if (maxDurField == null) {
            maxDurField = new JTextField();
            maxDurField.setEditable(false);
            maxDurField.setHorizontalAlignment(SwingConstants.CENTER);
            maxDurField.setText("200");
        }
        return maxDurField;
    }

    /**
     * This method initializes mainPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getMainPanel() {
        if (mainPanel == null) {
            // Stacks the seven sub-panels in column 0, top to bottom: amplitude (row 0), duration
            // (1), pitch (2), overlap (3), tempo (4), silence (5) and the action buttons (6).
            GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
            gridBagConstraints34.gridx = 0;
            gridBagConstraints34.fill = GridBagConstraints.BOTH;
            gridBagConstraints34.weighty = 0.0;
            gridBagConstraints34.weightx = 0.0;
            gridBagConstraints34.gridy = 6;
            GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
            gridBagConstraints33.gridy = 4;
            gridBagConstraints33.fill = GridBagConstraints.BOTH;
            // Tempo alone has weightx 1.0; GridBagLayout takes a column's weight from its largest
            // component weight, so this gives column 0 its share of extra width.
            gridBagConstraints33.weightx = 1.0;
            gridBagConstraints33.gridx = 0;
            GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
            gridBagConstraints32.gridy = 3;
            gridBagConstraints32.fill = GridBagConstraints.BOTH;
            gridBagConstraints32.gridx = 0;
            GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
            gridBagConstraints31.gridx = 0;
            // Pitch fills only horizontally, while the other sub-panels fill both ways within
            // their cells.
            gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints31.gridy = 2;
            GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
            gridBagConstraints26.gridy = 1;
            gridBagConstraints26.fill = GridBagConstraints.BOTH;
            gridBagConstraints26.gridx = 0;
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.gridy = 0;
            GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
            gridBagConstraints27.gridx = 0;
            gridBagConstraints27.fill = GridBagConstraints.BOTH;
            gridBagConstraints27.gridy = 5;
            mainPanel = new JPanel();
            GridBagLayout layout = new GridBagLayout();
            mainPanel.setLayout(layout);
            mainPanel.setSize(new Dimension(466, 332));
            // Each sub-panel getter here builds its sliders, fields and buttons, so one call to
            // getMainPanel creates the whole component tree.
            mainPanel.add(getAmpPanel(), gridBagConstraints);
            mainPanel.add(getDurationPanel(), gridBagConstraints26);
            mainPanel.add(getPitchPanel(), gridBagConstraints31);
            mainPanel.add(getOverlapPanel(), gridBagConstraints32);
            mainPanel.add(getTempoPanel(), gridBagConstraints33);
            mainPanel.add(getActionPanel(), gridBagConstraints34);
            mainPanel.add(getSilencePanel(), gridBagConstraints27);
        }
        return mainPanel;
    }

    /**
     * This method initializes overlapPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getOverlapPanel() {
        if (overlapPanel == null) {
            // Row 0 holds the min label, slider and field, and row 1 the max trio; columns 1 and 2
            // carry weightx 1.0 and stretch.
            GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
            gridBagConstraints36.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints36.gridy = 1;
            gridBagConstraints36.weightx = 1.0;
            gridBagConstraints36.gridx = 2;
            GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
            gridBagConstraints35.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints35.gridy = 1;
            gridBagConstraints35.weightx = 1.0;
            gridBagConstraints35.gridx = 1;
            GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
            gridBagConstraints29.gridx = 0;
            gridBagConstraints29.gridy = 1;
            maxOverlapLabel = new JLabel();
            maxOverlapLabel.setText("max");
            GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
            gridBagConstraints28.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints28.gridy = 0;
            gridBagConstraints28.weightx = 1.0;
            gridBagConstraints28.gridx = 2;
            GridBagConstraints minOverlapSliderConstraints = new GridBagConstraints();
            minOverlapSliderConstraints.fill = GridBagConstraints.HORIZONTAL;
            minOverlapSliderConstraints.gridy = 0;
            minOverlapSliderConstraints.weightx = 1.0;
            minOverlapSliderConstraints.gridx = 1;
            GridBagConstraints minOverlapLabelConstraints = new GridBagConstraints();
            minOverlapLabelConstraints.gridx = 0;
            minOverlapLabelConstraints.gridy = 0;
            minOverlapLabel = new JLabel();
            minOverlapLabel.setText("min");
            overlapPanel = new JPanel();
            overlapPanel.setLayout(new GridBagLayout());
            overlapPanel.setBorder(new TitledBorder(null, "overlap", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
            overlapPanel.add(minOverlapLabel, minOverlapLabelConstraints);
            overlapPanel.add(getMinOverlapSlider(), minOverlapSliderConstraints);
            overlapPanel.add(getMinOverlapField(), gridBagConstraints28);
            overlapPanel.add(maxOverlapLabel, gridBagConstraints29);
            overlapPanel.add(getMaxOverlapSlider(), gridBagConstraints35);
            overlapPanel.add(getMaxOverlapField(), gridBagConstraints36);
        }
        return overlapPanel;
    }

    /**
     * This method initializes minOverlapSlider
     *
     * @return javax.swing.JSlider
     */
    private JSlider getMinOverlapSlider() {
        if (minOverlapSlider == null) {
            minOverlapSlider = new JSlider();
            // Value 0 stays inside every range the slider passes through on the way to -500..500,
            // so no clamping happens; this is the only slider on the panel that allows negative
            // values.
            minOverlapSlider.setValue(0);
            minOverlapSlider.setMinimum(-500);
            minOverlapSlider.setMaximum(500);
            minOverlapSlider.addChangeListener(new javax.swing.event.ChangeListener() {

                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    minOverlapField.setText("" + minOverlapSlider.getValue());
                    // Negative values go to the player unchanged under the name minOverlap.
                    RandomizerPanel2.this.player.setParameter("minOverlap", minOverlapSlider.getValue());
                }
            });
        }
        return minOverlapSlider;
    }

    /**
     * This method initializes minOverlapField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getMinOverlapField() {
        if (minOverlapField == null) {
            minOverlapField = new JTextField();
            minOverlapField.setText("0");
            minOverlapField.setHorizontalAlignment(SwingConstants.CENTER);
            minOverlapField.setEditable(false);
            // Both overlap fields get a fixed grey background of RGB 238,238,238; no other field
            // in this class sets one.
            minOverlapField.setBackground(new Color(238, 238, 238));
        }
        return minOverlapField;
    }

    /**
     * This method initializes maxOverlapSlider
     *
     * @return javax.swing.JSlider
     */
    private JSlider getMaxOverlapSlider() {
        if (maxOverlapSlider == null) {
            maxOverlapSlider = new JSlider();
            maxOverlapSlider.setMinimum(0);
            maxOverlapSlider.setValue(500);
            maxOverlapSlider.setMaximum(1000);
            maxOverlapSlider.addChangeListener(new javax.swing.event.ChangeListener() {

                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    maxOverlapField.setText("" + maxOverlapSlider.getValue());
                    // The min slider spans -500..500 and this one 0..1000, so the two overlap
                    // sliders share only 0..500.
                    RandomizerPanel2.this.player.setParameter("maxOverlap", maxOverlapSlider.getValue());
                }
            });
        }
        return maxOverlapSlider;
    }

    /**
     * This method initializes maxOverlapField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getMaxOverlapField() {
        if (maxOverlapField == null) {
            maxOverlapField = new JTextField();
            maxOverlapField.setText("500");
            maxOverlapField.setHorizontalAlignment(SwingConstants.CENTER);
            maxOverlapField.setEditable(false);
            maxOverlapField.setBackground(new Color(238, 238, 238));
        }
        return maxOverlapField;
    }

    /**
     * This method initializes tonalButton
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getTonalButton() {
        if (tonalButton == null) {
            // Each button gets a fresh toggle model bound to the shared group. When a model
            // becomes selected, the group deselects the model selected before it, so at most one
            // mode is on; clicking the selected button again leaves it selected.
            JToggleButton.ToggleButtonModel model = new JToggleButton.ToggleButtonModel();
            model.setGroup(getModeGroup());
            tonalButton = new JRadioButton();
            tonalButton.setText("tonal");
            tonalButton.setModel(model);
            tonalButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Sends the state after the click under tonal. Only the clicked button
                    // reports, so the button it displaces sends no false value from this panel.
                    RandomizerPanel2.this.player.setParameter("tonal", tonalButton.isSelected());
                }
            });
        }
        return tonalButton;
    }

    /**
     * This method initializes brownianButton
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getBrownianButton() {
        if (brownianButton == null) {
            JToggleButton.ToggleButtonModel model = new JToggleButton.ToggleButtonModel();
            model.setGroup(getModeGroup());
            brownianButton = new JRadioButton();
            brownianButton.setText("brownian");
            brownianButton.setModel(model);
            brownianButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Reports under brownian; like the other modes, it sends only when this button
                    // itself is clicked.
                    RandomizerPanel2.this.player.setParameter("brownian", brownianButton.isSelected());
                }
            });
        }
        return brownianButton;
    }

    /**
     * This method initializes serialButton
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getSerialButton() {
        if (serialButton == null) {
            JToggleButton.ToggleButtonModel model = new JToggleButton.ToggleButtonModel();
            model.setGroup(getModeGroup());
            serialButton = new JRadioButton();
            serialButton.setText("serial");
            serialButton.setModel(model);
            serialButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Reports under the name dodecaph, not serial, so a receiver keyed on the
                    // button text would miss it.
                    RandomizerPanel2.this.player.setParameter("dodecaph", serialButton.isSelected());
                }
            });
        }
        return serialButton;
    }

    /**
     * This method initializes modeGroup
     *
     * @return javax.swing.ButtonGroup
     */
    private ButtonGroup getModeGroup() {
        // Created on demand so that the first mode button getter to run creates the group and
        // every later one shares it.
        if (modeGroup == null) {
            modeGroup = new ButtonGroup();
        }
        return modeGroup;
    }

    /**
     * Built last of the four mode buttons by getActionPanel; it joins the same group through
     * getModeGroup.
     */
    private JRadioButton getRandomButton() {
        if (randomButton == null) {
            JToggleButton.ToggleButtonModel model = new JToggleButton.ToggleButtonModel();
            model.setGroup(getModeGroup());
            randomButton = new JRadioButton();
            randomButton.setText("random");
            randomButton.setSelected(true);
            randomButton.setModel(model);
            randomButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Reports under random when this button is clicked.
                    RandomizerPanel2.this.player.setParameter("random", randomButton.isSelected());
                }
            });
        }
        return randomButton;
    }

    /**
     * The superclass constructor completes before initialize builds any component, so its setup is
     * in place when the silence sliders fire during initialize.
     */
    public RandomizerPanel2() {
        super();
        initialize();
    }

    /**
     * The randomizer goes to the superclass constructor first; Generate, Stop and onNotesFlushed
     * later reach the interactor only through the cast in getRandomizer.
     */
    public RandomizerPanel2(Randomizer randomizer) {
        super(randomizer);
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Only gridBagConstraints is passed to add below; the other constraint objects set up here
        // are not used by any add call.
        GridBagConstraints mainPanelConstraints;
        mainPanelConstraints = new GridBagConstraints();
        mainPanelConstraints.fill = GridBagConstraints.BOTH;
        mainPanelConstraints.gridy = -1;
        mainPanelConstraints.gridx = -1;
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        // The four labels have to exist before getMainPanel runs, because the pitch and tempo
        // panels add them without creating them; their texts can be set afterwards and show once
        // set.
        maxPitchLabel = new JLabel();
        minPitchLabel = new JLabel();
        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        tempoLabel = new JLabel();
        nbNotesLabel = new JLabel();
        // The panel holds just the main panel, placed at cell 0,0, spanning two columns and
        // filling its cell.
        setLayout(new GridBagLayout());
        setSize(607, 608);
        // This one call builds every sub-panel and control. The silence sliders attach their
        // listeners before setting their values, so during this call they fire and send their
        // starting values to player.
        add(getMainPanel(), gridBagConstraints);
        nbNotesLabel.setText("nb notes");
        tempoLabel.setText("Tempo");
        minPitchLabel.setText("min");
        maxPitchLabel.setText("max");
        gridBagConstraints22.gridx = 2;
        gridBagConstraints22.gridy = 5;
        gridBagConstraints22.weightx = 1.0;
        gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints23.gridx = 3;
        gridBagConstraints23.gridy = 1;
        gridBagConstraints23.weightx = 1.0;
        gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints23.insets = new java.awt.Insets(5, 3, 2, 8);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints24.gridx = 0;
        gridBagConstraints24.fill = GridBagConstraints.BOTH;
        gridBagConstraints24.gridy = 5;
    }

    public void setMinPitch(int val) {
        // setValue fires the slider's listener only when the value changes, and that listener
        // updates the field and sends minPitch to the player; the explicit setText covers the
        // unchanged case. Out-of-range input is clamped on the slider but shown as given, so
        // setMinPitch(100) leaves the slider at 80 and the field at 100.
        getMinPitchSlider().setValue(val);
        getMinPitchField().setText("" + val);
    }

    public void setMaxPitch(int val) {
        // Same pattern for maxPitch; a value above 127 or below 10 is clamped on the slider while
        // the field keeps the value passed in.
        getMaxPitchSlider().setValue(val);
        getMaxPitchField().setText("" + val);
    }

    public void setMinAmp(int val) {
        // The min amplitude slider keeps the range 0..100, so values outside it are clamped on the
        // slider only.
        getMinAmpSlider().setValue(val);
        getMinAmpField().setText("" + val);
    }

    public void setMaxAmp(int val) {
        // Changes re-send maxAmp through the listener; the field text is then overwritten with
        // val.
        getMaxAmpSlider().setValue(val);
        getMaxAmpField().setText("" + val);
    }

    public void setMinDur(int val) {
        // Routes through getMinDurSlider, so an in-range change re-sends minDur to the player
        // before the field text is set.
        getMinDurSlider().setValue(val);
        getMinDurField().setText("" + val);
    }

    public void setMaxDur(int val) {
        // Same order for maxDur: slider first, which may fire the listener, then the field.
        getMaxDurSlider().setValue(val);
        getMaxDurField().setText("" + val);
    }

    public void setNbNotes(int val) {
        // A call with the count already on the slider fires nothing and only rewrites the field.
        getNbNotesSlider().setValue(val);
        getNbNotesField().setText("" + val);
    }

    public void setMinOverlap(int val) {
        // Negative values down to -500 are accepted by this slider.
        getMinOverlapSlider().setValue(val);
        getMinOverlapField().setText("" + val);
    }

    public void setMaxOverlap(int val) {
        // Values above 1000 stay clamped on the slider while the field shows the number passed.
        getMaxOverlapSlider().setValue(val);
        getMaxOverlapField().setText("" + val);
    }

    @Override
    public void onNotesFlushed(AbstractInteractor interaceptor, Melody melody) {
        // Copies nine values, read straight from the randomizer's fields, onto the sliders in this
        // order; each one that differs from its slider is sent back to player through that
        // slider's listener. Tempo, the three silence sliders and the mode buttons are not
        // refreshed.
        setMinPitch(getRandomizer().minPitch);
        setMaxPitch(getRandomizer().maxPitch);
        setMinAmp(getRandomizer().minAmp);
        setMaxAmp(getRandomizer().maxAmp);
        setMinDur(getRandomizer().minDur);
        setMaxDur(getRandomizer().maxDur);
        setNbNotes(getRandomizer().nbNotes);
        setMinOverlap(getRandomizer().minOverlap);
        setMaxOverlap(getRandomizer().maxOverlap);
    }

    /**
     * Generate, Stop and onNotesFlushed all reach the randomizer through this cast. An
     * interactor that is not a Randomizer throws ClassCastException here, at first use rather than
     * at construction.
     */
    final Randomizer getRandomizer() {
        return (Randomizer) player;
    }

    /**
     * This method initializes silencePanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getSilencePanel() {
        if (silencePanel == null) {
            silencePanel = new JPanel();
            silencePanel.setBorder(new TitledBorder(null, "silence", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
            // Column widths and row heights of 0 set no minimum. Column 3 alone has weight 1.0, so
            // the fields take the extra width; the trailing Double.MIN_VALUE entries apply to a
            // fifth column and a fourth row that hold no component.
            GridBagLayout gbl_silencePanel = new GridBagLayout();
            gbl_silencePanel.columnWidths = new int[]{0, 0, 0, 0, 0};
            gbl_silencePanel.rowHeights = new int[]{0, 0, 0, 0};
            gbl_silencePanel.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
            gbl_silencePanel.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
            silencePanel.setLayout(gbl_silencePanel);
            {
                // Row 0: label in column 0, slider in column 1, field in column 3; column 2 holds
                // nothing in any row.
                GridBagConstraints gbc_silencePercentLabel = new GridBagConstraints();
                gbc_silencePercentLabel.insets = new Insets(0, 0, 5, 5);
                gbc_silencePercentLabel.gridx = 0;
                gbc_silencePercentLabel.gridy = 0;
                silencePanel.add(getSilencePercentLabel(), gbc_silencePercentLabel);
            }
            {
                GridBagConstraints gbc_silencePercentSlider = new GridBagConstraints();
                gbc_silencePercentSlider.insets = new Insets(0, 0, 5, 5);
                gbc_silencePercentSlider.gridx = 1;
                gbc_silencePercentSlider.gridy = 0;
                silencePanel.add(getSilencePercentSlider(), gbc_silencePercentSlider);
            }
            {
                GridBagConstraints gbc_silencePercentField = new GridBagConstraints();
                // The field column drops the right inset and fills horizontally, so the field
                // reaches the panel's right edge.
                gbc_silencePercentField.insets = new Insets(0, 0, 5, 0);
                gbc_silencePercentField.fill = GridBagConstraints.HORIZONTAL;
                gbc_silencePercentField.gridx = 3;
                gbc_silencePercentField.gridy = 0;
                silencePanel.add(getSilencePercentField(), gbc_silencePercentField);
            }
            {
                // Row 1 repeats the row 0 layout for the minimum silence duration.
                GridBagConstraints gbc_silenceDurationMinLabel = new GridBagConstraints();
                gbc_silenceDurationMinLabel.insets = new Insets(0, 0, 5, 5);
                gbc_silenceDurationMinLabel.gridx = 0;
                gbc_silenceDurationMinLabel.gridy = 1;
                silencePanel.add(getSilenceDurationMinLabel(), gbc_silenceDurationMinLabel);
            }
            {
                GridBagConstraints gbc_silenceDurationMinSlider = new GridBagConstraints();
                gbc_silenceDurationMinSlider.insets = new Insets(0, 0, 5, 5);
                gbc_silenceDurationMinSlider.gridx = 1;
                gbc_silenceDurationMinSlider.gridy = 1;
                silencePanel.add(getSilenceDurationMinSlider(), gbc_silenceDurationMinSlider);
            }
            {
                GridBagConstraints gbc_silenceDurationMinField = new GridBagConstraints();
                gbc_silenceDurationMinField.insets = new Insets(0, 0, 5, 0);
                gbc_silenceDurationMinField.fill = GridBagConstraints.HORIZONTAL;
                gbc_silenceDurationMinField.gridx = 3;
                gbc_silenceDurationMinField.gridy = 1;
                silencePanel.add(getSilenceDurationMinField(), gbc_silenceDurationMinField);
            }
            {
                GridBagConstraints gbc_silenceDurationMaxLabel = new GridBagConstraints();
                // The bottom row drops the 5-pixel bottom inset used by rows 0 and 1.
                gbc_silenceDurationMaxLabel.insets = new Insets(0, 0, 0, 5);
                gbc_silenceDurationMaxLabel.gridx = 0;
                gbc_silenceDurationMaxLabel.gridy = 2;
                silencePanel.add(getSilenceDurationMaxLabel(), gbc_silenceDurationMaxLabel);
            }
            {
                GridBagConstraints gbc_silenceDurationMaxSlider = new GridBagConstraints();
                gbc_silenceDurationMaxSlider.insets = new Insets(0, 0, 0, 5);
                gbc_silenceDurationMaxSlider.gridx = 1;
                gbc_silenceDurationMaxSlider.gridy = 2;
                silencePanel.add(getSilenceDurationMaxSlider(), gbc_silenceDurationMaxSlider);
            }
            {
                GridBagConstraints gbc_silenceDurationMaxField = new GridBagConstraints();
                // No insets at all: this cell is in the last row and the last column.
                gbc_silenceDurationMaxField.fill = GridBagConstraints.HORIZONTAL;
                gbc_silenceDurationMaxField.gridx = 3;
                gbc_silenceDurationMaxField.gridy = 2;
                silencePanel.add(getSilenceDurationMaxField(), gbc_silenceDurationMaxField);
            }
        }
        return silencePanel;
    }

    /**
     * This method initializes silencePercentLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getSilencePercentLabel() {
        if (silencePercentLabel == null) {
            silencePercentLabel = new JLabel("percentage");
        }
        return silencePercentLabel;
    }

    /**
     * This method initializes silencePercentSlider
     *
     * @return javax.swing.JSlider
     */
    private JSlider getSilencePercentSlider() {
        if (silencePercentSlider == null) {
            silencePercentSlider = new JSlider();
            // The listener is attached before setValue, so setValue(10) moves the slider from its
            // default 50 and fires it: the field is filled and silencePercent is sent to player
            // while the panel is still being built.
            silencePercentSlider.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e) {
                    // Goes through the getter because at this first event the field does not exist
                    // yet; getSilencePanel builds the slider before the field.
                    getSilencePercentField().setText("" + silencePercentSlider.getValue());
                    player.setParameter("silencePercent", silencePercentSlider.getValue());
                }
            });
            silencePercentSlider.setValue(10);
            // The default maximum of 100 is kept, so the percentage runs 0..100; the minimum is
            // already 0, so this call fires nothing.
            silencePercentSlider.setMinimum(0);
        }
        return silencePercentSlider;
    }

    /**
     * This method initializes silencePercentField
     *
     * @return javax.swing.JTextField
     */
    final JTextField getSilencePercentField() {
        if (silencePercentField == null) {
            silencePercentField = new JTextField();
            // Starts at 10, matching the slider; the slider's first event, which creates this
            // field, writes 10 again.
            silencePercentField.setText("10");
            silencePercentField.setPreferredSize(new Dimension(50, 20));
            silencePercentField.setHorizontalAlignment(SwingConstants.CENTER);
            silencePercentField.setEditable(false);
        }
        return silencePercentField;
    }

    /**
     * This method initializes silenceDurationMinLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getSilenceDurationMinLabel() {
        if (silenceDurationMinLabel == null) {
            silenceDurationMinLabel = new JLabel("duration min");
        }
        return silenceDurationMinLabel;
    }

    /**
     * This method initializes silenceDurationMinSlider
     *
     * @return javax.swing.JSlider
     */
    private JSlider getSilenceDurationMinSlider() {
        if (silenceDurationMinSlider == null) {
            silenceDurationMinSlider = new JSlider();
            // Attached first, so both following changes fire it: setMaximum(10000) with the value
            // still 50, then setValue(100). Each sends silenceDurationMin to player during
            // construction.
            silenceDurationMinSlider.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e) {
                    // Uses the getter for the same reason as the percentage slider:
                    // getSilencePanel creates this field only after the slider, and the slider
                    // fires while it is being configured.
                    getSilenceDurationMinField().setText("" + silenceDurationMinSlider.getValue());
                    player.setParameter("silenceDurationMin", silenceDurationMinSlider.getValue());
                }
            });
            silenceDurationMinSlider.setMaximum(10000);
            silenceDurationMinSlider.setValue(100);
            // Matches the default minimum of 0, so this call fires nothing.
            silenceDurationMinSlider.setMinimum(0);
        }
        return silenceDurationMinSlider;
    }

    /**
     * This method initializes silenceDurationMinField
     *
     * @return javax.swing.JTextField
     */
    final JTextField getSilenceDurationMinField() {
        if (silenceDurationMinField == null) {
            silenceDurationMinField = new JTextField();
            // Starts at 100, the value the slider holds once configured.
            silenceDurationMinField.setText("100");
            silenceDurationMinField.setPreferredSize(new Dimension(50, 20));
            silenceDurationMinField.setHorizontalAlignment(SwingConstants.CENTER);
            silenceDurationMinField.setEditable(false);
        }
        return silenceDurationMinField;
    }

    /**
     * This method initializes silenceDurationMaxLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getSilenceDurationMaxLabel() {
        if (silenceDurationMaxLabel == null) {
            silenceDurationMaxLabel = new JLabel("duration max");
        }
        return silenceDurationMaxLabel;
    }

    /**
     * This method initializes silenceDurationMaxSlider
     *
     * @return javax.swing.JSlider
     */
    private JSlider getSilenceDurationMaxSlider() {
        if (silenceDurationMaxSlider == null) {
            silenceDurationMaxSlider = new JSlider();
            // Attached first as well, so the setup calls below send silenceDurationMax to player
            // while the panel is being built.
            silenceDurationMaxSlider.addChangeListener(new ChangeListener() {

                @Override
                public void stateChanged(ChangeEvent e) {
                    getSilenceDurationMaxField().setText("" + silenceDurationMaxSlider.getValue());
                    player.setParameter("silenceDurationMax", silenceDurationMaxSlider.getValue());
                }
            });
            // The default range 0..100 already admits 100, so this fires with 100;
            // setMaximum(10000) then fires again with the value still 100.
            silenceDurationMaxSlider.setValue(100);
            silenceDurationMaxSlider.setMinimum(0);
            // Both silence duration sliders end with range 0..10000 and value 100.
            silenceDurationMaxSlider.setMaximum(10000);
        }
        return silenceDurationMaxSlider;
    }

    /**
     * This method initializes silenceDurationMaxField
     *
     * @return javax.swing.JTextField
     */
    final JTextField getSilenceDurationMaxField() {
        if (silenceDurationMaxField == null) {
            silenceDurationMaxField = new JTextField();
            // Starts at 100, matching the value the slider ends its setup with.
            silenceDurationMaxField.setText("100");
            silenceDurationMaxField.setPreferredSize(new Dimension(50, 20));
            silenceDurationMaxField.setHorizontalAlignment(SwingConstants.CENTER);
            silenceDurationMaxField.setEditable(false);
        }
        return silenceDurationMaxField;
    }
}
