/*
 * Shows the users known to `User` in a selectable Swing list, and lets the user create a new user,
 * reload the list, pick another root data directory, and act on one selected user through a
 * right-click popup menu. Each widget is built lazily by its own getter. The constructors call
 * `buildLayout` first, which creates `usersPanel` with its titled border and the shared
 * `userModel`, and then `refreshUsers`, which fills the model and writes the user count into that
 * border. Selection changes are forwarded to `mainWindow.setPanelData` whenever a main window was
 * supplied.
 */
package pridavo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import compo.Compositor;
import seldevik.FileDialogs;
import seldevik.TestPanel;

/**
   Panel listing the users of the data directory and allowing to
   create new ones
   
*/

public class UserSessionPanel extends JPanel {

    private JPanel usersPanel = null;
    JList userList = null;
    private JScrollPane userScroll = null;
    private JPanel buttonPanel = null;
    private JButton newUserButton = null;
    JTextField userNameField = null;
    private JButton updateButton = null;
    /**
     * Backing model shared by the list, `createUser`, `refreshUsers` and the menu actions; it
     * holds only `User` objects, so a list index is also a model index.
     */
    DefaultListModel userModel = null;
    /**
     * Stays null when the no-argument constructor is used; selection is then not forwarded and
     * dialogs open without a parent frame.
     */
    MirorPridavo mainWindow;
    private JTextField rootDirField = null;
    private JPanel spacerPanel = null;
    private JButton dirButton = null;
    private JPopupMenu contextMenu = null;
    private JMenuItem removeEmptyItem = null;
    private JMenuItem visualizeItem = null;
    private JMenuItem testUserItem = null;
    private JMenuItem testAllItem = null;
    private JMenuItem openCompoItem;
    private JMenuItem addAllRecognitionItem;
    private JMenuItem addUserRecognitionItem;
    private JMenuItem showStyleItem;

    public UserSessionPanel() {
	super();
	// `buildLayout` must run before `refreshUsers`, because `refreshUsers` casts `usersPanel`'s
	// border and fills `userModel`, and both exist only after layout; reversing the calls would
	// throw a NullPointerException.
	buildLayout();
	refreshUsers();
    }

    public UserSessionPanel(MirorPridavo window) {
	mainWindow = window;
	buildLayout();
	refreshUsers();
    }

    /**
       Lays out the users panel and the spacer panel
		
    */
    private void buildLayout() {
	// The spacer sits in row 1 with no weight, so it gets only its preferred size, while the users
	// panel in row 3 has weight 1.0 in both directions and takes all extra space below it.
	GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
	gridBagConstraints1.gridx = 0;
	gridBagConstraints1.fill = GridBagConstraints.BOTH;
	gridBagConstraints1.gridy = 1;
	GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
	gridBagConstraints6.fill = GridBagConstraints.BOTH;
	gridBagConstraints6.gridx = 0;
	gridBagConstraints6.weightx = 1.0;
	gridBagConstraints6.weighty = 1.0;
	gridBagConstraints6.gridwidth = 1;
	gridBagConstraints6.gridy = 3;
	this.setSize(200, 200);
	this.setLayout(new GridBagLayout());
	this.setName("Continuator Session Manager");
	this.add(getUsersPanel(), gridBagConstraints6);
	this.add(getSpacerPanel(), gridBagConstraints1);
    }

