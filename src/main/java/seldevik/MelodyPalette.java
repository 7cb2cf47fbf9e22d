/*
 * Builds a small editing palette of four stacked sections: pitch, duration, start beat and a
 * reverse button. Most sections pair a slider with a value label and an apply button. Moving a
 * slider only updates its label, and nothing in the music changes until a button is clicked. Each
 * button reads its slider, calls an operation on controller.getSelection(), then asks the
 * controller to refresh; the duration and start-beat actions also refresh the score's range first.
 * setController must run before the first click, because every handler dereferences controller.
 */
package seldevik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;

public class MelodyPalette extends JPanel{
	JSlider pitchSlider = null;
	/**
	 * Target of every button action; it stays null until setController is called, so a click
	 * before that throws NullPointerException.
	 */
	MelodyPanel controller;
	private JPanel pitchPanel = null;
	private JButton transposeButton = null;
	JLabel pitchLabel = null;
	private JPanel durationPanel = null;
	JSlider durationSlider = null;
	private JButton multiplyButton = null;
	JLabel durationLabel = null;
	private JButton reverseButton = null;
	JLabel setDurationLabel = null;
	private JButton setDurationButton = null;
	JSlider setDurationSlider = null;
	private JPanel startBeatPanel = null;
	JSlider startBeatSlider = null;
	private JButton startBeatButton = null;
	JLabel startBeatLabel = null;

