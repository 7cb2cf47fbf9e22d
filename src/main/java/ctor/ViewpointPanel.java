/*
 * Builds a Swing viewer over a VariableOrderModel: a tree of the graph's nodes and a sorted list
 * of viewpoint keys on the left, and on the right the realizations and continuations of the
 * current choice beside a ScoreView showing the selected event's melody. Picking a tree node or a
 * key refills the two event lists; selecting an event in either list shows its sequence and
 * records it in history, which the Back button walks. Components are built lazily by their
 * getters. The panel registers with the graph, so onChanged rebuilds the tree and key list on the
 * Swing event thread, and the small listener classes of this package read its package-private
 * fields directly.
 */
package ctor;

import pridavo.MirorPridavo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import MusES.player.BasePlayer;
import seldevik.ChunkListener;
import seldevik.Event2;
import seldevik.MelodyTitlePanel;
import seldevik.ModelListener;
import seldevik.MusicElement;
import seldevik.NoteLabeler;
import seldevik.Score2;
import seldevik.ScoreView;
import seldevik.TreeNode;
import seldevik.VariableOrderModel;

/**
 * This is a graphical interface to analyze a graph. Realizations are the
 * occurrences of the selected viewpoint in the memory and Continuations are
 * the events following those realizations in the memory.
 * 
 */
public class ViewpointPanel<T extends MusicElement, U> extends JPanel implements TreeSelectionListener, ModelListener, ChunkListener {
	
	private JSplitPane mainSplit = null;
	private JScrollPane viewpointListScroll = null;
	private JList viewpointList = null;
	private JScrollPane realizationsScroll = null;
	/**
	 * Package-private, like the other lists, models and labels below, because the listener classes
	 * in this package read and fill them directly.
	 */
	JList realizationsList = null;
	private JPanel leftPanel = null;
	private JPanel rightPanel = null;
	private JLabel viewpointsLabel = null;
	JLabel realizationsLabel = null;
	private DefaultListModel viewpointsModel = null;
	DefaultListModel realizationsModel = null;
	DefaultListModel continuationsModel = null;
	/**
	 * Renderers capture this value when the lists are created, so it has to be set before layout
	 * for them to color elements.
	 */
	VariableOrderModel<T, U> graph;
	JLabel continuationsLabel = null;
	private JScrollPane continuationsScroll = null;
	JList continuationsList = null;
	private JButton backButton = null;
	/**
	 * Elements shown in the score view, oldest first; showNotes appends and getPrevious reads the
	 * second-to-last entry as the Back target.
	 */
	protected List<T> history = new ArrayList<T>();
	/**
	 * Created during right-panel layout by getNotePanel; showNotes and ViewerWindowListener reach
	 * it through this field.
	 */
	ScoreView notePanel = null;
	private JPanel buttonPanel = null;
	private JButton showInitialsButton = null;
	private JButton showTerminalsButton = null;
	private JButton showInfosButton = null;
	
	/**
	 * Supplies the memory graph, the player and the note labeler; it is null with the no-arg
	 * constructor, and getNotePanel then uses MirorPridavo's global continuator.
	 */
	private AbstractContinuator<T, U> continuator;
	private JPanel treePanel = null;
	private JScrollPane treeScroll = null;
	private JTree tree = null;
	private DefaultTreeModel treeModel;
	private DefaultMutableTreeNode rootNode;
	private JLabel graphLabel = null;
	private JButton tagButton;
	
	/**
	 * Lays out with no graph, so the realizations and continuations renderers get a null graph and
	 * only print each element's text; a later setGraph does not reach them.
	 */
	public ViewpointPanel() {
		super();
		initLayout();
	}
	
	/**
	 * setGraph runs before initLayout so every renderer built during layout receives the memory
	 * graph; it also fills the tree and key list, which creates the left panel early.
	 */
	public ViewpointPanel(AbstractContinuator<T, U> f) {
		continuator = f;
		setGraph(f.getMemory());
		initLayout();
	}
	
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initLayout() {
		// A single cell that fills and takes all extra space, so the split pane grows with the
		// panel.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridx = 0;
		setSize(1283, 258);
		setLayout(new GridBagLayout());
		setName("ViewpointViewer");
		add(getMainSplit(), gridBagConstraints);
	}
	