    /**
       Lazily creates the titled panel containing the user list
       and its controls
		
       @return javax.swing.JPanel
    */
    private JPanel getUsersPanel() {
	if (usersPanel == null) {
	    // Inner grid: the root directory field spans row 0; the update (column 0) and dir (column
	    // 1) buttons share row 1 evenly through weightx 0.5; the scroll pane spans row 2 and takes
	    // the extra space; the new-user controls span row 3.
	    GridBagConstraints gbc = new GridBagConstraints();
	    gbc.fill = GridBagConstraints.BOTH;
	    gbc.gridx = 0;
	    gbc.gridy = 0;
	    gbc.weightx = 0;
	    gbc.gridwidth = 2;
	    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
	    gridBagConstraints3.fill = GridBagConstraints.BOTH;
	    gridBagConstraints3.gridy = 1;
	    gridBagConstraints3.weightx = 0.5;
	    gridBagConstraints3.gridx = 1;
	    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
	    gridBagConstraints4.fill = GridBagConstraints.BOTH;
	    gridBagConstraints4.gridy = 1;
	    gridBagConstraints4.weightx = 0.5;
	    gridBagConstraints4.gridx = 0;
	    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
	    gridBagConstraints5.gridx = 0;
	    gridBagConstraints5.fill = GridBagConstraints.BOTH;
	    gridBagConstraints5.gridwidth = 2;
	    gridBagConstraints5.gridy = 3;
	    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
	    gridBagConstraints2.fill = GridBagConstraints.BOTH;
	    gridBagConstraints2.gridy = 2;
	    gridBagConstraints2.weightx = 1.0;
	    gridBagConstraints2.weighty = 1.0;
	    gridBagConstraints2.gridwidth = 2;
	    gridBagConstraints2.gridx = 0;
	    usersPanel = new JPanel();
	    usersPanel.setLayout(new GridBagLayout());
	    // The "Users (0)" title is only a placeholder; `refreshUsers` and `createUser` overwrite
	    // it with the current model size.
	    usersPanel.setBorder(BorderFactory.createTitledBorder(null,
								  "Users (0)",
								  TitledBorder.DEFAULT_JUSTIFICATION,
								  TitledBorder.DEFAULT_POSITION, new Font("Dialog",
													  Font.BOLD, 12), new Color(51, 51, 51)));
	    usersPanel.add(getUserScroll(), gridBagConstraints2);
	    usersPanel.add(getButtonPanel(), gridBagConstraints5);
	    usersPanel.add(getUpdateButton(), gridBagConstraints4);
	    usersPanel.add(getDirButton(), gridBagConstraints3);
	    usersPanel.add(getRootDirField(), gbc);
	}
	return usersPanel;
    }

    /**
       Lazily creates the list of users
		
       @return javax.swing.JList
    */
    final JList getUserList() {
	if (userList == null) {
	    userList = new JList();
	    userList.setModel(getUserModel());	    
	    // configures listening to user selections
	    userList.addListSelectionListener(new ListSelectionListener() {
		    public void valueChanged(ListSelectionEvent e) {
			// The index is -1 when the selection is emptied, for example while `refreshUsers`
			// clears the model, and the main window is then given null. Events are not filtered on
			// `getValueIsAdjusting`, so one mouse drag can call `setPanelData` several times.
			int idx = userList.getSelectedIndex();
			if (mainWindow == null)
			    return;
			if (idx < 0)
			    mainWindow.setPanelData(null);
			else
			    mainWindow.setPanelData
				((User) userModel.elementAt(idx));
		    }
		});
	    userList.addMouseListener(new MouseAdapter() {
		    public void mouseClicked(MouseEvent e) {
			// The menu opens only for the right button and only when exactly one row is selected,
			// because a JList allows multiple selection by default and every menu action works on
			// a single user or on the whole model.
			if (e.getButton() != MouseEvent.BUTTON3)
			    return;
			if (userList.getSelectedIndices().length != 1)
			    return;
			getContextMenu().show(e.getComponent(),
					      e.getX(), e.getY());							   
		    }
		});
	}
	return userList;
    }

    /**
       Initializes the user's scroll pane
		
       @return javax.swing.JScrollPane
    */
    private JScrollPane getUserScroll() {
	if (userScroll == null) {
	    userScroll = new JScrollPane();
	    userScroll.setViewportView(getUserList());
	}
	return userScroll;
    }

    /**
       Returns the panel below the user list allowing to create new
       user, etc
		
       @return javax.swing.JPanel
    */
    private JPanel getButtonPanel() {
	if (buttonPanel == null) {
	    // The text field fills its cell and spans two columns, while the button keeps its
	    // preferred size (fill NONE); both have weightx 0.5, so extra width is split between their
	    // cells.
	    GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
	    gridBagConstraints17.fill = GridBagConstraints.BOTH;
	    gridBagConstraints17.gridy = 0;
	    gridBagConstraints17.weightx = .5;
	    gridBagConstraints17.gridwidth = 2;
	    gridBagConstraints17.gridx = 1;
	    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
	    gridBagConstraints7.gridx = 0;
	    gridBagConstraints7.fill = GridBagConstraints.NONE;
	    gridBagConstraints7.weightx = .5;
	    gridBagConstraints7.gridy = 0;
	    buttonPanel = new JPanel();
	    buttonPanel.setLayout(new GridBagLayout());
	    buttonPanel.add(getNewUserButton(), gridBagConstraints7);
	    buttonPanel.add(getUserNameField(), gridBagConstraints17);
	}
	return buttonPanel;
    }

