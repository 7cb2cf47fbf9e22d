/*
 * Swing window that lists the open MidiShare applications twice, as senders on the left and
 * receivers on the right, and rewires the MidiShare connections from the selected left entry to
 * whichever right entries are selected. Picking a source copies its existing links into the
 * right-hand selection; clicking right-hand rows toggles them and immediately rewrites every
 * connection of that source. A combo box launches player classes by reflection from a label/class
 * table, each in its own InteractorFrame. Separate static methods scan MidiShare drivers into slot
 * lists and describe which slots are linked to the numbers 0 to 9. The single window is reached
 * through createInstance or getInstance, and only the first call builds it.
 */
package seldevik;

import grame.midishare.DriverInfos;
import grame.midishare.Midi;
import grame.midishare.SlotInfos;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import MusES.player.BasePlayer;

/**
 * A graphical application that allows you to manage "MidiShare" connections between open MidiShare applications,
 * and to launch applications from a list.
 *
 */
public class ApplicationConnector extends JFrame {
	private static final Font readmeFont = new Font("Times New Roman", Font.BOLD, 18);

	private JPanel mainPanel = null;
	private JPanel centerPanel = null;
	private JScrollPane sourceScroll = null;
	JList sourceList = null;
	private JScrollPane destScroll = null;
	private JList destList = null;
	/**
	 * Both models hold the same names in MidiShare order, so row i in either list stands for the
	 * application reference GetIndAppl(i + 1).
	 */
	private DefaultListModel sourceModel = null;
	private DefaultListModel destModel = null;
	private JButton updateButton = null;
	private JPanel buttonPanel = null;
	/**
	 * Flat table of pairs: each even index holds the label shown in the chooser, and the odd index
	 * after it holds the class that onAppChosen loads, so the entry count must stay even.
	 */
	public static String[] appTable = new String[] {
		// app name - class name
		"Midi Thru", "MusES.apps.MidiThru",
		"PCkeyboard", "MusES.apps.PCKeyboard",
		"Metronome", "MusES.apps.Metronome",
		"Chord recorder", "MusES.chords.ChordRecorder",
		"Melody recorder", "MusES.apps.MelodyRecorder",
		"Chord seq player", "MusES.chordSequences.gui.ChordSequenceApp",
		"Randomizer", "MusES.apps.Randomizer",
		"Pianoroll", "MusES.apps.PianoRollApp",
		"OSC receiver", "MusES.apps.osc.OSCReceiver",
		"Melody randomizer", "MusES.apps.MelodyRandomizer",
		"Melody editor", "MusES.apps.MetronomeMelodyRecorder",
		"Stupid game", "ctor.StupidGame",
		"Bassist", "compo.bassist.Compositor",
	};

