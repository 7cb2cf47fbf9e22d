/*
 * Swing panel that shifts a player's pitch and toggles monophonic sending. A slider from -60 to 60
 * writes its value into a read-only text field and passes it to the player as the "addPitch"
 * parameter. A check box forwards its state to the player, cast to MidiThru, through setSending.
 * buildLayout places the label, slider and value in row 0, with the check box under the slider.
 */
package MusES.apps;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import MusES.player.BasePlayer;
import seldevik.InteractorPanel;

public class TransposePanel extends InteractorPanel {
	JSlider transposeSlider = null;
	private JLabel transposeLabel = null;
	JTextField transposeText = null;
	JCheckBox monophonicBox = null;
	/**
	 * This method initializes transposeSlider	
	 * 	
	 * @return javax.swing.JSlider	
	 */
	private JSlider getTransposeSlider() {
		if (transposeSlider == null) {
			transposeSlider = new JSlider();
			// Value 0 is set first, then the range is widened to -60..60, all before the listener
			// is added, so building the slider sends no addPitch to the player.
			transposeSlider.setValue(0);
			transposeSlider.setMaximum(60);
			transposeSlider.setMinimum(-60);
			transposeSlider.addChangeListener(new javax.swing.event.ChangeListener() {
				public void stateChanged(javax.swing.event.ChangeEvent e) {
					// The display is written before the player is told, so it shows the same value
					// that is sent. Dragging to the left end sends -60.
					transposeText.setText(""+transposeSlider.getValue());
					player.setParameter( "addPitch", 
					          						transposeSlider.getValue() );
				}
			});
		}
		return transposeSlider;
	}
	/**
	 * This method initializes transposeText	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getTransposeText() {
		if (transposeText == null) {
			transposeText = new JTextField();
			// Starts at "0" to match the slider's initial value. It is non-editable, so only the
			// slider changes it.
			transposeText.setText("0");
			transposeText.setEditable(false);
			transposeText.setHorizontalAlignment(JTextField.CENTER);
			transposeText.setPreferredSize(new Dimension(50, 20));
		}
		return transposeText;
	}
	/**
	 * Creates the panel for the given player
	 */
	public TransposePanel(BasePlayer interactor) {
	   // Any BasePlayer is accepted, but the monophonic box later casts it to MidiThru.
	   super(interactor);
	   buildLayout();
	}
	
	private void buildLayout(){
		// Row 0 holds the label, slider and value, each filling its cell. The slider and text
		// share spare width equally through weightx 1.0. Row 1 puts the check box under the slider
		// at column 1.
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 1;
		gridBagConstraints5.gridy = 1;
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 2;
		gridBagConstraints4.gridy = 0;
		gridBagConstraints4.weightx = 1.0D;
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.insets = new Insets(0, 0, 0, 0);
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 1;
		gridBagConstraints3.gridy = 0;
		gridBagConstraints3.weightx = 1.0D;
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.insets = new Insets(0, 0, 0, 0);
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		transposeLabel = new JLabel();
		this.setLayout(new GridBagLayout());
		this.setSize(387, 200);
		transposeLabel.setText("Transpose pitch");
		this.add(transposeLabel, gridBagConstraints2);
		this.add(getTransposeSlider(), gridBagConstraints3);
		this.add(getTransposeText(), gridBagConstraints4);
		this.add(getMonophonicBox(), gridBagConstraints5);
	}
	
	/**
	 * This method initializes monophonicBox	
	 * 	
	 * @return javax.swing.JCheckBox	
	 */
	private JCheckBox getMonophonicBox() {
		if (monophonicBox == null) {
			monophonicBox = new JCheckBox();
			monophonicBox.setText("monophonic");
			// Each click forwards the box's selected state. A player that is not a MidiThru raises
			// ClassCastException here.
			monophonicBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					((MidiThru)player).setSending(
					      monophonicBox.isSelected());
				}
			});
		}
		return monophonicBox;
	}

}
