/*
 * Swing control panel that lets a user drive a Metronome player: start and stop it and adjust
 * tempo, pitch, volume and note duration through plus/minus buttons and sliders on a GridBagLayout
 * grid. Both constructors call buildLayout, which creates the components, mostly through lazy
 * getters, and places them in rows that mostly run label, up button, down button, value text and
 * slider. Most listeners work out a new value, pass it to the metronome obtained through
 * getMetronome, and show it in a read-only text display. The beat buttons only rewrite their own
 * count field. Tempo steps read the current value back from the tempo text, while pitch, volume
 * and duration steps read it from the metronome itself.
 */
package MusES.apps;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import seldevik.InteractorPanel;

public class MetronomePanel extends InteractorPanel {
	
	/**
	 * Read-only display of the current tempo. getTempo parses it, so it is the value the tempo
	 * buttons step from, and every tempo change in this panel writes it before calling the
	 * metronome.
	 */
	JTextArea tempoText = null;

	private JButton tempoUpButton = null;

	private JButton tempoDownButton = null;

	private JButton playButton = null;

	private JButton stopButton = null;
	JSlider tempoSlider = null;

	private JCheckBox firstBeatHigherBox = null;

	private JLabel tempoLabel = null;

	private JLabel pitchLabel = null;

	private JButton pitchUpButton = null;

	private JButton pitchDownButton = null;
	
	/**
	 * Pitch display. The pitch buttons refill it from the metronome's getPitch after setting, so
	 * it shows what the metronome holds rather than only the requested number.
	 */
	JTextArea pitchText = null;

	/**
	 * Pitch slider, range 1 to 127, starting at 60.
	 */
	JSlider pitchSlider = null;
	private JLabel volumeLabel = null;

	private JButton volumeUpButton = null;

	JSlider volumeSlider = null;

	private JButton volumeDownButton = null;

	private JPanel beatPanel = null;

	/**
	 * Editable field holding the beat count. Within this class only the beat buttons and
	 * getBeatCount read or write it, and no metronome call is made from it.
	 */
	JTextField beatCountText = null;

	private JButton beatUpButton = null;

	private JButton beatDownButton = null;

	private JLabel durationLabel = null;

	private JButton durationUpButton = null;

	private JButton durationDownButton = null;

	JSlider durationSlider = null;

	JTextArea durationText = null;

	JTextArea volumeText = null;
	