	/**
	 * This method initializes jSplitPane
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getMainSplit() {
		// Each getter below builds its component on the first call and returns the same instance
		// afterwards; this one also builds both side panels.
		if (mainSplit == null) {
			mainSplit = new JSplitPane();
			mainSplit.setLeftComponent(getLeftPanel());
			mainSplit.setRightComponent(getRightPanel());
		}
		return mainSplit;
	}
	
	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getViewpointListScroll() {
		if (viewpointListScroll == null) {
			viewpointListScroll = new JScrollPane();
			viewpointListScroll.setViewportView(getViewpointList());
		}
		return viewpointListScroll;
	}
	
	/**
	 * This method initializes jList
	 * 
	 * @return javax.swing.JList
	 */
	final JList getViewpointList() {
		if (viewpointList == null) {
			viewpointList = new JList();
			viewpointList.setSize(new Dimension(66,129));
			viewpointList.setFont(new Font("Dialog", Font.BOLD, 12));
			viewpointList.setModel(getViewpointsModel());
			// The renderer keeps the graph it receives here.
			viewpointList.setCellRenderer(new LabeledCellRenderer<T, U>(graph));
			viewpointList.addListSelectionListener(new ViewpointSelectionListener(this));
		}
		return viewpointList;
	}
	
	/**
	 * Shows an element by selecting its key in the viewpoint list and then the element itself in
	 * the realizations list. The key must come first: selecting it fires
	 * ViewpointSelectionListener, which fills the realizations model, so the element is present
	 * for the second selection. The true flags scroll each list to the chosen cell.
	 */
	protected void selectViewpoint(T next) {
		// A null element clears the viewpoint selection; ViewpointSelectionListener ignores index
		// -1, so both event lists keep their contents.
		if (next==null) {
			getViewpointList().setSelectedValue(null,false);
			return;
		}
		Object key = graph.getKey(next);
		getViewpointList().setSelectedValue(key,true);
		getRealizationsList().setSelectedValue(next,true);
	}
	
	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getRealizationsScroll() {
		if (realizationsScroll == null) {
			realizationsScroll = new JScrollPane();
			realizationsScroll.setMinimumSize(new Dimension(200,22));
			realizationsScroll.setViewportView(getRealizationsList());
		}
		return realizationsScroll;
	}
	
	/**
	 * This method initializes jList
	 * 
	 * @return javax.swing.JList
	 */
	private JList getRealizationsList() {
		if (realizationsList == null) {
			realizationsList = new JList();
			realizationsList.setSize(new Dimension(72,129));
			realizationsList.setModel(getRealizationsModel());
			realizationsList
			.setCellRenderer(new ViewpointCellRenderer<T, U>(graph));
			
			// A double-click makes the clicked realization the viewpoint, while a plain selection
			// change shows its melody through showNotes.
			realizationsList.addMouseListener(new RealizationsMouseListener(this));
			realizationsList.addListSelectionListener(new RealizationsSelectionListener(this));
		}
		return realizationsList;
	}
	
	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getLeftPanel() {
		if (leftPanel == null) {
			// Left grid: graph label at (0,0) above the tree spanning rows 1 to 3 of column 0;
			// Viewpoints label at (1,0), key list at (1,2) taking the extra height, buttons at
			// (1,3).
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridy = 0;
			graphLabel = new JLabel();
			graphLabel.setText("graph");
			graphLabel.setForeground(Color.blue);
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.gridheight = 3;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.gridx = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridy = 3;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 0;
			// viewpointsLabel exists only after this method runs, which is why updateViewpointList
			// calls getLeftPanel before setting its text.
			viewpointsLabel = new JLabel();
			viewpointsLabel.setText("Viewpoints");
			viewpointsLabel.setForeground(Color.blue);
			viewpointsLabel.setFont(new Font("Dialog", Font.BOLD, 12));
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.weightx = 1.0;
			leftPanel = new JPanel();
			leftPanel.setLayout(new GridBagLayout());
			leftPanel.setSize(new Dimension(238,275));
			leftPanel.add(getViewpointListScroll(), gridBagConstraints);
			leftPanel.add(viewpointsLabel, gridBagConstraints6);
			leftPanel.add(getButtonPanel(), gridBagConstraints3);
			leftPanel.add(getTreePanel(), gridBagConstraints4);
			leftPanel.add(graphLabel, gridBagConstraints7);
			
		}
		return leftPanel;
	}
	
	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getRightPanel() {
		if (rightPanel == null) {
			// Right grid: the event lists and their labels stack in column 0 with no extra width,
			// while the score view at (1,0) spans all four rows and takes all extra width through
			// weightx 1.
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.fill = GridBagConstraints.BOTH;
			gridBagConstraints10.gridy = 0;
			gridBagConstraints10.gridheight = 4;
			gridBagConstraints10.weightx = 1.0;
			gridBagConstraints10.gridx = 1;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.fill = GridBagConstraints.BOTH;
			gridBagConstraints9.weighty = 1.0;
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.gridy = 3;
			gridBagConstraints9.weightx = 0.0;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.gridy = 2;
			continuationsLabel = new JLabel();
			continuationsLabel.setText("Continuations");
			continuationsLabel.setForeground(Color.blue);
			continuationsLabel.setFont(new Font("Dialog", Font.BOLD, 12));
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			realizationsLabel = new JLabel();
			realizationsLabel.setText("Realizations");
			realizationsLabel.setForeground(Color.blue);
			realizationsLabel.setFont(new Font("Dialog", Font.BOLD, 12));
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.weightx = 0.0;
			rightPanel = new JPanel();
			rightPanel.setLayout(new GridBagLayout());
			rightPanel.setSize(new Dimension(204,273));
			rightPanel.add(getRealizationsScroll(), gridBagConstraints2);
			rightPanel.add(realizationsLabel, gridBagConstraints1);
			rightPanel.add(continuationsLabel, gridBagConstraints12);
			rightPanel.add(getContinuationsScroll(), gridBagConstraints9);
			rightPanel.add(getNotePanel(), gridBagConstraints10);
			
		}
		return rightPanel;
	}
	