    /**
       This method initializes newUserButton
		
       @return javax.swing.JButton
    */
    private JButton getNewUserButton() {
	if (newUserButton == null) {
	    newUserButton = new JButton();
	    newUserButton.setText("new user");
	    newUserButton.setToolTipText("Create new user");
	    newUserButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			createUser();
		    }
		});
	}
	return newUserButton;
    }

    /**
       Attempt to create a new user with that name.
    */
    final void createUser() {
	// The name is trimmed first, so "  bob " is checked and created as "bob".
	String name = getUserNameField().getText().trim();
	boolean goAhead = true;
	try {
	    // checks that the name is a valid file name
	    File f = new File(name);
	    if (f.createNewFile())
		f.delete();
	} catch (IOException ex) {
	    JOptionPane.showMessageDialog(mainWindow == null ? null : mainWindow.getFrame(),
					  name + " is not a valid file name!");
	    goAhead = false;					      
	}
	if (goAhead) {
	    // A name that `User` already knows is rejected with a dialog, so the model never gets the
	    // same user twice through this path.
	    if (User.getUser(name) != null) {
		JOptionPane.showMessageDialog(mainWindow == null ? null : mainWindow.getFrame(),
					      "user " + name + " already exists!");
		goAhead = false;
	    }
	}
	if (goAhead) {
	    User u = User.createUser(name, true);
	    // The new user is appended at the end of the model, the title count is bumped, and then it
	    // is selected and scrolled into view; that selection fires the listener, which hands the
	    // user to the main window.
	    userModel.addElement(u);
	    ((TitledBorder)usersPanel.getBorder()).setTitle
		("Users ("+ userModel.size()+")");
	    repaint();
	    userList.setSelectedValue(u, true);
	}
    }

    /**
       This method initializes userNameField	
    	
       @return javax.swing.JTextField	
    */
    private JTextField getUserNameField() {
	if (userNameField == null) {
	    userNameField = new JTextField();
	    // The field starts with the placeholder text "userName".
	    userNameField.setPreferredSize(new Dimension(100,20));
	    userNameField.setMinimumSize(new Dimension(100, 20));
	    userNameField.setText("userName");
	    // Any click on the field clears it, including a click after the user has typed a name.
	    userNameField.addMouseListener(new java.awt.event.MouseAdapter() {
		    public void mouseClicked(java.awt.event.MouseEvent e) {
			userNameField.setText("");
		    }
		    public void mouseExited(java.awt.event.MouseEvent e) {
			userNameField.getText();
		    }
		});
	    // Pressing Enter in the field creates the user exactly like the "new user" button.
	    userNameField.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			createUser();
		    }
		});
		
	}
	return userNameField;
    }

    /**
       Creates a button allowing to update the whole list
       (for when directories have been modified by other means)
		
       @return javax.swing.JButton
    */
    private JButton getUpdateButton() {
	if (updateButton == null) {
	    updateButton = new JButton();
	    updateButton.setText("update");
	    updateButton.setFont(new java.awt.Font("Dialog",java.awt.Font.BOLD,10));
	    updateButton.setToolTipText("Update the list if directory was modified");
	    updateButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			refreshUsers();
		    }
		});
	}
	return updateButton;
    }		

    /**
       Refresh list from root directory
    */
    @SuppressWarnings("unchecked")
    final void refreshUsers() {
	// `User.loadUsers` reloads the user set, which is then copied in `listUsers` order into the
	// cleared model. Clearing the model drops the selection, and the main window is cleared
	// explicitly afterwards, so callers that want to keep a selection must restore it themselves.
	User.loadUsers();
	userModel.removeAllElements();
	Vector<User> users = new Vector<User>(User.listUsers());
	Enumeration<User> en = users.elements();
	while (en.hasMoreElements()) {
	    User u = en.nextElement();
	    userModel.addElement(u);
	}
	((TitledBorder)usersPanel.getBorder()).setTitle
	    ("Users ("+ userModel.size()+")");
	repaint();
	if (mainWindow != null)
	    mainWindow.setPanelData(null);		
    }

    /**
       Create model
		
       @return javax.swing.DefaultListModel
    */
    private DefaultListModel getUserModel() {
	if (userModel == null) {
	    // First created when `getUserList` runs during `buildLayout`, so the model exists before
	    // the first `refreshUsers`.
	    userModel = new DefaultListModel();
	}
	return userModel;
    }

    /**
       This method initializes rootDirField	
    	
       @return javax.swing.JTextField	
    */
    final JTextField getRootDirField() {
	if (rootDirField == null) {
	    rootDirField = new JTextField();
	    // The initial "./users" is display text only; it does not set `User`'s data directory.
	    rootDirField.setText("./users");
	    rootDirField.setEditable(false);
	    // Repeats the dir button's handler: choose a directory, store its canonical path in
	    // `User`, show it here and reload the list.
	    rootDirField.addActionListener(new java.awt.event.ActionListener() {
		    public void actionPerformed(java.awt.event.ActionEvent e) {
			System.out.println("change root directory()");
			File file = FileDialogs.showFileDialog("users",
							       new File(User.getDataDirectory()));
			if (file == null)
			    return;
			try {
			    String path = file.getCanonicalPath();
			    User.setDataDirectory(path);
			    getRootDirField().setText (path);
			    refreshUsers();
			} catch (IOException ex) {
			    ex.printStackTrace();
			}
		    }
		});
	}
	return rootDirField;
    }

    /**
     * Empty panel that only occupies the grid row above the users panel.
     */
    private JPanel getSpacerPanel() {
	if (spacerPanel == null) {
	    spacerPanel = new JPanel();
	    spacerPanel.setLayout(new GridBagLayout());
	}
	return spacerPanel;
    }

    /**
       This method initializes dirButton	
    	
       @return javax.swing.JButton	
    */
    private JButton getDirButton() {
	if (dirButton == null) {
	    dirButton = new JButton();
	    dirButton.setText("dir");
	    dirButton.setFont(new java.awt.Font("Dialog",java.awt.Font.BOLD,10));
	    dirButton.setToolTipText("Specify root directory with user files");
	    dirButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			System.out.println("change root directory()");
			// The dialog opens at the current data directory; a null result means the user
			// cancelled, and nothing changes.
			File file = FileDialogs.showFileDialog("users",
							       new File(User.getDataDirectory()));
			if (file == null)
			    return;
			try {
			    // The canonical path is stored before the field text and the reload, so
			    // `refreshUsers` reads from the new directory. If `getCanonicalPath` throws, the
			    // trace is printed and the old directory stays in place.
			    String path = file.getCanonicalPath();
			    User.setDataDirectory(path);
			    getRootDirField().setText(path);
			    refreshUsers();
			} catch (IOException ex) {
			    ex.printStackTrace();
			}
		    }
		});
	}
	return dirButton;
    }

    /**
       Add options to specific items that are selected
    */

    final JPopupMenu getContextMenu() {
	if (contextMenu == null) {
	    // Built once on the first right-click and reused; separators group cleanup and viewing,
	    // the composer, melody counts, and the recognition test.
	    contextMenu = new JPopupMenu();
	    contextMenu.add(getRemoveEmptyItem());
	    contextMenu.add(getVisualizeItem());
	    contextMenu.addSeparator();
	    contextMenu.add(getOpenCompoItem());
	    contextMenu.addSeparator();
	    contextMenu.add(getTestUserItem());
	    contextMenu.add(getTestAllItem());
	    contextMenu.addSeparator();
	    contextMenu.add(getShowStyleItem());
	    contextMenu.add(getAddAllRecognitionItem());
	    contextMenu.add(getAddUserRecognitionItem());
	}
	return contextMenu;
    }

    private JMenuItem getOpenCompoItem() {
	if (openCompoItem == null) {
	    openCompoItem = new JMenuItem();
	    openCompoItem.setText("Open MIROR-COMPO with User Melodies");
	    openCompoItem.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			User u = getSelectedUser();
			if (u == null)
			    return;
			// Built on the main window's continuator when there is one, else with default settings.
			Compositor cp = mainWindow == null ? new Compositor() : new Compositor(mainWindow.getContinuator());
			// Every melody of the selected user is fed to the compositor before its frame is
			// created, so the frame opens with the model already trained.
			cp.learnPhrasesWithoutTransposition(u.getAllUserMelodies());
			cp.createFrame();
		    }
		});
	}
	return openCompoItem;
    }

    private JMenuItem getAddAllRecognitionItem() {
	if (addAllRecognitionItem == null) {
	    addAllRecognitionItem = new JMenuItem();
	    addAllRecognitionItem.setText("Add All Users to Recognition Test");
	    addAllRecognitionItem.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			// Every user in the model is added, not just the selected one.
			TestPanel.showFrame();
			for (int i = 0; i < userModel.size(); i++) {
			    User u = (User) userModel.get(i);
			    TestPanel.getInstance().addUser(u);
			}
			TestPanel.showFrame();
		    }
		});
	}
	return addAllRecognitionItem;
    }

    private JMenuItem getShowStyleItem() {
	if (showStyleItem == null) {
	    showStyleItem = new JMenuItem();
	    showStyleItem.setText("Show Style Recognition Test");
	    showStyleItem.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			TestPanel.showFrame();
		    }
		});
	}
	return showStyleItem;
    }

    private JMenuItem getAddUserRecognitionItem() {
	if (addUserRecognitionItem == null) {
	    addUserRecognitionItem = new JMenuItem();
	    addUserRecognitionItem.setText("Add User to Recognition Test");
	    addUserRecognitionItem.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			TestPanel.showFrame();
			// The menu opens only with exactly one row selected, so this adds that one user.
			TestPanel.getInstance().addUser(getSelectedUser());
		    }
		});
	}
	return addUserRecognitionItem;
    }

    private JMenuItem getRemoveEmptyItem() {
	if (removeEmptyItem == null) {
	    removeEmptyItem = new JMenuItem();
	    removeEmptyItem.setText("Remove Empty Sessions");
	    removeEmptyItem.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			// The index is saved before the reload because `refreshUsers` clears the selection.
			// Selecting the same position afterwards gives the same user only if the reload keeps
			// the same order and count.
			int idx = getUserList().getSelectedIndex();
			User u = getSelectedUser();
			u.deleteEmptySessions();
			refreshUsers();
			getUserList().setSelectedIndex(idx);
		    }
		});
	}
	return removeEmptyItem;
    }

    private JMenuItem getTestUserItem() {
	if (testUserItem == null) {
	    testUserItem = new JMenuItem();
	    testUserItem.setText("Test User Guido Scores");
	    testUserItem.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			User u = getSelectedUser();
			if (u == null)
			    return;
			// Prints the selected user's total melody count to standard output.
			int cnt = u.getTotalMelodies();
			System.out.println("TOTAL MELODY COUNT TESTED " +
					   "for: " + cnt);
		    }
		});
	}
	return testUserItem;
    }

    private JMenuItem getTestAllItem() {
	if (testAllItem == null) {
	    testAllItem = new JMenuItem();
	    testAllItem.setText("Test All Guido Scores");
	    testAllItem.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			int cnt = 0;
			for (int i = 0; i < userModel.size(); i++) {
			    // Each row is selected in turn, so the selection listener pushes every user to the
			    // main window, and the last user stays selected. With three users holding 2, 0 and
			    // 5 melodies, the printed total is 7.
			    getUserList().setSelectedIndex(i);
			    User u = (User) userModel.get(i);
			    cnt += u.getTotalMelodies();
			}
			System.out.println("TOTAL MELODY COUNT TESTED OK: " + cnt);
		    }
		});
	}
	return testAllItem;
    }

    protected User getSelectedUser() {
	// Returns the first selected value, or null when nothing is selected; the cast holds because
	// the model only ever receives `User` objects.
	return (User) getUserList().getSelectedValue();
    }

    private JMenuItem getVisualizeItem() {
	if (visualizeItem == null) {
	    visualizeItem = new JMenuItem();
	    visualizeItem.setText("Visualize All User Sessions");
	    visualizeItem.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			// Returns when nothing is selected; otherwise it opens a new session window for the
			// selected user on each use.
			if (getUserList().getSelectedIndex() < 0)
			    return;
			new SessionDesktop((User) getUserList().
					   getSelectedValue()).
			    createWindow().setVisible(true);
		    }
		});
	}
	return visualizeItem;
    }

    @Override
    public void setEnabled(boolean bool) {
	// A JPanel's `setEnabled` does not cascade to its children, so the three buttons are switched
	// by hand; the list, name field, root field and popup menu keep their own state.
	super.setEnabled(bool);
	getDirButton().setEnabled(bool);
	getUpdateButton().setEnabled(bool);
	getNewUserButton().setEnabled(bool);
    }

    public void setRootDirectoryText(String dir) {
	// Changes only the displayed text; the directory `User` reads from is set only through the dir
	// button or field handlers.
	getRootDirField().setText(dir);
    }
}
