/*
 * Builds a grid of controls for an OSCReceiver player: host and port readouts, four rows of
 * address field plus slider, and a send button with its own address field. Enter in an address
 * field hands its text to the matching receiver setter through an action class that reads the
 * package-private field, and the button does the same for sendMessage. In the other direction,
 * onFloatParameter takes msg1 to msg4 from the receiver's listener and moves the matching slider.
 */
package MusES.apps.osc;

import MusES.player.BasePlayer;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import seldevik.InteractorPanel;

public class OSCConfigPanel extends InteractorPanel {

	/**
	 * Package-private, as are the other three address fields and sendField, so the action classes
	 * in this package can read their text.
	 */
	JTextField contractionField = null;
	private JSlider contractionSlider = null;
	private JLabel contractionLabel = null;
	private JLabel motionLabel = null;
	JTextField  motionField = null;
	private JSlider motionSlider = null;
	private JLabel presenceLabel = null;
	JTextField presenceField = null;
	private JSlider presenceSlider = null;
	private JLabel centroidsLabel = null;
	JTextField centroidsField = null;
	private JSlider centroidsSlider = null;
	private JLabel portLabel = null;
	private JLabel portCaptionLabel = null;
	private JLabel hostCaptionLabel = null;
	private JLabel hostLabel = null;
	private JButton sendButton;
	JTextField sendField;

	
	public OSCConfigPanel() {
		super();
		initialize();
	}
	
	public  OSCConfigPanel(BasePlayer o) {
		super(o);
		initialize();
	}

