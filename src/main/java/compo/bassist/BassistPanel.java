/*
 * Swing panel that drives a Compositor: buttons ask it to generate a new take (statement,
 * continuation, answer, variation, conclusion), and check boxes and combos pass settings to it.
 * Each generating action can first drop the last take when "substitute to last" is ticked, then
 * calls refreshGrid, which rebuilds the scrolling grid with one score view per take from
 * composer.getTakes(). Widgets are built lazily by their getters, all reached from initLayout, and
 * every listener reads the composer field only when fired, so the constructors build the layout
 * before assigning composer and then draw the first grid.
 */
package compo.bassist;

import MusES.player.BasePlayer;

import ctor.MemoryEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import seldevik.InteractorPanel;
import seldevik.MelodyPanel;
import seldevik.Pitch;

public class BassistPanel extends InteractorPanel {

  private JPanel controlPanel = null;
  private JButton continueButton = null;
  private JButton answerButton = null;
  private JScrollPane scrollPane = null;
  private JPanel gridPanel = null;
  /**
   * Source of every take shown and target of every control; package-visible and set once per
   * constructor.
   */
  Compositor composer;
  private JButton variationButton = null;
  private JButton deleteLastButton = null;
  private JCheckBox substituteCheck = null;
  JComboBox lengthCombo = null;
  private JLabel nbNotesLabel = null;
  private JLabel keyLabel = null;
  JComboBox keyCombo = null;
  private JButton statementButton = null;
  private JButton playAllButton = null;
  JCheckBox triadCheck = null;
  JCheckBox continuableCheck = null;
  private JLabel endLabel = null;
  private JLabel startLabel = null;
  JCheckBox answerTriadCheck = null;
  private JPanel buttonPanel = null;
  private JButton conclusionButton = null;
  JCheckBox quantizeCheck = null;
  private JButton browseGraphButton = null;

  /**
   * This is the default constructor
   */
  public BassistPanel() {
    super();
    // Runs while composer is still null; this is fine because no listener fires during
    // construction (see the length and key combos).
    initLayout();
    composer = new Compositor();
    // Must follow the composer assignment, since refreshGrid reads composer.getTakes().
    refreshGrid();
  }

  public BassistPanel(Compositor fs) {
    super();
    initLayout();
    composer = fs;
    refreshGrid();
  }

  /**
   * This method initializes continueButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getContinueButton() {
    if (continueButton == null) {
      continueButton = new JButton();
      continueButton.setText("continue");
      // With "substitute to last" ticked the new take replaces the newest one instead of being
      // appended; the grid is then rebuilt so the change shows. The answer, variation, conclusion
      // and statement buttons use the same three steps.
      continueButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          if (getSubstituteCheck().isSelected())
            composer.removeLastTake();
          composer.addContinuation();
          refreshGrid();
        }
      });
    }
    return continueButton;
  }

  /**
   * This method initializes answerButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getAnswerButton() {
    if (answerButton == null) {
      answerButton = new JButton();
      answerButton.setText("answer");
      answerButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          if (getSubstituteCheck().isSelected())
            composer.removeLastTake();
          composer.createAnswer();
          refreshGrid();
        }
      });
    }
    return answerButton;
  }

  /**
   * This method initializes scrollPane
   * 
   * @return javax.swing.JScrollPane
   */
  private JScrollPane getScrollPane() {
    if (scrollPane == null) {
      scrollPane = new JScrollPane();
      // The scroll pane's size, not the grid's, sets how much of the take grid is visible; the
      // grid grows with the number of takes.
      scrollPane.setPreferredSize(new Dimension(600, 500));
      scrollPane.setViewportView(getGridPanel());
    }
    return scrollPane;
  }