	/**
	 * Each getter creates its component on the first call and returns that same instance
	 * afterwards, so buildLayout builds everything exactly once.
	 */
	public MelodyPalette() {
		super();
		buildLayout();
	}
	/**
	 * Lays the sections out in one column: pitch at row 0, duration at row 1, start beat at row 2
	 * and the reverse button at row 3. Rows come from gridy, not from the order of the add calls,
	 * so the start-beat panel added last still sits above the button. The three panels fill their
	 * cells both ways, while the button keeps its preferred size and is centred.
	 */
	private void buildLayout(){
		// add all components to this panel
		
		GridBagConstraints gridBagConstraints_7 = new GridBagConstraints();
		gridBagConstraints_7.gridx = 0;
		gridBagConstraints_7.fill = GridBagConstraints.BOTH;
		gridBagConstraints_7.gridy = 2;
		GridBagConstraints gridBagConstraints_6 = new GridBagConstraints();
		gridBagConstraints_6.gridy = 3;
		gridBagConstraints_6.gridx = 0;
		GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
		gridBagConstraints_3.gridy = 1;
		gridBagConstraints_3.fill = GridBagConstraints.BOTH;
		gridBagConstraints_3.gridx = 0;
		GridBagConstraints gridBagConstraints_8 = new GridBagConstraints();
		gridBagConstraints_8.gridy = 0;
		gridBagConstraints_8.fill = GridBagConstraints.BOTH;
		gridBagConstraints_8.gridx = 0;
		this.setLayout(new GridBagLayout());
		// This size lasts only until a parent layout resizes the panel; createFrame sets its own
		// fixed frame size.
		this.setSize(new Dimension(305, 252));
		this.add(getPitchPanel(), gridBagConstraints_8);
		this.add(getDurationPanel(), gridBagConstraints_3);
		this.add(getReverseButton(), gridBagConstraints_6);
		this.add(getStartBeatPanel(), gridBagConstraints_7);

	}
	private JSlider getPitchSlider() {
		if (pitchSlider == null) {
			pitchSlider = new JSlider();
			// The order matters because JSlider starts at 0..100 with value 50. The maximum drops
			// to 50, then the value to 0, then the minimum to -50, which leaves -50..50 at 0. All
			// of this runs before addChangeListener, so none of it writes to pitchLabel.
			pitchSlider.setMaximum(50);
			pitchSlider.setValue(0);
			pitchSlider.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			pitchSlider.setMinimum(-50);
			pitchSlider.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					pitchLabel.setText("" + pitchSlider.getValue());
				}
			});
		}
		return pitchSlider;
	}

	/**
	 * The palette keeps only this reference and asks it for the selection at click time, so
	 * selection changes made after this call are picked up.
	 */
	public void setController (MelodyPanel e){
		this.controller = e;
	}
	 /**
	  * Each call makes a new frame and adds this same panel to it. Since a Swing component has one
	  * parent, a second call moves the panel out of the first frame. The frame is returned hidden
	  * and cannot be resized.
	  */
	 public JFrame createFrame() {
		        JFrame frame = new JFrame("Melody edition palette");
		        frame.getContentPane().add(this);
		        frame.setSize(339, 253);
				frame.setResizable(false);
		        return frame;
		    }
	/**
	 * This method initializes pitchPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getPitchPanel() {
		if (pitchPanel == null) {
			// Row 0 holds the value label in column 0 and the slider in column 1, which takes all
			// spare width and stretches vertically. The transpose button starts at column 2 and
			// spans two columns.
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			// Created before getPitchSlider runs, because the slider's change listener writes into
			// this label; its "0" matches the slider's starting value.
			pitchLabel = new JLabel();
			pitchLabel.setText("0");
			pitchLabel.setMinimumSize(new Dimension(30, 16));
			pitchLabel.setPreferredSize(new Dimension(30, 16));
			pitchLabel.setMaximumSize(new Dimension(30, 16));
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 2;
			gridBagConstraints1.gridwidth = 2;
			gridBagConstraints1.gridy = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.gridx = 1;
			pitchPanel = new JPanel();
			pitchPanel.setLayout(new GridBagLayout());
			pitchPanel.setBorder(BorderFactory.createTitledBorder(null, "pitch", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			pitchPanel.add(getPitchSlider(), gridBagConstraints);
			pitchPanel.add(getTransposeButton(), gridBagConstraints1);
			pitchPanel.add(pitchLabel, gridBagConstraints2);
		}
		return pitchPanel;
	}

	/**
	 * This method initializes transposeButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getTransposeButton() {
		if (transposeButton == null) {
			transposeButton = new JButton();
			transposeButton.setText("+");
			transposeButton.setToolTipText("transpose selected chunk");
			transposeButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Passes the slider value, anywhere from -50 to 50, straight through, and 0 is
					// passed too. Unlike the duration and start-beat actions, this one does not
					// refresh the score's range.
					controller.getSelection().transposeAll(pitchSlider.getValue());
					controller.refresh();
				}
			});
		}
		return transposeButton;
	}

	/**
	 * This method initializes durationPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getDurationPanel() {
		if (durationPanel == null) {
			// Row 0 multiplies, with a label, the slider and the "*" button; row 2 sets durations,
			// with a label, a slider and the "=" button. Row 1 is empty and collapses, so the two
			// rows sit directly on top of each other.
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints5.gridy = 2;
			gridBagConstraints5.weightx = 1.0;
			gridBagConstraints5.gridx = 1;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 2;
			gridBagConstraints4.gridy = 2;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 2;
			// Both duration labels start at "1" to match their sliders' starting value. They are
			// created before the sliders whose listeners update them.
			setDurationLabel = new JLabel();
			setDurationLabel.setMaximumSize(new Dimension(30, 16));
			setDurationLabel.setPreferredSize(new Dimension(30, 16));
			setDurationLabel.setText("1");
			setDurationLabel.setMinimumSize(new Dimension(30, 16));
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 0;
			durationLabel = new JLabel();
			durationLabel.setMaximumSize(new Dimension(30, 16));
			durationLabel.setPreferredSize(new Dimension(30, 16));
			durationLabel.setText("1");
			durationLabel.setMinimumSize(new Dimension(30, 16));
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridwidth = 1;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.gridx = 2;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.gridwidth = 1;
			durationPanel = new JPanel();
			durationPanel.setLayout(new GridBagLayout());
			durationPanel.setBorder(BorderFactory.createTitledBorder(null, "duration", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			durationPanel.add(getDurationSlider(), gridBagConstraints);
			durationPanel.add(getMultiplyButton(), gridBagConstraints1);
			durationPanel.add(durationLabel, gridBagConstraints2);
			durationPanel.add(setDurationLabel, gridBagConstraints3);
			durationPanel.add(getSetDurationButton(), gridBagConstraints4);
			durationPanel.add(getSetDurationSlider(), gridBagConstraints5);
		}
		return durationPanel;
	}

	/**
	 * This method initializes durationSlider	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getDurationSlider() {
		if (durationSlider == null) {
			durationSlider = new JSlider();
			durationSlider.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			// Raising the minimum to 1 first keeps the default value 50 legal; the value then
			// drops to 1 and the maximum to 10. The result is 1..10 at 1, so 0 is never offered.
			durationSlider.setMinimum(1);
			durationSlider.setValue(1);
			durationSlider.setMaximum(10);
			durationSlider.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					durationLabel.setText("" + durationSlider.getValue());
				}
			});
		}
		return durationSlider;
	}

	/**
	 * This method initializes multiplyButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getMultiplyButton() {
		if (multiplyButton == null) {
			multiplyButton = new JButton();
			multiplyButton.setText("*");
			multiplyButton.setToolTipText("multiply the duration of the selected chunk");
			multiplyButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// num is between 1 and 10, e.g. 3 when the slider shows 3. The score range is
					// recomputed before the view redraws, the same order the set-duration and
					// start-beat actions use.
					int num = durationSlider.getValue();
					controller.getSelection().scaleTime(num);
					controller.getScore().refreshRange();
					controller.refresh();
				}
			});
		}
		return multiplyButton;
	}

	/**
	 * This method initializes reverseButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getReverseButton() {
		if (reverseButton == null) {
			reverseButton = new JButton();
			reverseButton.setText("reverse");
			reverseButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Reverse needs no slider value and, like transpose, leaves the score range
					// alone.
					controller.getSelection().reverse();
					controller.refresh();
				}
			});
		}
		return reverseButton;
	}

	/**
	 * This method initializes setDurationButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getSetDurationButton() {
		if (setDurationButton == null) {
			setDurationButton = new JButton();
			setDurationButton.setToolTipText("set the duration in multiples of quarter beats of the selected chunk");
			setDurationButton.setText("=");
			setDurationButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Uses the same 1..10 range as the multiply slider, but passes it to
					// scaleDurationsAll instead of scaleTime.
					int num = setDurationSlider.getValue();
					controller.getSelection().scaleDurationsAll(num);
					controller.getScore().refreshRange();
					controller.refresh();
				}
			});
		}
		return setDurationButton;
	}

	/**
	 * This method initializes setDurationSlider	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getSetDurationSlider() {
		if (setDurationSlider == null) {
			setDurationSlider = new JSlider();
			setDurationSlider.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			// Built the same way as the duration slider, ending at 1..10 with value 1.
			setDurationSlider.setMinimum(1);
			setDurationSlider.setValue(1);
			setDurationSlider.setMaximum(10);
			setDurationSlider.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					setDurationLabel.setText(""+setDurationSlider.getValue());
				}
			});
		}
		return setDurationSlider;
	}

	/**
	 * This method initializes startBeatPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getStartBeatPanel() {
		if (startBeatPanel == null) {
			// One row: the value label in column 0, the slider in column 1 taking the spare width,
			// and the button in column 2.
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.gridy = 0;
			startBeatLabel = new JLabel();
			startBeatLabel.setMaximumSize(new Dimension(30, 16));
			startBeatLabel.setPreferredSize(new Dimension(30, 16));
			startBeatLabel.setText("1");
			startBeatLabel.setMinimumSize(new Dimension(30, 16));
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridwidth = 1;
			gridBagConstraints3.gridy = 0;
			gridBagConstraints3.gridx = 2;
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints2.gridx = 1;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.gridwidth = 1;
			startBeatPanel = new JPanel();
			startBeatPanel.setLayout(new GridBagLayout());
			startBeatPanel.setBorder(BorderFactory.createTitledBorder(null, "start beat", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog", Font.BOLD, 12), new Color(51, 51, 51)));
			startBeatPanel.add(getStartBeatSlider(), gridBagConstraints2);
			startBeatPanel.add(getStartBeatButton(), gridBagConstraints3);
			startBeatPanel.add(startBeatLabel, gridBagConstraints6);
		}
		return startBeatPanel;
	}

	/**
	 * This method initializes startBeatSlider	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getStartBeatSlider() {
		if (startBeatSlider == null) {
			startBeatSlider = new JSlider();
			startBeatSlider.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			// Starting from the default 0..100 at 50, lowering the minimum to -10 keeps 50 valid.
			// The value then becomes 1 and the maximum 10, which leaves -10..10 at 1 and matches
			// the label's "1".
			startBeatSlider.setMinimum(-10);
			startBeatSlider.setValue(1);
			startBeatSlider.setMaximum(10);
			startBeatSlider.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					startBeatLabel.setText(""+startBeatSlider.getValue());
				}
			});
		}
		return startBeatSlider;
	}

	/**
	 * This method initializes startBeatButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getStartBeatButton() {
		if (startBeatButton == null) {
			startBeatButton = new JButton();
			startBeatButton.setToolTipText("translate the start beat of the selected chunk");
			startBeatButton.setText("+");
			startBeatButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// num may be negative to move the chunk earlier. It may also be 0, which still
					// runs the whole shift, sort and refresh sequence.
					int num = startBeatSlider.getValue();
					// The shift happens only when the chunk's start + num is at least getTempo().
					// Otherwise the click does nothing. For example, with start 8 and tempo 4, num
					// -3 gives 5 and shifts, but num -5 gives 3 and is ignored.
					if(!(controller.getSelection().getStart()+num<controller.getViewStart())){
					controller.getSelection().shift((float) num);
					// The shift moves the chunk's start, so the score is sorted again, then its
					// range is recomputed, then the view is redrawn.
					controller.getScore().sort();
					controller.getScore().refreshRange();
					controller.refresh();
					}
					
				}
			});
		}
		return startBeatButton;
	}

}