	/**
	 * Window handed out by createInstance; it stays null until the first call.
	 */
	private static ApplicationConnector instance;
	/**
	 * Driver slot lists filled only by scanDrivers; a name and a slot at the same index describe
	 * the same slot, and before any scan the lists are empty, so the connection queries return
	 * nothing.
	 */
	private static List<String> sourceNames = new ArrayList<String>();
	private static List<String> destNames = new ArrayList<String>();
	private static List<Integer> sourceSlots = new ArrayList<Integer>();
	private static List<Integer> destSlots = new ArrayList<Integer>();
	private JButton quitButton = null;
	private JComboBox appChooser = null;
	/**
	 * Table currently shown in the chooser; setAppList replaces it and onAppChosen reads it by
	 * pairs.
	 */
	private String[] currentApps = appTable;
	private JLabel arrowLabel = null;
	private JButton helpButton = null;
	/**
	 * This method initializes centerPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel createCenterPanel() {
		// One row of three cells: the source list at column 0, the arrow in the next free cell
		// (column 1), and the destination list at column 2. The two lists get weight 1 so they
		// take all spare space while the arrow stays narrow.
		if (centerPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			arrowLabel = new JLabel();
			arrowLabel.setText(">>");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			centerPanel = new JPanel();
			centerPanel.setLayout(new GridBagLayout());
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints1.weighty = 1.0D;
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.gridy = 0;
			gridBagConstraints2.weightx = 1.0D;
			gridBagConstraints2.weighty = 1.0D;
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			centerPanel.add(createSourceScroll(), gridBagConstraints1);
			centerPanel.add(arrowLabel, gridBagConstraints);
			centerPanel.add(createDestScroll(), gridBagConstraints2);
		}
		return centerPanel;
	}

	/**
	 * This method initializes sourceScroll
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane createSourceScroll() {
		if (sourceScroll == null) {
			sourceScroll = new JScrollPane();
			sourceScroll.setViewportView(createSourceList());
		}
		return sourceScroll;
	}

	/**
	 * This method initializes sourceList
	 * 
	 * @return javax.swing.JList
	 */
	private JList createSourceList() {
		if (sourceList == null) {
			sourceList = new JList();
			sourceList.setModel(createSourceModel());
			sourceList.setToolTipText("The list of open \"source\" MidiShare applications");
			sourceList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
				public void valueChanged(javax.swing.event.ListSelectionEvent e) {
					// Rows count from 0 while MidiShare numbers applications from 1, hence the +1.
					int selected = sourceList.getSelectedIndex();
					if (selected < 0) {
						return;
					}
					updateDestSelection(getApplRef(selected + 1));
				}
			});
		}
		return sourceList;
	}

	/**
	 * This method initializes destScroll
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane createDestScroll() {
		if (destScroll == null) {
			destScroll = new JScrollPane();
			destScroll.setViewportView(createDestList());
		}
		return destScroll;
	}

	/**
	 * This method initializes destList
	 * 
	 * @return javax.swing.JList
	 */
	private JList createDestList() {
		if (destList == null) {
			destList = new JList();
			destList.setModel(createDestModel());
			// Replaces the normal selection model so that a plain click toggles one row instead of
			// replacing the selection: a selected row is removed and an unselected one is added,
			// which lets several destinations be chosen without modifier keys.
			destList.setSelectionModel(new javax.swing.DefaultListSelectionModel() {
				public void setSelectionInterval(int index0, int index1) {
					if (isSelectedIndex(index0)) {
						super.removeSelectionInterval(index0, index1);
					} else {
						super.addSelectionInterval(index0, index1);
					}
				}
			});
			destList.setToolTipText("The list of open \"destination\" MidiShare applications");
			destList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
				public void valueChanged(javax.swing.event.ListSelectionEvent e) {
					// Connections are rewritten only while the value is adjusting, as during a
					// mouse press on the list. The selection that updateDestSelection sets from
					// code is not adjusting, so viewing a source never changes its links.
					if (e.getValueIsAdjusting()) {
						connectSelected();
					}
				}

			});
		}
		return destList;
	}

	/**
	 * This method initializes sourceModel
	 * 
	 * @return javax.swing.DefaultListModel
	 */
	private DefaultListModel createSourceModel() {
		if (sourceModel == null) {
			sourceModel = new DefaultListModel();
		}
		return sourceModel;
	}

	/**
	 * This method initializes destModel
	 * 
	 * @return javax.swing.DefaultListModel
	 */
	private DefaultListModel createDestModel() {
		if (destModel == null) {
			destModel = new DefaultListModel();
		}
		return destModel;
	}

	/**
	 * This method initializes updateButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton createUpdateButton() {
		if (updateButton == null) {
			updateButton = new JButton();
			updateButton.setText("Update");
			updateButton.setToolTipText("Update the list of open applications (should not be needed)");
			updateButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					refreshLists();
				}
			});
		}
		return updateButton;
	}

	/**
	 * This method initializes buttonPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel createButtonPanel() {
		if (buttonPanel == null) {
			buttonPanel = new JPanel();
			buttonPanel.add(createHelpButton(), null);
			buttonPanel.add(createUpdateButton(), null);
			buttonPanel.add(createAppChooser(), null);
			buttonPanel.add(createQuitButton(), null);
		}
		return buttonPanel;
	}

	/**
	 * This is the default constructor
	 */
	public ApplicationConnector() {
		super();
		initWindow();
	}

	private void initWindow(){
		Midi.Share();
		this.setSize(399, 214);
		this.setPreferredSize(new Dimension(438, 247));
		// Building the content pane also creates the app chooser, which loads the core table
		// through resetAppList, so the chooser is filled before createInstance sets its own list.
		this.setContentPane(createContentPane());
		this.setTitle("Application Connector");
		// The close button is ignored; the Quit All button leaves by exiting the JVM.
		this.setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
	}

	private void resetAppList() {
		setAppList(true, null);
	}

	/**
	 * With addCore, the core table comes first and the given pairs follow it; without it, only the
	 * given table is used. Example: core (26 entries) plus a two-pair table gives 30 entries and
	 * 15 chooser items.
	 */
	private void setAppList(boolean addCore, String[] appTable) {
		currentApps = appTable;
		if (addCore) {
			if (appTable == null) {
				currentApps = ApplicationConnector.appTable;
			} else {
				currentApps = new String[ApplicationConnector.appTable.length + appTable.length];
				System.arraycopy(ApplicationConnector.appTable, 0, currentApps, 0, ApplicationConnector.appTable.length);
				System.arraycopy(appTable, 0, currentApps, ApplicationConnector.appTable.length, appTable.length);
			}
		}
		// Listeners are detached while the items are rebuilt, because adding the first item to an
		// empty JComboBox selects it and fires an action event, which would otherwise launch that
		// application.
		ActionListener[] listeners = appChooser.getActionListeners();
		for (ActionListener listener : listeners) {
			appChooser.removeActionListener(listener);
		}
		appChooser.removeAllItems();
		// The body's own i++ makes each pass advance by two, so only the labels at even indices
		// become items.
		for (int i=0; i<currentApps.length; i++) {
			appChooser.addItem(currentApps[i++]);
		}
		appChooser.addActionListener(new java.awt.event.ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onAppChosen();
			}
		});
	}

	/**
	 * This method initializes mainPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel createContentPane() {
		if (mainPanel == null) {
			mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.add(createCenterPanel(), BorderLayout.CENTER);
			mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);
		}
		return mainPanel;
	}

	
	/**
	 * Returns the shared window, building it with just the core table if none exists yet.
	 */
	public static ApplicationConnector getInstance() {
		return createInstance(true, null);
	}
	
	/**
	 * Only the first call builds the window and uses addCore and appTable; later calls return the
	 * same window and ignore both arguments.
	 */
	public static ApplicationConnector createInstance(boolean addCore, String[] appTable) {
		if (instance == null) {
			instance = new ApplicationConnector();
			instance.setSize(new Dimension(412, 223));
			// setAppList needs appChooser, which exists here because the constructor already built
			// the content pane.
			instance.setAppList(addCore, appTable);
			instance.refreshLists();
		}
		return instance;
	}
	
	/**
	 * Rebuilds both lists from scratch from the current application count, which drops any
	 * selection and keeps row r matching GetIndAppl(r + 1).
	 */
	public void refreshLists() {
		sourceModel.removeAllElements();
		destModel.removeAllElements();
		for (int i=1; i<=Midi.CountAppls(); i++) {
			String name = Midi.GetName(Midi.GetIndAppl(i));
			sourceModel.addElement(name);
			destModel.addElement(name);
		}
	}

	/**
	 * With no source row selected, clicks on the right-hand list change nothing.
	 */
	protected void connectSelected() {
		int selected = sourceList.getSelectedIndex();
		if (selected < 0) {
			return;
		}
		connectTo(getApplRef(selected + 1));
	}

	/**
	 * The index is 1-based, matching MidiShare's application numbering used throughout this class.
	 */
	final int getApplRef(int index) {
		return Midi.GetIndAppl(index);
	}

	/**
	 * Writes every destination, not just the clicked one: selected rows get state 1 and all others
	 * get 0, so afterwards the source's links equal the right-hand selection. Example: with 4
	 * applications and rows 1 and 3 selected, the states sent are 0, 1, 0, 1.
	 */
	private void connectTo(int selection) {
		int val = destModel.getSize();
		for (int i=0; i<val; i++) {
			int applRef = getApplRef(i + 1);
			if (destList.isSelectedIndex(i)) {
				Midi.Connect(selection, applRef, 1);
			} else {
				Midi.Connect(selection, applRef, 0);
			}
		}

	}

	/**
	 * Mirrors the existing links of applRef onto the right-hand list: it clears the list, collects
	 * each row whose application IsConnected reports as 1, and selects those rows together.
	 */
	final void updateDestSelection(int applRef) {
		destList.clearSelection();
		List connectedDests = new ArrayList();
		for (int i=0; i<destModel.getSize(); i++) {
			if (Midi.IsConnected(applRef, getApplRef(i + 1)) == 1) {
				connectedDests.add(new Integer(i));
			}
		}
		destList.setSelectedIndices(toIntArray(connectedDests));
	}

	/**
	 * Unboxes the collected row numbers in list order; an empty list gives an empty array, which
	 * leaves nothing selected.
	 */
	private int[] toIntArray(List connectedDests) {
		int[] res = new int[connectedDests.size()];
		for (int i=0; i<connectedDests.size(); i++) {
			res[i] = ((Integer)connectedDests.get(i)).intValue();
		}
		return res;
	}
	
	/**
	 * Returns the names of the source slots linked to the given number, with that number passed
	 * first to IsSlotConnected; it reads the lists left by the last scanDrivers call.
	 */
	public static List<String> getSourcesConnectedTo(int slot) {
		List res = new ArrayList();
		for (int i=0; i<sourceSlots.size(); i++) {
			if (Midi.IsSlotConnected(slot, sourceSlots.get(i)) == 1) {
				res.add(sourceNames.get(i));
			}
		}
		return res;
	}

	public static List<String> getDestsConnectedTo(int slot) {
		List res = new ArrayList();
		for (int i=0; i<destSlots.size(); i++) {
			if (Midi.IsSlotConnected(slot, destSlots.get(i)) == 1) {
				res.add(destNames.get(i));
			}
		}
		return res;
	}
	
	/**
	 * All four lists are replaced with new ones before scanning, so repeated scans do not pile up
	 * duplicates; drivers are numbered from 1.
	 */
	public static void scanDrivers() {
		sourceSlots = new ArrayList<Integer>();
		destSlots = new ArrayList<Integer>();

		sourceNames = new ArrayList<String>();
		destNames = new ArrayList<String>();

		int driverCount = Midi.CountDrivers();
		for (int i = 1; i <= driverCount; i++) {
			scanDriver(Midi.GetIndDriver(i));
		}

	}

	/**
	 * Builds one line for each number from 0 to 9: "3 (not assigned!)" when no source slot is
	 * linked, otherwise the number followed by the linked names, as in "3 ([A, B] )".
	 */
	public static List<String> describeSourceAssignments() {
		List res = new ArrayList();
		for(int i=0; i< 10; i++){
			List sources = getSourcesConnectedTo(i);
			if(sources.size() == 0){
				res.add(i + " (not assigned!)");
			}
			else{
				res.add(i + " (" + sources + " )"); 
			}
		}		
		return res;
	}

	public static List<String> describeDestAssignments() {
		List res = new ArrayList();
		for(int i=0; i< 10; i++){
			List sources = getDestsConnectedTo(i);
			if(sources.size() == 0){
				res.add(i + " (not assigned!)");
			}
			else{
				res.add(i + " (" + sources + " )"); 
			}
		}		
		return res;
	}

	
	/**
	 * Reads each slot of the driver (slots numbered from 1) into one SlotInfos reused for every
	 * slot. Direction 1 files the slot as a source and any other value as a destination, keeping
	 * its name and slot at the same list index.
	 */
	private static void scanDriver(int driverRef) {
		DriverInfos dInfos = new DriverInfos();
		SlotInfos sInfos = new SlotInfos();
		Midi.GetDriverInfos(driverRef, dInfos);
		for (int i = 0; i < dInfos.slots; i++) {
			Midi.GetSlotInfos(Midi.GetIndSlot(driverRef, i + 1), sInfos);
			if (sInfos.direction == 1) {
				sourceSlots.add(Integer.valueOf(Midi.GetIndSlot(driverRef, i + 1)));
				sourceNames.add(sInfos.name);
			} else {
				destSlots.add(Integer.valueOf(Midi.GetIndSlot(driverRef, i + 1)));
				destNames.add(sInfos.name);
			}
		}
	}

	/**
	 * This method initializes quitButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton createQuitButton() {
		if (quitButton == null) {
			quitButton = new JButton();
			quitButton.setText("Quit All");
			quitButton.setToolTipText("Closes all midishare applications");
			quitButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					quitAll();
						
				}
			});
		}
		return quitButton;
	}

	/**
	 * Counts the applications once, then closes the application at index 2 that many times and
	 * never closes index 1 directly. It sleeps 100 ms before System.exit, which ends the whole
	 * JVM.
	 */
	public static void quitAll() {
		int applCount = Midi.CountAppls();
		for (int i=1; i<=applCount; i++) {
			Midi.Close(Midi.GetIndAppl(2));
		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		System.exit(0);	
	}
	/**
	 * This method initializes appChooser
	 * 
	 * @return javax.swing.JComboBox
	 */
	private JComboBox createAppChooser() {
		if (appChooser == null) {
			appChooser = new JComboBox();
			appChooser.setPreferredSize(new Dimension(120, 25));
			appChooser.setMaximumRowCount(15);
			// Fills the chooser with the core table; createInstance may replace it afterwards.
			resetAppList();
		}
		return appChooser;
	}
	
	/**
	 * Chooser item k is the pair at currentApps[2k] and [2k+1]: with the core table first, item 2
	 * gives the label "Metronome" and the class MusES.apps.Metronome. A missing class is only
	 * printed, and the lists are refreshed either way.
	 */
	final void onAppChosen() {
		int selected = appChooser.getSelectedIndex();
		if (selected < 0) {
			return;
		}
		try {
			launchApp(Class.forName(currentApps[1 + 2 * selected]), currentApps[2 * selected]);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		refreshLists();
	}

	/**
	 * Creates the class through its no-argument constructor, casts the result to BasePlayer and
	 * shows it in an InteractorFrame titled with the chooser label. Reflection and cast failures
	 * are printed, not thrown.
	 */
	private void launchApp( Class<?> appClass, String title){
		if(appClass == null){
			return;
		}
		Constructor<?> con = null;
		Object o = null;
		try {
			con = appClass.getDeclaredConstructor();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			BasePlayer player = (BasePlayer) con.newInstance();
			InteractorFrame iFrame = new InteractorFrame(player);
			iFrame.setTitle(title);
			iFrame.pack();
			iFrame.setLocation(getNewWindowLocation());
			iFrame.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		ApplicationConnector.getInstance().refreshLists();
	}
	
	/**
	 * Cascades new windows by application count: with 3 applications the frame opens at (600,
	 * 210).
	 */
	private Point getNewWindowLocation() {
		int numIFrames = Midi.CountAppls();
		return new Point(200 * numIFrames, 70 * numIFrames);
	}

	/**
	 * This method initializes helpButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton createHelpButton() {
		if (helpButton == null) {
			helpButton = new JButton();
			helpButton.setText("?");
			helpButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					showReadme();
				}

			});
		}
		return helpButton;
	}

	/**
	 * Each click opens a new read-only readme frame, and closing it disposes only that frame.
	 */
	protected void showReadme() {
		JFrame readmeFrame = new JFrame("Readme");
		JTextArea readmeTextArea = new JTextArea();
		readmeTextArea.setText("Application Connector: Select ONE application on the left and SEVERAL applications on the right to connect them (left one sends its Midishare events to the right ones)");
		readmeTextArea.setEnabled(false);
		readmeTextArea.setLineWrap(true);
		readmeTextArea.setWrapStyleWord(true);
		readmeTextArea.setFont(readmeFont);
		java.awt.ScrollPane readmeSPane = new ScrollPane();
		readmeSPane.add(readmeTextArea);
		
		readmeFrame.setContentPane(readmeSPane);
		readmeFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		readmeFrame.setSize(400, 300);
		readmeFrame.setLocation(100, 100);
		readmeFrame.setVisible(true);
	}
	
}