  /**
   * This method initializes gridPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getGridPanel() {
    if (gridPanel == null) {
      gridPanel = new JPanel();
      // Zero rows means any number of rows, four phrase panels per row, so with 9 takes the grid
      // has 3 rows with one panel in the last.
      GridLayout gridLayout = new GridLayout(0, 4);
      gridPanel.setLayout(gridLayout);
    }
    return gridPanel;
  }

  /**
   * Throws away every phrase panel and builds new ones from the composer's current takes, in the
   * order getTakes returns them; revalidate makes the layout account for the added and removed
   * children before the repaint.
   */
  final void refreshGrid() {
    getGridPanel().removeAll();
    for (PhraseEntry pe : composer.getTakes()) {
      JPanel px = createPhrasePanel(pe);
      getGridPanel().add(px);
    }

    getGridPanel().revalidate();
    repaint();
  }

  /**
   * One cell of the grid: a score view of the take's Melody, played through the composer itself,
   * with a clickable caption "label (kind)" below it.
   */
  private JPanel createPhrasePanel(final PhraseEntry pe) {
    JPanel px = new JPanel();
    px.setLayout(new BorderLayout());

    MelodyPanel mp = new MelodyPanel();
    mp.setScrollBarVisible(false);
    mp.setTitle("");
    // The composer doubles as the player, so this cast needs the Compositor to be a BasePlayer at
    // run time or it throws ClassCastException.
    mp.setPlayer((BasePlayer) composer);
    mp.setMelody(pe.getChords().toScore());
    mp.setPreferredSize(new Dimension(300, 250));
    px.add(mp, BorderLayout.CENTER);
    JLabel l = new JLabel(pe.getLabel() + " (" + pe.getKindName() + ")");
    l.setForeground(Color.green.darker());
    l.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent e) {
        // Clicking the caption tries to make the take's label the selected key.
        selectKey(pe.getLabel());
      }
    });
    px.add(l, BorderLayout.SOUTH);
    return px;
  }

  /**
   * A non-editable JComboBox only changes its selection when the given string equals one of its
   * items, such as "... major" or "... minor"; a change fires the key combo's listener, which
   * forwards the key to the composer.
   */
  protected void selectKey(String chord) {
    getKeyCombo().setSelectedItem(chord);
  }

  /**
   * Control panel goes in row 0 at its preferred height; the scroll pane in row 1 has both weights
   * 1.0, so it takes all spare width and height when the panel is resized.
   */
  private void initLayout() {
    GridBagConstraints c2 = new GridBagConstraints();
    c2.fill = GridBagConstraints.BOTH;
    c2.gridy = 1;
    c2.weightx = 1.0;
    c2.weighty = 1.0;
    c2.gridx = 0;
    GridBagConstraints c1 = new GridBagConstraints();
    c1.gridx = 0;
    c1.fill = GridBagConstraints.BOTH;
    c1.gridy = 0;
    this.setSize(979, 324);
    this.setLayout(new GridBagLayout());
    this.add(getControlPanel(), c1);
    this.add(getScrollPane(), c2);
  }

  /**
   * This method initializes controlPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getControlPanel() {
    // Six-column grid: row 0 holds the substitute check, the four generating buttons spanning
    // columns 1 to 4 and conclusion; row 1 the length and key pickers and delete last; rows 2 and
    // 3 the "start with" and "end with" options with browse graph and quantize; row 4 play all
    // across the full width.
    if (controlPanel == null) {
      GridBagConstraints c7 = new GridBagConstraints();
      c7.gridx = 4;
      c7.gridy = 2;
      GridBagConstraints c6 = new GridBagConstraints();
      c6.gridx = 4;
      c6.gridy = 3;
      GridBagConstraints c5 = new GridBagConstraints();
      c5.gridx = 5;
      c5.gridy = 0;
      GridBagConstraints c14 = new GridBagConstraints();
      c14.gridx = 1;
      c14.fill = GridBagConstraints.BOTH;
      // Only this cell and the two combos have weightx, so extra width is shared between the
      // generating buttons and the pickers.
      c14.gridwidth = 4;
      c14.weightx = 1.0;
      c14.gridy = 0;
      GridBagConstraints c13 = new GridBagConstraints();
      c13.gridx = 1;
      c13.gridy = 2;
      GridBagConstraints c12 = new GridBagConstraints();
      c12.gridx = 0;
      c12.fill = GridBagConstraints.BOTH;
      c12.gridy = 2;
      startLabel = new JLabel();
      startLabel.setText("start with");
      GridBagConstraints c11 = new GridBagConstraints();
      c11.gridx = 0;
      c11.fill = GridBagConstraints.BOTH;
      c11.gridy = 3;
      endLabel = new JLabel();
      endLabel.setText("end with");
      GridBagConstraints c10 = new GridBagConstraints();
      c10.gridx = 3;
      c10.gridy = 3;
      GridBagConstraints c9 = new GridBagConstraints();
      c9.gridx = 1;
      c9.gridy = 3;
      GridBagConstraints c8 = new GridBagConstraints();
      c8.gridx = 0;
      c8.fill = GridBagConstraints.BOTH;
      c8.gridwidth = 8;
      c8.gridy = 4;
      GridBagConstraints c4 = new GridBagConstraints();
      c4.fill = GridBagConstraints.BOTH;
      c4.gridy = 1;
      c4.weightx = 1.0;
      c4.gridx = 4;
      GridBagConstraints c3 = new GridBagConstraints();
      c3.gridx = 3;
      c3.fill = GridBagConstraints.BOTH;
      c3.gridy = 1;
      keyLabel = new JLabel();
      keyLabel.setText("Key");
      GridBagConstraints c2 = new GridBagConstraints();
      c2.gridx = 0;
      c2.fill = GridBagConstraints.BOTH;
      c2.gridy = 1;
      nbNotesLabel = new JLabel();
      nbNotesLabel.setText("Nb notes");
      GridBagConstraints c15 = new GridBagConstraints();
      c15.fill = GridBagConstraints.BOTH;
      c15.gridy = 1;
      c15.weightx = 1.0;
      c15.gridx = 1;
      GridBagConstraints c16 = new GridBagConstraints();
      c16.gridx = 0;
      c16.gridy = 0;
      GridBagConstraints c17 = new GridBagConstraints();
      c17.gridx = 5;
      c17.gridy = 1;
      controlPanel = new JPanel();
      controlPanel.setLayout(new GridBagLayout());
      controlPanel.add(getDeleteLastButton(), c17);
      controlPanel.add(getSubstituteCheck(), c16);
      controlPanel.add(getLengthCombo(), c15);
      controlPanel.add(nbNotesLabel, c2);
      controlPanel.add(keyLabel, c3);
      controlPanel.add(getKeyCombo(), c4);
      controlPanel.add(getPlayAllButton(), c8);
      controlPanel.add(getTriadCheck(), c9);
      controlPanel.add(getContinuableCheck(), c10);
      controlPanel.add(endLabel, c11);
      controlPanel.add(startLabel, c12);
      controlPanel.add(getAnswerTriadCheck(), c13);
      controlPanel.add(getButtonPanel(), c14);
      controlPanel.add(getConclusionButton(), c5);
      controlPanel.add(getQuantizeCheck(), c6);
      controlPanel.add(getBrowseGraphButton(), c7);
    }
    return controlPanel;
  }

  /**
   * This method initializes substituteCheck
   * 
   * @return javax.swing.JCheckBox
   */
  final JCheckBox getSubstituteCheck() {
    if (substituteCheck == null) {
      substituteCheck = new JCheckBox();
      substituteCheck.setText("substitute to last");
    }
    return substituteCheck;
  }

  /**
   * This method initializes lengthCombo
   * 
   * @return javax.swing.JComboBox
   */
  private JComboBox getLengthCombo() {
    // Offers phrase lengths 1 to 8 and starts at index 3, showing 4.
    if (lengthCombo == null) {
      lengthCombo = new JComboBox();
      lengthCombo.setName("Nb notes");
      lengthCombo.setPreferredSize(new Dimension(40, 23));
      for (int beatNB = 0; beatNB < 8; beatNB++) {
        lengthCombo.addItem(Integer.valueOf(beatNB + 1));
      }
      // The listener is added only after this call; otherwise the selection change would fire it
      // during initLayout, while composer is still null.
      lengthCombo.setSelectedIndex(3);
      lengthCombo.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Passes the chosen number itself, e.g. index 0 sends 1.
          composer.setPhraseLength(((Integer) lengthCombo.getSelectedItem())
              .intValue());
        }
      });
    }
    return lengthCombo;
  }

  /**
   * This method initializes playAllButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getPlayAllButton() {
    if (playAllButton == null) {
      playAllButton = new JButton();
      playAllButton.setText("play all");
      playAllButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Playback of every take is left entirely to the composer.
          composer.playAll();
        }
      });
    }
    return playAllButton;
  }

  /**
   * This method initializes triadCheck
   * 
   * @return javax.swing.JCheckBox
   */
  private JCheckBox getTriadCheck() {
    if (triadCheck == null) {
      triadCheck = new JCheckBox();
      triadCheck.setText("triad");
      triadCheck.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // The "triad" box under "end with" switches setApplyRhythm.
          composer.setApplyRhythm(triadCheck.isSelected());
        }
      });
    }
    return triadCheck;
  }

  /**
   * This method initializes continuableCheck
   * 
   * @return javax.swing.JCheckBox
   */
  private JCheckBox getContinuableCheck() {
    if (continuableCheck == null) {
      continuableCheck = new JCheckBox();
      continuableCheck.setText("continuable to triad");
      continuableCheck.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // "continuable to triad" switches setApplyOrnament.
          composer.setApplyOrnament(continuableCheck.isSelected());
        }
      });
    }
    return continuableCheck;
  }

  /**
   * This method initializes answerTriadCheck
   * 
   * @return javax.swing.JCheckBox
   */
  private JCheckBox getAnswerTriadCheck() {
    if (answerTriadCheck == null) {
      answerTriadCheck = new JCheckBox();
      answerTriadCheck.setText("triad");
      answerTriadCheck.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // The "triad" box beside "start with" switches setApplyHarmony.
          composer.setApplyHarmony(answerTriadCheck.isSelected());
        }
      });
    }
    return answerTriadCheck;
  }

  /**
   * This method initializes buttonPanel
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getButtonPanel() {
    // Four generating buttons in one row with equal weightx, so they split the panel's width
    // evenly.
    if (buttonPanel == null) {
      GridBagConstraints c11 = new GridBagConstraints();
      c11.gridx = 3;
      c11.weightx = 1.0;
      c11.fill = GridBagConstraints.BOTH;
      c11.gridy = 0;
      GridBagConstraints c10 = new GridBagConstraints();
      c10.fill = GridBagConstraints.BOTH;
      c10.gridy = 0;
      c10.weightx = 1.0;
      c10.gridx = 2;
      GridBagConstraints c9 = new GridBagConstraints();
      c9.fill = GridBagConstraints.BOTH;
      c9.gridy = 0;
      c9.weightx = 1.0;
      c9.gridx = 1;
      GridBagConstraints c8 = new GridBagConstraints();
      c8.fill = GridBagConstraints.BOTH;
      c8.gridy = 0;
      c8.weightx = 1.0;
      c8.gridx = 0;
      buttonPanel = new JPanel();
      buttonPanel.setLayout(new GridBagLayout());
      buttonPanel.add(getStatementButton(), c8);
      buttonPanel.add(getContinueButton(), c9);
      buttonPanel.add(getAnswerButton(), c10);
      buttonPanel.add(getVariationButton(), c11);
    }
    return buttonPanel;
  }

  /**
   * This method initializes variationButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getVariationButton() {
    if (variationButton == null) {
      variationButton = new JButton();
      variationButton.setText("variation");
      variationButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          if (getSubstituteCheck().isSelected())
            composer.removeLastTake();
          composer.createVariation();
          refreshGrid();
        }
      });
    }
    return variationButton;
  }

  /**
   * This method initializes conclusionButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getConclusionButton() {
    if (conclusionButton == null) {
      conclusionButton = new JButton();
      conclusionButton.setText("conclusion");
      conclusionButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          if (getSubstituteCheck().isSelected())
            composer.removeLastTake();
          composer.createSecondVariation();
          refreshGrid();
        }
      });
    }
    return conclusionButton;
  }

  /**
   * This method initializes quantizeCheck
   * 
   * @return javax.swing.JCheckBox
   */
  private JCheckBox getQuantizeCheck() {
    if (quantizeCheck == null) {
      quantizeCheck = new JCheckBox();
      quantizeCheck.setText("quantize");
      // Starts ticked; setSelected fires no ActionEvent, so the composer is not told of this
      // initial state here.
      quantizeCheck.setSelected(true);
      quantizeCheck.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          composer.setQuantize(quantizeCheck.isSelected());
        }
      });

    }
    return quantizeCheck;
  }

  /**
   * This method initializes deleteLastButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getDeleteLastButton() {
    if (deleteLastButton == null) {
      deleteLastButton = new JButton();
      deleteLastButton.setText("delete last");
      deleteLastButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Unlike the generating buttons, this ignores the substitute check and always removes
          // one take before redrawing.
          composer.removeLastTake();
          refreshGrid();
        }
      });
    }
    return deleteLastButton;
  }

  /**
   * This method initializes keyCombo
   * 
   * @return javax.swing.JComboBox
   */
  private JComboBox getKeyCombo() {
    if (keyCombo == null) {
      keyCombo = new JComboBox();
      keyCombo.setPreferredSize(new Dimension(100, 23));
      // 24 rows so the full list of twelve major and twelve minor keys shows without scrolling.
      keyCombo.setMaximumRowCount(24);
      int i = 0;
      while (i < 12) {
        // Item i names the pitch at semitone (i + 6) % 12, so the list begins six semitones up and
        // wraps: i = 0 names semitone 6, i = 6 names semitone 0.
        keyCombo.addItem("" + Pitch.pitchForSemitone((i + 6) % 12) + " major");
        i++;
      }
      i = 0;
      while (i < 12) {
        keyCombo.addItem("" + Pitch.pitchForSemitone((i + 6) % 12) + " minor");
        i++;
      }
      // Shows the major key at semitone 0; set before the listener exists, so the composer is not
      // called during construction.
      keyCombo.setSelectedIndex(6);
      keyCombo.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          String style = "major";
          Integer selection = Integer.valueOf(keyCombo.getSelectedIndex());
          // Indices 12 to 23 are the minor block.
          if (selection.intValue() >= 12)
            style = "minor";
          // Sends the list position modulo 12, not the semitone named in the item: index 15 sends
          // "minor" and 3, while that item names semitone (3 + 6) % 12 = 9.
          composer.setStyle(style, selection.intValue() % 12);
        }
      });
    }
    return keyCombo;
  }

  /**
   * This method initializes statementButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getStatementButton() {
    if (statementButton == null) {
      statementButton = new JButton();
      statementButton.setText("statement");
      statementButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          if (getSubstituteCheck().isSelected())
            composer.removeLastTake();
          composer.createStatement();
          refreshGrid();
        }
      });
    }
    return statementButton;
  }

  /**
   * This method initializes browseGraphButton
   * 
   * @return javax.swing.JButton
   */
  private JButton getBrowseGraphButton() {
    if (browseGraphButton == null) {
      browseGraphButton = new JButton();
      browseGraphButton.setText("browse graph");
      browseGraphButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
          // Each click opens a further editor window on the same composer at a fixed 715 by 240
          // size.
          JFrame browser = new MemoryEditor(composer).getWindow();
          browser.setSize(new Dimension(715, 240));
          browser.setVisible(true);
        }
      });

    }
    return browseGraphButton;
  }

}
