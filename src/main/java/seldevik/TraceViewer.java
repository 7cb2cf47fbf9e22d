/*
 * A Swing panel that lists a compositor's trace actions and shows the score of the selected one.
 * Built with a compositor, it registers as a listener and fills the list from the compositor's
 * recorded events; later setActions calls replace the whole list and select the newest entry. A
 * right-click menu loads a trace file into the compositor, clears its memory, or replays the
 * selected actions. The list sits on the left of a split pane, with the score editor on the right.
 */
package seldevik;

import compo.Compositor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class TraceViewer extends JPanel implements ActionsObserver {

	private JScrollPane scrollPane = null;

	/**
	 * Package-visible, like model, which backs this list and is refilled by refreshList.
	 */
	JList list = null;

	DefaultListModel model;

	private ScoreView editor = null;

	private JPanel listPanel = null;

	/**
	 * Set only by the compositor constructor; the menu actions and loadTrace use it.
	 */
	Compositor compositor;

	private JPopupMenu popupMenu;

	private JMenuItem executeItem;

	private JMenuItem clearItem;

	private JMenuItem loadItem;

	private JSplitPane splitPane = null;
	/**
	 * This is the default constructor
	 */
	public TraceViewer() {
		super();
		initialize();
	}

	public TraceViewer(Compositor compositor) {
		// this() builds the whole UI first, so the editor was created while compositor was still
		// null; the next line gives it the real player.
		this();
		this.compositor = compositor;
		getEditor().setPlayer(compositor);
		compositor.addListener(this);
		// The list starts with events recorded before this viewer registered, not only later
		// notifications.
		refreshList(compositor.getEvents());
	}

	/**
	 * This method initializes this panel
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.gridy = 0;
		this.setSize(1018, 500);
		this.setPreferredSize(new java.awt.Dimension(705, 500));
		this.setLayout(new GridBagLayout());
		// A single cell with both weights at 1 lets the list panel fill the whole viewer when
		// resized.
		this.add(getListPanel(),gridBagConstraints1);
	}

	

	/**
	 * This method initializes scrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setBorder(javax.swing.BorderFactory
					.createTitledBorder(null, "actions",
							javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
							javax.swing.border.TitledBorder.DEFAULT_POSITION,
							new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
			scrollPane.setAutoscrolls(true);
			scrollPane.setViewportView(getList());
		}
		return scrollPane;
	}

	/**
	 * This method initializes list
	 * 
	 * @return javax.swing.JList
	 */
	final JList getList() {
		if (list == null) {
			list = new JList();
			list.setModel(getListModel());
			list.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
				public void valueChanged(javax.swing.event.ListSelectionEvent e) {
					// A null selection, as after the model is cleared, is ignored. Statement and
					// remove actions show their block, and any other action empties the editor.
					Object o =getList().getSelectedValue();
					if(o==null) return;
					if(o instanceof StatementAction){
						getEditor().setMelody(((StatementAction)o).getBlock());
					}
					else if(o instanceof RemoveAction){
						getEditor().setMelody(((RemoveAction)o).getBlock());
					}
					else
					getEditor().setMelody((Score2)null);
				}
			});
			list.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Only the secondary (usually right) mouse button opens the menu.
					if(e.getButton()==MouseEvent.BUTTON3){
						getPopupMenu().show(e.getComponent(),e.getX(),e.getY());
					}
				}
			});
		}
		return list;
	}
	

	// **********************************
	// *** CONTEXT MENU
	// **********************************

	protected JPopupMenu getPopupMenu() {
		if (popupMenu  == null) {
			popupMenu  = new JPopupMenu();
			popupMenu.setBorder(BorderFactory.createLineBorder(Color.black, 1));
			popupMenu.add(getLoadItem());
			popupMenu.add(getClearItem());
			popupMenu.add(getExecuteItem());

		}
		return popupMenu ;
	}

	/**
	 * This method initializes loadItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getLoadItem() {
		if (loadItem== null) {
			loadItem = new JMenuItem();
			loadItem.setText("Load trace");
			loadItem.setToolTipText("Load trace");
			loadItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					loadTrace();
				}
			});
		}
		return loadItem;
	}


	protected void loadTrace() {
		loadTraceInto(compositor);
	}
	
	/** Clears the compositor memory and records every action of a chosen trace file, skipping its first line. */
	public static boolean loadTraceInto(Compositor compositor) {
		// Returns null when the dialog is cancelled, in which case nothing is reset.
		File f=FileDialogs.showFileDialogEndingWith("trace", ".trc");
		if(f==null)return false;
		try {
			List<String> s=FileDialogs.readLines(f);
			// Memory is reset only after the file was read, so a read failure leaves the
			// compositor untouched.
			compositor.reset2();
			for(int i=1;i<s.size();i++)
			{	String line=s.get(i);
			Action ta=Action.parse(compositor,line);
			// Unparseable lines are logged and skipped, so one bad line does not abort the load;
			// parsed actions go to recordEvent in file order.
			if(ta==null) {System.out.println("could not parse action: "+line);continue;}
			compositor.recordEvent(ta);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * This method initializes executeItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getExecuteItem() {
		if (executeItem == null) {
			executeItem = new JMenuItem();
			executeItem.setText("Execute trace actions");
			executeItem.setToolTipText("Execute selected actions in chronological order - does not trace them!");
			executeItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
				// getSelectedIndices returns indices in ascending order, so actions replay in list
				// order, which is the order the actions were given.
				int[] indices=list.getSelectedIndices();
				for(int i:indices)
					compositor.replayEvent((Action)model.get(i));
				}
			});
		}
		return executeItem;
	}

	/**
	 * This method initializes clearItem	
	 * 	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getClearItem() {
		if (clearItem== null) {
			clearItem = new JMenuItem();
			clearItem.setText("Clear compositor memory");
			clearItem.setToolTipText("Clear compositor memory");
			clearItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					compositor.reset2();
				}
			});
		}
		return clearItem;
	}
	
	/**
	 * Created lazily, so the list and refreshList share the one model whichever is called first.
	 */
	private DefaultListModel getListModel(){
		if(model == null) {
			model = new DefaultListModel();
		}
		return model;
	}

	public JFrame createFrame() {
		JFrame frame = new JFrame("MIROR-Compo Trace Visualization");
		// The icon is looked up as a classpath resource, so it is found inside the application's resources.
		java.net.URL iconUrl = getClass().getResource("/Miror/images/Mc-16x16.png");
		if (iconUrl != null)
			frame.setIconImage(Toolkit.getDefaultToolkit().getImage(iconUrl));
		frame.getContentPane().add(this);
		frame.setSize(900,800);
		frame.setLocation(500,100);
		return frame;

	}

	public void setActions(List<Action> actions) {
		refreshList(actions);
		// Selecting the newest action fires the selection listener, so the editor shows that
		// action's score and the list scrolls to it.
		list.setSelectedIndex(actions.size()-1);
		list.ensureIndexIsVisible(actions.size()-1);
	}

	private void refreshList(List<Action> actions) {
		// Clearing and re-adding keeps the model an exact copy of the given list, in its order.
		getListModel().clear();
		for(Action action:actions)
			getListModel().addElement(action);
	}


	final MelodyPanel getEditor() {
		if (editor == null) {
			editor = new ScoreView();
			// During default construction compositor is still null here, which is why the
			// compositor constructor sets the player again.
			editor.setPlayer(compositor);
			editor.setHoverCursorEnabled(false);
			editor.setPreferredSize(new Dimension(315, 46));
		}
		return editor;
	}

	/**
	 * This method initializes listPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getListPanel() {
		if (listPanel == null) {
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.gridx = 0;
			listPanel = new JPanel();
			listPanel.setLayout(new GridBagLayout());
			listPanel.add(getSplitPane(), gridBagConstraints);
		}
		return listPanel;
	}

	/**
	 * This method initializes splitPane	
	 * 	
	 * @return javax.swing.JSplitPane	
	 */
	private JSplitPane getSplitPane() {
		if (splitPane == null) {
			splitPane = new JSplitPane();
			splitPane.setDividerSize(8);
			splitPane.setOneTouchExpandable(true);
			splitPane.setRightComponent(getEditor());
			// Actions list on the left, score editor on the right; one-touch buttons let either
			// side be collapsed.
			splitPane.setLeftComponent(getScrollPane());
		}
		return splitPane;
	}

}