	/**
	 * Column 0 holds captions, column 1 holds values or address fields, and column 2 holds
	 * sliders. Rows are 0 host, 1 port, 2 contraction, 3 motion, 4 presence, 5 centroids and 7 the
	 * send controls, with no control in row 6. The constraint objects are not numbered in row
	 * order, so trace each one by its gridx and gridy before moving a control.
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		// Cells keep 5 pixels below and to the right, except column 2, which has no right inset,
		// and the send row, which has no bottom inset.
		gridBagConstraints12.insets = new Insets(0, 0, 5, 5);
		gridBagConstraints12.gridx = 1;
		gridBagConstraints12.gridy = 0;
		hostLabel = new JLabel();
		hostLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		// The JLabel text is replaced by the host name once all controls have been added.
		hostLabel.setText("JLabel");
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.insets = new Insets(0, 0, 5, 5);
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 0;
		hostCaptionLabel = new JLabel();
		hostCaptionLabel.setText("Host/IP Address");
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.insets = new Insets(0, 0, 5, 5);
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 1;
		portCaptionLabel = new JLabel();
		portCaptionLabel.setText("OSC port:");
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.insets = new Insets(0, 0, 5, 5);
		gridBagConstraints9.gridx = 1;
		gridBagConstraints9.gridy = 1;
		portLabel = new JLabel();
		portLabel.setText("JLabel");
		portLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.insets = new Insets(0, 0, 5, 0);
		// Sliders and fields fill their cells both ways and share spare width through weightx 1.
		gridBagConstraints8.fill = GridBagConstraints.BOTH;
		gridBagConstraints8.gridy = 5;
		gridBagConstraints8.weightx = 1.0;
		gridBagConstraints8.gridx = 2;
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.insets = new Insets(0, 0, 5, 5);
		gridBagConstraints7.fill = GridBagConstraints.BOTH;
		gridBagConstraints7.gridy = 5;
		gridBagConstraints7.weightx = 1.0;
		gridBagConstraints7.gridx = 1;
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.insets = new Insets(0, 0, 5, 5);
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 5;
		centroidsLabel = new JLabel();
		centroidsLabel.setText("prefix");
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.insets = new Insets(0, 0, 5, 0);
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.gridy = 4;
		gridBagConstraints3.weightx = 1.0;
		gridBagConstraints3.gridx = 2;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.insets = new Insets(0, 0, 5, 5);
		gridBagConstraints2.fill = GridBagConstraints.BOTH;
		gridBagConstraints2.gridy = 4;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.gridx = 1;
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.insets = new Insets(0, 0, 5, 5);
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 4;
		presenceLabel = new JLabel();
		presenceLabel.setText("prefix");
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.insets = new Insets(0, 0, 5, 0);
		gridBagConstraints4.fill = GridBagConstraints.BOTH;
		gridBagConstraints4.gridy = 3;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.gridx = 2;
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.insets = new Insets(0, 0, 5, 5);
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.gridx = 1;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		motionLabel = new JLabel();
		motionLabel.setText("prefix");
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.insets = new Insets(0, 0, 5, 5);
		gridBagConstraints21.gridx = 0;
		gridBagConstraints21.gridy = 2;
		GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
		gridBagConstraints13.insets = new Insets(0, 0, 5, 0);
		gridBagConstraints13.fill = GridBagConstraints.BOTH;
		gridBagConstraints13.gridy = 2;
		gridBagConstraints13.weightx = 1.0;
		gridBagConstraints13.gridx = 2;
		GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.insets = new Insets(0, 0, 5, 5);
		gridBagConstraints14.fill = GridBagConstraints.BOTH;
		gridBagConstraints14.gridy = 2;
		gridBagConstraints14.weightx = 1.0;
		gridBagConstraints14.gridx = 1;
		this.setSize(534, 277);
		GridBagLayout gridBagLayout = new GridBagLayout();
		// columnWeights only raises a column's weight. Column 2 gets at least 1, column 1 keeps
		// the 1 from its fields' weightx, and column 0 stays at 0, so the captions stay narrow.
		gridBagLayout.columnWeights = new double[] { 0.0, 0.0, 1.0 };
		this.setLayout(gridBagLayout);
		// Each getter builds its control on the first call, so these adds also create the fields
		// with their default addresses and actions.
		this.add(getContractionField(), gridBagConstraints14);
		this.add(getContractionSlider(), gridBagConstraints13);
		this.add(getContractionLabel(), gridBagConstraints21);
		this.add(motionLabel, gridBagConstraints);
		this.add(getMotionField(), gridBagConstraints1);
		this.add(getMotionSlider(), gridBagConstraints4);
		this.add(presenceLabel, gridBagConstraints5);
		this.add(getPresenceField(), gridBagConstraints2);
		this.add(getPresenceSlider(), gridBagConstraints3);
		this.add(centroidsLabel, gridBagConstraints6);
		this.add(getCentroidsField(), gridBagConstraints7);
		this.add(getCentroidsSlider(), gridBagConstraints8);
		this.add(portLabel, gridBagConstraints9);
		this.add(portCaptionLabel, gridBagConstraints10);
		this.add(hostCaptionLabel, gridBagConstraints11);
		this.add(hostLabel, gridBagConstraints12);
		
		// Reads the static port through a cast of player, so player must already be an OSCReceiver
		// at this point.
		portLabel.setText(""+((OSCReceiver )player).getPort());
		hostLabel.setText(getLocalHostName());
		
		GridBagConstraints gridBagConstraints_2 = new GridBagConstraints();
		gridBagConstraints_2.insets = new Insets(0, 0, 0, 5);
		gridBagConstraints_2.gridx = 0;
		gridBagConstraints_2.gridy = 7;
		this.add(getSendButton(), gridBagConstraints_2);
		GridBagConstraints gridBagConstraints_3 = new GridBagConstraints();
		gridBagConstraints_3.insets = new Insets(0, 0, 0, 5);
		gridBagConstraints_3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints_3.gridx = 1;
		gridBagConstraints_3.gridy = 7;
		
		this.add(getSendField(), gridBagConstraints_3);
	}

	/**
	 * The player as the OSCReceiver the address and send actions drive.
	 */
	OSCReceiver getReceiver() {
		return (OSCReceiver) player;
	}

	/**
	 * InetAddress.toString gives the host name and the literal address separated by a slash. If
	 * the local host cannot be resolved, the label shows an empty string.
	 */
	private String  getLocalHostName() {
		try {
			return InetAddress.getLocalHost().toString() ;
		} catch (UnknownHostException e) {
			return "";
		}
	}