	/**
	 * Registers this panel with the graph before filling the tree and key list, so later model
	 * changes reach onChanged. Renderers already built keep the graph they were given.
	 */
	public void setGraph(VariableOrderModel<T, U> g) {
		graph = g;
		graph.addListener(this);
		rebuildTree();
		updateViewpointList();
	}
	
	/**
	 * Empties the root through the tree model so the JTree is told of each removal, then appends
	 * one subtree per top-level graph node in the order getNodes returns them.
	 */
	final void rebuildTree() {
		while (getRootNode().getChildCount() > 0) {
			getTreeModel().removeNodeFromParent(
					(MutableTreeNode) getRootNode().getChildAt(0));
		}
		for (TreeNode<T, U> tn : getGraph().getNodes()) {
			DefaultMutableTreeNode rightNode = buildTreeNode(tn);
			getTreeModel().insertNodeInto(rightNode, rootNode,
					rootNode.getChildCount());
		}
		
		// Row 0 is the root, so its direct children become visible while deeper levels stay
		// collapsed.
		getTree().expandRow(0);
	}
	
	/**
	 * Copies a graph node and, recursively, its descendants into Swing nodes in their original
	 * order, each wrapping the graph's TreeNode as user object so valueChanged can read it back.
	 */
	private DefaultMutableTreeNode buildTreeNode(TreeNode<T, U> child) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(child);
		for (TreeNode<T, U> tn : child.getChildren()) {
			DefaultMutableTreeNode rightNode = buildTreeNode(tn);
			getTreeModel().insertNodeInto(rightNode, node,
					node.getChildCount());
		}
		return node;
	}
	
	/**
	 * Reloads the key list: clears the model, sorts the keys by their text with
	 * ViewpointComparator, adds them, and shows the count, e.g. 12 keys give "Viewpoints (12)".
	 */
	final void updateViewpointList() {
		graph.getKeys();
		getViewpointsModel().removeAllElements();
		Collections.sort(graph.getKeys(), new ViewpointComparator(this));
		for (Object el : graph.getKeys())
			viewpointsModel.addElement(el);
		// Makes sure the left panel, and with it viewpointsLabel, exists; with the continuator
		// constructor this runs before initLayout.
		getLeftPanel();
		int nb = graph.getKeys().size();
		viewpointsLabel.setText("Viewpoints (" + nb + ")");
	}
	
	private DefaultListModel getViewpointsModel() {
		if (viewpointsModel == null) {
			viewpointsModel = new DefaultListModel();
		}
		return viewpointsModel;
	}
	
	final DefaultListModel getRealizationsModel() {
		if (realizationsModel == null) {
			realizationsModel = new DefaultListModel();
		}
		return realizationsModel;
	}
	
	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getContinuationsScroll() {
		if (continuationsScroll == null) {
			continuationsScroll = new JScrollPane();
			continuationsScroll.setViewportView(getContinuationsList());
		}
		return continuationsScroll;
	}
	
	/**
	 * This method initializes jList
	 * 
	 * @return javax.swing.JList
	 */
	private JList getContinuationsList() {
		if (continuationsList == null) {
			continuationsList = new JList();
			continuationsList.setModel(getContinuationsModel());
			continuationsList
			.setCellRenderer(new ViewpointCellRenderer<T, U>(graph));
			continuationsList.addMouseListener(new ContinuationsMouseListener(this));
			continuationsList.addListSelectionListener(new ContinuationsSelectionListener(this));
		}
		return continuationsList;
	}
	
	final DefaultListModel getContinuationsModel() {
		if (continuationsModel == null) {
			continuationsModel = new DefaultListModel();
		}
		return continuationsModel;
	}
	
	/**
	 * 
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getBackButton() {
		if (backButton == null) {
			backButton = new JButton();
			backButton.setText("Back");
			backButton.setFont(new Font("Dialog", Font.BOLD, 12));
			backButton.addActionListener(new BackActionListener(this));
		}
		return backButton;
	}
	
	/**
	 * Returns the element shown before the current one, or null with fewer than two entries;
	 * history [a, b, c] gives b.
	 */
	protected T getPrevious() {
		if (history.size() < 2)
			return null;
		return history.get(history.size() - 2);
	}
	
	/**
	 * Loads the sequence containing the note into the score view and highlights the note; null
	 * clears the score. The title uses the sequence's 1-based place in getSequences, e.g. index 2
	 * gives "Melody 3", and a sequence indexOf cannot find gives "Melody 0".
	 */
	void showNotes(T note) {
		if (note == null) {
			notePanel.setMelody((Score2) null);
			return;
		}
		List<T> notes = graph.findSequence(note);
		notePanel.setMelody(new Score2((List<MusicElement>) notes));
		notePanel.setTitle("Melody " + (graph.getSequences().indexOf(notes)+1));
		notePanel.selectNote(note);
		
		// Skips recording when the note is the very same object as the newest entry (identity, not
		// equals), so reselecting one note adds it only once.
		if (history.size() > 0 && history.get(history.size() - 1) == note)
			return;
		history.add(note);
	}
	
	/**
	 * Player and labeler come from the given continuator, otherwise from the MirorPridavo
	 * singleton's continuator; that object must implement both BasePlayer and NoteLabeler or the
	 * casts throw ClassCastException.
	 */
	private ScoreView getNotePanel() {
		if (notePanel == null) {
			notePanel = new ScoreView();
			
			if (continuator != null) {
				notePanel.setPlayer((BasePlayer) continuator);
				notePanel.setModel((NoteLabeler) continuator);
			}
			else {
				notePanel.setPlayer((BasePlayer) MirorPridavo.instance
						.getContinuator());
				notePanel.setModel((NoteLabeler) MirorPridavo.instance
						.getContinuator());
			}
			notePanel.addListener(this);
			notePanel.setHoverCursorEnabled(false);
		}
		return notePanel;
	}
	
	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			// Button grid: Tag at (0,0), initials and terminals on row 1, Back and infos on row 2,
			// with 5-pixel insets leaving gaps to the right and below.
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 1;
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			gridBagConstraints8.gridy = 2;
			GridBagConstraints gridBagConstraints111 = new GridBagConstraints();
			gridBagConstraints111.insets = new Insets(0, 0, 0, 5);
			gridBagConstraints111.fill = GridBagConstraints.BOTH;
			gridBagConstraints111.gridy = 2;
			gridBagConstraints111.gridwidth = 1;
			gridBagConstraints111.gridx = 0;
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.insets = new Insets(0, 0, 5, 0);
			gridBagConstraints11.gridx = 1;
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.gridy = 1;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.fill = GridBagConstraints.BOTH;
			gridBagConstraints10.gridy = 1;
			buttonPanel = new JPanel();
			buttonPanel.setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.insets = new Insets(0, 0, 5, 5);
			gridBagConstraints20.gridx = 0;
			gridBagConstraints20.gridy = 0;
			buttonPanel.add(getTagButton(), gridBagConstraints20);
			buttonPanel.add(getShowInitialsButton(), gridBagConstraints10);
			
			buttonPanel.add(getShowTerminalsButton(), gridBagConstraints11);
			buttonPanel.add(getBackButton(), gridBagConstraints111);
			buttonPanel.add(getShowInfosButton(), gridBagConstraints8);
		}
		return buttonPanel;
	}
	
	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getShowInitialsButton() {
		if (showInitialsButton == null) {
			showInitialsButton = new JButton();
			showInitialsButton.setText("show initials");
			showInitialsButton.setForeground(Color.green.darker());
			showInitialsButton.setFont(new Font("Dialog", Font.BOLD, 12));
			showInitialsButton
			.addActionListener(new InitialsActionListener(this));
		}
		return showInitialsButton;
	}
	
	/**
	 * Opens an undecorated window listing acc in its given order and color; with no title bar to
	 * close it, PopupFocusListener disposes it once it loses focus.
	 */
	final void showPopupList(List acc, String title, Color color) {
		JScrollPane acceptedScroll = new JScrollPane();
		acceptedScroll.setName("popupList");
		
		JList acceptedList = new JList();
		acceptedList.setForeground(color);
		DefaultListModel listModel = new DefaultListModel();
		acceptedList.setModel(listModel);
		acceptedScroll.setViewportView(acceptedList);
		for (Object el : acc) {
			listModel.addElement(el);
		}
		JFrame fr = new JFrame();
		fr.setUndecorated(true);
		
		fr.getContentPane().add(acceptedScroll);
		
		fr.addWindowFocusListener(new PopupFocusListener(this, fr));
		fr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		fr.setSize(359, 309);
		fr.setTitle(title);
		// The top-left corner sits at the panel's center on screen: a 750 by 500 panel at (100,
		// 50) puts it at (475, 300). getLocationOnScreen throws IllegalComponentStateException if
		// the panel is not showing.
		fr.setLocation(new Point(getLocationOnScreen().x + getWidth() / 2,
				getLocationOnScreen().y + getHeight() / 2));
		fr.setVisible(true);
	}
	
	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getShowTerminalsButton() {
		if (showTerminalsButton == null) {
			showTerminalsButton = new JButton();
			showTerminalsButton.setText("show terminals");
			showTerminalsButton.setForeground(Color.magenta.brighter());
			showTerminalsButton.setFont(new Font("Dialog", Font.BOLD, 12));
			showTerminalsButton.addActionListener(new TerminalsActionListener(this));
		}
		return showTerminalsButton;
	}
	
	/**
	 * Called by the graph after a change. The RebuildThread is never started; invokeLater runs its
	 * run method on the Swing event thread, so tree and key list are rebuilt there whichever
	 * thread reported the change.
	 */
	@Override
	public void onChanged() {
		Thread rebuildThread = new RebuildThread(this);
		rebuildThread.setPriority(Thread.MIN_PRIORITY);
		SwingUtilities.invokeLater(rebuildThread);
	}
	
	/**
	 * Wraps this panel in a 750 by 573 frame that the caller must make visible; closing disposes
	 * only that frame, and ViewerWindowListener then stops the score view and unregisters the
	 * panel from the graph.
	 */
	public JFrame createFrame() {
		JFrame panelFrame = new JFrame("Viewpoint Viewer");
		panelFrame.getContentPane().add(this);
		panelFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		panelFrame.setSize(750, 573);
		
		panelFrame.addWindowListener(new ViewerWindowListener(this));
		return panelFrame;
	}
	
	
	protected VariableOrderModel<T, U> getGraph() {
		return graph;
	}
	
	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getShowInfosButton() {
		if (showInfosButton == null) {
			showInfosButton = new JButton();
			showInfosButton.setText("show infos");
			showInfosButton.addActionListener(new InfoActionListener(this));
		}
		return showInfosButton;
	}
	
	@Override
	public void onMouse(MouseEvent e) {
	}
	
	/**
	 * Saves the three list selections, reparses the graph, then restores them in this order:
	 * reselecting the key refills the realizations and continuations models through
	 * ViewpointSelectionListener, so the saved events can be found again.
	 */
	@Override
	public void onElementDeselected(Event2 element) {
		// keep the selection and update the continuations
		Object vlValue = getViewpointList().getSelectedValue();
		Object rlValue = getRealizationsList().getSelectedValue();
		Object clValue = getContinuationsList().getSelectedValue();
		getGraph().reparse();
		// A saved value that is null or no longer present leaves that list without a selection.
		getViewpointList().setSelectedValue(vlValue, true);
		getRealizationsList().setSelectedValue(rlValue, true);
		getContinuationsList().setSelectedValue(clValue, true);
	}
	
	@Override
	public void onElementSelected(Event2 element) {
		// does nothing
	}
	
	@Override
	public void onMelodySelected(MelodyTitlePanel melodyPanel) {
		System.out.println("chunk was selected in ViewPointPanel, should do what ?");
		
	}
	
	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getTreePanel() {
		if (treePanel == null) {
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.fill = GridBagConstraints.BOTH;
			gridBagConstraints17.gridy = 0;
			gridBagConstraints17.weightx = 1.0;
			gridBagConstraints17.weighty = 1.0;
			gridBagConstraints17.gridx = 0;
			treePanel = new JPanel();
			treePanel.setLayout(new GridBagLayout());
			treePanel.setPreferredSize(new Dimension(150, 363));
			treePanel.setMinimumSize(new Dimension(200, 363));
			treePanel.add(getTreeScroll(), gridBagConstraints17);
		}
		return treePanel;
	}
	
	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getTreeScroll() {
		if (treeScroll == null) {
			treeScroll = new JScrollPane();
			treeScroll.setViewportView(getTree());
		}
		return treeScroll;
	}
	
	/**
	 * This method initializes jTree
	 * 
	 * @return javax.swing.JTree
	 */
	private JTree getTree() {
		if (tree == null) {
			tree = new JTree(getTreeModel());
			tree.addTreeSelectionListener(this);
		}
		return tree;
	}
	
	/**
	 * Handles a tree selection by showing the chosen node's own realizations and continuations.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode selected = (DefaultMutableTreeNode) tree
		.getLastSelectedPathComponent();
		if (selected == null)
			return;
		Object ob = selected.getUserObject();
		if (ob == null) {
			System.out.println("null viewpoint, should not happen!");
			return;
		}
		// The root's user object is the "root" string, not a TreeNode, so selecting the root
		// changes nothing.
		if (!(ob instanceof TreeNode)) {
			System.out.println("how to get rid of the root node ?");
			return;
		}
		TreeNode<T, U> tn = (TreeNode<T, U>) ob;
		// Selecting the node's value as key fires ViewpointSelectionListener; its list contents
		// are replaced just below by the node's own events.
		getViewpointList().setSelectedValue(tn.getValue(), true);
		
		getRealizationsModel().removeAllElements();
		getContinuationsModel().removeAllElements();
		getViewpointList().getSelectedValue();
		// Labels count the node's ids, e.g. 4 group ids give "Realizations (4)"; group ids become
		// realizations and content ids continuations, each resolved through graph.getEvent.
		continuationsLabel.setText("Continuations (" + tn.getContentIds().size() + ")");
		realizationsLabel.setText("Realizations (" + tn.getGroupIds().size() + ")");
		for (Integer i : tn.getGroupIds()) {
			realizationsModel.addElement(graph.getEvent(i));
		}
		for (Integer i : tn.getContentIds()) {
			continuationsModel.addElement(graph.getEvent(i));
		}
	}
	
	
	/**
	 * This method initializes treeModel
	 * 
	 * @return javax.swing.tree.DefaultTreeModel
	 */
	private DefaultTreeModel getTreeModel() {
		// The tree model and its root are created together on first use; the root lasts for the
		// panel's life and rebuildTree only replaces its children.
		if (treeModel == null) {
			treeModel = new DefaultTreeModel(getRootNode());
		}
		return treeModel;
	}
	
	/**
	 * This method initializes rootNode
	 * 
	 * @return javax.swing.tree.DefaultMutableTreeNode
	 */
	private DefaultMutableTreeNode getRootNode() {
		if (rootNode == null) {
			rootNode = new DefaultMutableTreeNode("root");
		}
		return rootNode;
	}
	
	/**
	 * This method initializes jButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getTagButton() {
		if (tagButton == null) {
			tagButton = new JButton("Tag Viewpoints");
			tagButton.addActionListener(new TagActionListener(this));
		}
		return tagButton;
	}
	
}