	/**
	 * This method initializes tempoText	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getTempoText() {
		if (tempoText == null) {
			tempoText = new JTextArea();
			// Starts at "120", matching the tempo slider's initial value. It must stay a parseable
			// integer because getTempo parses it on every tempo button press, and
			// setEditable(false) keeps the user from typing into it.
			tempoText.setText("120");
			tempoText.setEditable(false);
		}
		return tempoText;
	}

	/**
	 * This method initializes tempoUpButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getTempoUpButton() {
		if (tempoUpButton == null) {
			tempoUpButton = new JButton();
			// Icon comes from a classpath resource. The same plus image is used by every up button
			// in the panel, and the minus image by every down button.
			tempoUpButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/plus-8.png")));
			tempoUpButton.setPreferredSize(new Dimension(25, 25));
			tempoUpButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Reads the displayed tempo, adds one and keeps the result at least 1. The
					// text is written before the metronome is told, for example "120" becomes 121
					// in both.
					int newTempo = Math.max(1, getTempo() + 1);
			        tempoText.setText(newTempo + "");
					getMetronome().setTempo(newTempo);
				}
			});
		}
		return tempoUpButton;
	}

	/**
	 * This method initializes tempoDownButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getTempoDownButton() {
		if (tempoDownButton == null) {
			tempoDownButton = new JButton();
			tempoDownButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/minus-8.png")));
			tempoDownButton.setPreferredSize(new Dimension(25, 25));
			tempoDownButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Same clamp as the up button: at "1" the result is max(1, 0) = 1, so stepping
					// never takes the tempo below the slider's minimum.
					int newTempo = Math.max(1, getTempo() - 1);
			        tempoText.setText(newTempo + "");
					getMetronome().setTempo(newTempo);
				}
			});
		}
		return tempoDownButton;
	}
  /**
   * Parses the tempo display rather than asking the metronome, so the panel's text is the base for
   * stepping. It throws NumberFormatException if the text is not an integer, which the read-only
   * display and the integer values written in this class avoid.
   */
  protected int getTempo() {
	return Integer.parseInt(tempoText.getText());
}

/**
	 * This method initializes playButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getPlayButton() {
		if (playButton == null) {
			playButton = new JButton();
			playButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Play24.png")));
			playButton.setPreferredSize(new Dimension(25, 25));
			playButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Starts the metronome clicking with whatever settings it currently holds. The
					// panel sends no tempo, pitch or volume here.
					getMetronome().startClicks();
				}
			});
		}
		return playButton;
	}

  /**
   * Casts the player inherited from InteractorPanel. Every metronome call in this class goes
   * through here, so if that player is not a Metronome the first button or slider event fails with
   * ClassCastException.
   */
  protected Metronome getMetronome() {
	return  ((Metronome) player);
}

/**
	 * This method initializes stopButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getStopButton() {
		if (stopButton == null) {
			stopButton = new JButton();
			stopButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/Stop24.png")));
			stopButton.setPreferredSize(new Dimension(25, 25));
			stopButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Stops clicking. The panel's displays and sliders are left untouched.
					getMetronome().stopClicks();
				}
			});
		}
		return stopButton;
	}

	/**
	 * This method initializes tempoSlider	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getTempoSlider() {
		if (tempoSlider == null) {
			tempoSlider = new JSlider();
			// Range and initial value are set before the listener is added, so building the slider
			// fires no change into the metronome. The value 120 matches tempoText.
			tempoSlider.setMinimum(1);
			tempoSlider.setMaximum(220);
			tempoSlider.setValue(120);
			tempoSlider.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					// Each slider move writes the text first and then the metronome, keeping
					// getTempo in step with the slider position.
					tempoText.setText(tempoSlider.getValue()+"");
					getMetronome().setTempo(tempoSlider.getValue());
				}
			});
		}
		return tempoSlider;
	}

	/**
	 * This method initializes firstBeatHigherBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getFirstBeatHigherBox() {
		if (firstBeatHigherBox == null) {
			firstBeatHigherBox = new JCheckBox();
			firstBeatHigherBox.setText("firstBeat higher +");
		}
		return firstBeatHigherBox;
	}

	/**
	 * This method initializes pitchUpButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getPitchUpButton() {
		if (pitchUpButton == null) {
			pitchUpButton = new JButton();
			pitchUpButton.setPreferredSize(new Dimension(25, 25));
			pitchUpButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/plus-8.png")));
			pitchUpButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Steps from the metronome's own pitch rather than the text, then reads it
					// back, so any limit the metronome applies shows in the display. There is no
					// clamp here, unlike the tempo buttons.
					getMetronome().setPitch( getMetronome().getPitch()+1);
					  pitchText.setText(getMetronome().getPitch()+"");
				}
			});
		}
		return pitchUpButton;
	}

	/**
	 * This method initializes pitchDownButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getPitchDownButton() {
		if (pitchDownButton == null) {
			pitchDownButton = new JButton();
			pitchDownButton.setPreferredSize(new Dimension(25, 25));
			pitchDownButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/minus-8.png")));
			pitchDownButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Mirror of the up button: it sets the pitch to one less, then displays what
					// the metronome reports.
					getMetronome().setPitch( getMetronome().getPitch()-1);
					pitchText.setText(getMetronome().getPitch()+"");
				}
			});
		}
		return pitchDownButton;
	}

	/**
	 * This method initializes pitchText	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getPitchText() {
		if (pitchText == null) {
			pitchText = new JTextArea();
			// Starts at "60", matching the pitch slider's initial value.
			pitchText.setText("60");
			pitchText.setEditable(false);
		}
		return pitchText;
	}

	/**
	 * This method initializes pitchSlider	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getPitchSlider() {
		if (pitchSlider == null) {
			pitchSlider = new JSlider();
			// Maximum is raised to 127 before the value is set to 60, then the minimum to 1. All
			// three come before the listener, so construction sends nothing to the metronome.
			pitchSlider.setMaximum(127);
			pitchSlider.setValue(60);
			pitchSlider.setMinimum(1);
			pitchSlider.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					int pitchVal = pitchSlider.getValue();
					pitchText.setText(pitchVal+"");
					getMetronome().setPitch(pitchVal);
				}
			});
		}
		return pitchSlider;
	}

	/**
	 * This method initializes volumeUpButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getVolumeUpButton() {
		if (volumeUpButton == null) {
			volumeUpButton = new JButton();
			volumeUpButton.setPreferredSize(new Dimension(25, 25));
			volumeUpButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/plus-8.png")));
			volumeUpButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Volume is carried as the metronome's velocity. The button takes one step up,
					// then refreshes the display from what the metronome holds, so 100 shows 101
					// if the metronome keeps the new value.
					getMetronome().setVelocity(getMetronome().getVelocity()+1);
					volumeText.setText(getMetronome().getVelocity()+"");
				}
			});
		}
		return volumeUpButton;
	}

	/**
	 * This method initializes volumeSlider	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getVolumeSlider() {
		if (volumeSlider == null) {
			volumeSlider = new JSlider();
			// Range 1 to 127 with initial 100, matching volumeText's "100". Like the other
			// sliders, it is configured before its listener exists.
			volumeSlider.setMaximum(127);
			volumeSlider.setValue(100);
			volumeSlider.setMinimum(1);
			volumeSlider.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					volumeText.setText(volumeSlider.getValue()+"");
					getMetronome().setVelocity(volumeSlider.getValue());
				}
			});
		}
		return volumeSlider;
	}

	/**
	 * This method initializes volumeDownButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getVolumeDownButton() {
		if (volumeDownButton == null) {
			volumeDownButton = new JButton();
			volumeDownButton.setPreferredSize(new Dimension(25, 25));
			volumeDownButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/minus-8.png")));
			volumeDownButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// One velocity step down with no lower clamp in the panel. The shown value is
					// whatever getVelocity returns afterward.
					getMetronome().setVelocity(getMetronome().getVelocity()-1);
					volumeText.setText(getMetronome().getVelocity()+"");
				}
			});
		}
		return volumeDownButton;
	}

	/**
	 * This method initializes beatPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getBeatPanel() {
		if (beatPanel == null) {
			// The beat row is its own GridBagLayout panel, so the check box, count field and two
			// buttons share one cell of the outer grid.
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.gridx = 3;
			gridBagConstraints10.gridy = 0;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 2;
			gridBagConstraints9.gridy = 0;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints8.gridy = 0;
			// Only the count field has horizontal weight, so extra width in the beat panel goes to
			// its column.
			gridBagConstraints8.weightx = 1.0;
			gridBagConstraints8.gridx = 1;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			// A value of -1 equals GridBagConstraints.RELATIVE. As the first component added, the
			// check box takes the first cell of the row, left of the count field at column 1.
			gridBagConstraints7.gridx = -1;
			gridBagConstraints7.gridy = -1;
			beatPanel = new JPanel();
			beatPanel.setLayout(new GridBagLayout());
			beatPanel.add(getFirstBeatHigherBox(), gridBagConstraints7);
			beatPanel.add(getBeatCountText(), gridBagConstraints8);
			beatPanel.add(getBeatUpButton(), gridBagConstraints9);
			beatPanel.add(getBeatDownButton(), gridBagConstraints10);
		}
		return beatPanel;
	}

	/**
	 * This method initializes beatCountText	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getBeatCountText() {
		if (beatCountText == null) {
			beatCountText = new JTextField();
			// Initial count of 10. The field is editable, so getBeatCount can meet text the user
			// typed.
			beatCountText.setText("10");
			beatCountText.setPreferredSize(new Dimension(25, 20));
		}
		return beatCountText;
	}

	/**
	 * This method initializes beatUpButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getBeatUpButton() {
		if (beatUpButton == null) {
			beatUpButton = new JButton();
			beatUpButton.setPreferredSize(new Dimension(25, 25));
			beatUpButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/plus-8.png")));
			beatUpButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Adds one to the parsed count and writes it back, for example "10" becomes
					// "11". The count lives only in the field.
					int c = getBeatCount();
					beatCountText.setText((c+1)+"");
				}
			});
		}
		return beatUpButton;
	}
   protected int getBeatCount() {
	// Parses the beat field. Empty or non-numeric text typed by the user makes it throw
	// NumberFormatException, which ends that button's handling before the field is rewritten.
	return Integer.parseInt(beatCountText.getText());
}

/**
     * This method initializes beatDownButton	
     * 	
     * @return javax.swing.JButton	
     */
	private JButton getBeatDownButton() {
		if (beatDownButton == null) {
			beatDownButton = new JButton();
			beatDownButton.setPreferredSize(new Dimension(25, 25));
			beatDownButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/minus-8.png")));
			beatDownButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					int c = getBeatCount();
					// Counts down but never below zero: "0" gives max(0, -1) = 0, and "3" gives 2.
					beatCountText.setText(Math.max(0, (c-1))+"");
				}
			});
		}
		return beatDownButton;
	}

	/**
	 * This method initializes durationUpButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getDurationUpButton() {
		if (durationUpButton == null) {
			durationUpButton = new JButton();
			durationUpButton.setPreferredSize(new Dimension(25, 25));
			durationUpButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/plus-8.png")));
			durationUpButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Steps the metronome's duration up by a float 0.1, then displays what it
					// reports. The text is the float's string form, so it can show several decimal
					// places.
					getMetronome().setDuration(getMetronome().getDuration()+0.1f);
					durationText.setText(getMetronome().getDuration()+"");
				}
			});
		}
		return durationUpButton;
	}

	/**
	 * This method initializes durationDownButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getDurationDownButton() {
		if (durationDownButton == null) {
			durationDownButton = new JButton();
			durationDownButton.setPreferredSize(new Dimension(25, 25));
			durationDownButton.setIcon(new ImageIcon(getClass().getResource("/MusES/images/minus-8.png")));
			durationDownButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Same 0.1 step downward with no floor in the panel. The metronome's
					// getDuration value is what gets displayed.
					getMetronome().setDuration(getMetronome().getDuration()-0.1f);
					durationText.setText(getMetronome().getDuration()+"");
				}
			});
		}
		return durationDownButton;
	}

	/**
	 * This method initializes durationSlider	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getDurationSlider() {
		if (durationSlider == null) {
			durationSlider = new JSlider();
			// Whole-number range 1 to 10, starting at 4 to match durationText. Steps finer than
			// one come only from the buttons, which move the duration by tenths.
			durationSlider.setMaximum(10);
			durationSlider.setValue(4);
			durationSlider.setMinimum(1);
			durationSlider.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					// Sends the whole-number slider value straight to the metronome as its
					// duration.
					getMetronome().setDuration(durationSlider.getValue());
				}
			});
		}
		return durationSlider;
	}

	/**
	 * This method initializes durationText	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getDurationText() {
		if (durationText == null) {
			durationText = new JTextArea();
			// Starts at "4", the duration slider's initial value.
			durationText.setText("4");
			durationText.setEditable(false);
		}
		return durationText;
	}

	/**
	 * This method initializes volumeText	
	 * 	
	 * @return javax.swing.JTextArea	
	 */
	private JTextArea getVolumeText() {
		if (volumeText == null) {
			volumeText = new JTextArea();
			// Starts at "100", the volume slider's initial value.
			volumeText.setText("100");
			volumeText.setEditable(false);
		}
		return volumeText;
	}

	
	/**
	 * This is the default constructor
	 */
	public MetronomePanel() {
		// No metronome is handed to the superclass here. getMetronome can only succeed once the
		// inherited player refers to a Metronome.
		super();
		buildLayout();
	}

	public MetronomePanel(Metronome metronome) {
		// Passes the metronome to the InteractorPanel constructor before the layout is built. The
		// listeners reach it later only through getMetronome.
		super(metronome);
		buildLayout();
	}

	
	/**
	 * This method initializes the layout
	 */
	private void buildLayout() {

		// Rows of the grid are 2 tempo, 5 pitch, 7 volume, 8 duration, and 10 for play, stop and
		// the beat panel. Columns are 0 label, 1 up button, 2 down button, 3 value text and 4
		// slider. Empty rows take no height in GridBagLayout, so the gaps in the numbering add no
		// space.
		GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.fill = GridBagConstraints.NONE;
		gridBagConstraints20.gridy = 7;
		gridBagConstraints20.weightx = 1.0;
		// Value texts in column 3 get weightx and weighty 1.0 with fill NONE, so spare space is
		// shared around them without stretching the text areas.
		gridBagConstraints20.weighty = 1.0;
		gridBagConstraints20.gridx = 3;
		GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
		gridBagConstraints19.fill = GridBagConstraints.NONE;
		gridBagConstraints19.gridy = 8;
		gridBagConstraints19.weightx = 1.0;
		gridBagConstraints19.weighty = 1.0;
		gridBagConstraints19.gridx = 3;
		GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
		// Sliders fill horizontally with weightx 1.0, so they take the extra width of column 4.
		gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints18.gridy = 8;
		gridBagConstraints18.weightx = 1.0;
		gridBagConstraints18.gridx = 4;
		GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridx = 2;
		gridBagConstraints17.gridy = 8;
		GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.gridx = 1;
		gridBagConstraints16.gridy = 8;
		GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.gridy = 8;
		// Labels have no getters and are built inline here. They must exist before the add calls
		// at the end.
		durationLabel = new JLabel();
		durationLabel.setText("duration");
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 4;
		gridBagConstraints14.gridy = 10;
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.gridx = 2;
		gridBagConstraints13.gridy = 7;
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.gridy = 7;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.gridx = 4;
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 7;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 7;
		volumeLabel = new JLabel();
		volumeLabel.setText("volume");
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.gridx = 4;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 3;
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 2;
		gridBagConstraints5.gridy = 5;
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 1;
		gridBagConstraints6.gridy = 5;
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 5;
		pitchLabel = new JLabel();
		pitchLabel.setText("pitch");
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 2;
		tempoLabel = new JLabel();
		tempoLabel.setText("tempo");
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.gridy = 2;
		gridBagConstraints9.weightx = 1.0;
		gridBagConstraints9.gridwidth = 1;
		gridBagConstraints9.gridx = 4;
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 2;
		gridBagConstraints10.fill = GridBagConstraints.NONE;
		gridBagConstraints10.gridy = 10;
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 1;
		gridBagConstraints11.fill = GridBagConstraints.NONE;
		gridBagConstraints11.gridy = 10;
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.gridx = 2;
		gridBagConstraints12.gridy = 2;
		GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
		gridBagConstraints41.gridx = 1;
		gridBagConstraints41.gridy = 2;
		GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.fill = GridBagConstraints.NONE;
		gridBagConstraints31.gridy = 2;
		// The tempo text alone has zero weights, unlike the other value texts in column 3.
		gridBagConstraints31.weightx = 0.0;
		gridBagConstraints31.weighty = 0.0;
		gridBagConstraints31.gridx = 3;
		this.setSize(354, 238);
		this.setLayout(new GridBagLayout());
		// Each getter call in this sequence is its first, so these lines create every lazy
		// component. Placement comes from the constraints, not from the order of the add calls.
		this.add(getTempoText(), gridBagConstraints31);
		this.add(getTempoUpButton(), gridBagConstraints41);
		this.add(getTempoDownButton(), gridBagConstraints12);
		this.add(getPlayButton(), gridBagConstraints11);
		this.add(getStopButton(), gridBagConstraints10);
		this.add(getTempoSlider(), gridBagConstraints9);
		this.add(tempoLabel, gridBagConstraints8);
		this.add(pitchLabel, gridBagConstraints7);
		this.add(getPitchUpButton(), gridBagConstraints6);
		this.add(getPitchDownButton(), gridBagConstraints5);
		this.add(getPitchText(), gridBagConstraints);
		this.add(getPitchSlider(), gridBagConstraints1);
		this.add(volumeLabel, gridBagConstraints2);
		this.add(getVolumeUpButton(), gridBagConstraints3);
		this.add(getVolumeSlider(), gridBagConstraints4);
		this.add(getVolumeDownButton(), gridBagConstraints13);
		// The beat panel sits in column 4 of row 10, beside play and stop in columns 1 and 2.
		this.add(getBeatPanel(), gridBagConstraints14);
		this.add(durationLabel, gridBagConstraints15);
		this.add(getDurationUpButton(), gridBagConstraints16);
		this.add(getDurationDownButton(), gridBagConstraints17);
		this.add(getDurationSlider(), gridBagConstraints18);
		this.add(getDurationText(), gridBagConstraints19);
		this.add(getVolumeText(), gridBagConstraints20);
	}

}