	/**
	 * Created once. The default text matches the receiver's initial contraction address, and Enter
	 * forwards any edit through ContractionAddressAction.
	 */
	private JTextField getContractionField() {
		if (contractionField == null) {
			contractionField = new JTextField();
			contractionField.setText("/miror/contractionindex");
			contractionField.addActionListener(new ContractionAddressAction(this));
		}
		return contractionField;
	}


	/**
	 * A default JSlider has the range 0..100, which onFloatParameter relies on for scaling.
	 */
	private JSlider getContractionSlider() {
		if (contractionSlider == null) {
			contractionSlider = new JSlider();
		}
		return contractionSlider;
	}

	private JLabel getContractionLabel() {
		if (contractionLabel == null) {
			contractionLabel = new JLabel();
			// Every address row caption reads prefix, so only position tells the rows apart.
			contractionLabel.setText("prefix");
		}
		return contractionLabel;
	}

	/**
	 * Same pattern as the contraction field, with MotionAddressAction forwarding edits to
	 * setMotionAddress.
	 */
	private JTextField getMotionField() {
		if (motionField == null) {
			motionField = new JTextField();
			motionField.setText("/miror/motionindex");
			motionField.addActionListener(new MotionAddressAction(this));

		}
		return motionField;
	}

	private JSlider getMotionSlider() {
		if (motionSlider == null) {
			motionSlider = new JSlider();
		}
		return motionSlider;
	}
	


	@Override
	public void onFloatParameter(String name, float value) {

		// Names come from MessageListener. A raw value in 0..1 is multiplied by the slider
		// maximum, so 0.37 on a default 0..100 slider gives 37, and the slider model clamps values
		// outside its range.
		if ((name.equalsIgnoreCase("msg1"))	){
			 getContractionSlider().setValue((int) (value*getContractionSlider().getMaximum()));
		}
		if ((name.equalsIgnoreCase("msg2"))	){
			 getMotionSlider().setValue((int) (value*getMotionSlider().getMaximum()));
		}
		if ((name.equalsIgnoreCase("msg3"))	){
			 getPresenceSlider().setValue((int) (value*getPresenceSlider().getMaximum()));
		}
		// msg4 carries the raw centroids argument, not the five-times spread that the receiver
		// stores.
		if ((name.equalsIgnoreCase("msg4"))	){
			 getCentroidsSlider().setValue((int) (value*getCentroidsSlider().getMaximum()));
		}

	}

	@Override
	public void onObjectParameter(String name, Object value) {
		// Object parameters are only printed to standard output, and no control reacts to them.
		System.out.println("receive: "+name+" value: "+value);
	}

	/**
	 * The presence row edits the receiver's proximity address, because PresenceAddressAction calls
	 * setProximityAddress, and msg3 from that address moves the presence slider.
	 */
	private JTextField getPresenceField() {
		if (presenceField == null) {
			presenceField = new JTextField();
			presenceField.setText("/miror/presence");
			presenceField.addActionListener(new PresenceAddressAction(this));
		}
		return presenceField;
	}

	private JSlider getPresenceSlider() {
		if (presenceSlider == null) {
			presenceSlider = new JSlider();
		}
		return presenceSlider;
	}

	/**
	 * Edits go through CentroidsAddressAction to setCentroidsAddress, which re-registers the
	 * receiver's listeners on its port.
	 */
	private JTextField getCentroidsField() {
		if (centroidsField == null) {
			centroidsField = new JTextField();
			centroidsField.setText("/miror/centroids");
			centroidsField.addActionListener(new CentroidsAddressAction(this));
		}
		return centroidsField;
	}

	private JSlider getCentroidsSlider() {
		if (centroidsSlider == null) {
			centroidsSlider = new JSlider();
		}
		return centroidsSlider;
	}

	/**
	 * The button sends to whatever address the send field holds at click time, and the receiver
	 * chooses the value.
	 */
	private JButton getSendButton() {
		if (sendButton == null) {
			sendButton = new JButton("send osc");
			sendButton.addActionListener(new SendAction(this));
		}
		return sendButton;
	}

	private JTextField getSendField() {
		if (sendField == null) {
			sendField = new JTextField();
			sendField.setText("/miror/presence");
			sendField.setColumns(10);
		}
		return sendField;
	}
}
