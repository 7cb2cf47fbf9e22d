/*
 * Swing panel for running style-recognition test rounds. Users and their sessions are gathered
 * through addUser and addSession while idle, grouped by each user's text in sessionsByUser.
 * toggleTestRound builds a StyleExperiment from them and locks editing. startUserTest then sets up
 * the ListenPanel for one user. That panel's "completed" event returns through onEvent to
 * onRoundCompleted. Once every user is done, the round's log is saved, appended to the tests list
 * and the panel goes back to idle. The state field and the round reference together gate which
 * actions are allowed at each step.
 */
package seldevik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import pridavo.PridavoSession;
import pridavo.User;

/**
 * Registers itself as the listener of its own ListenPanel, so a finished user test comes back
 * through onEvent.
 */
public class TestPanel extends JPanel implements ExperimentListener {
	/**
	 * One shared window for the whole program, created lazily by getFrame together with the
	 * TestPanel that getInstance returns.
	 */
	private static JFrame frame;
	private final JPanel roundPanel = new JPanel();
	private JList<User> userList;
	private JList<PridavoSession> sessionList;
	private DefaultListModel<User> userModel;
	private DefaultListModel<PridavoSession> sessionModel;

	/**
	 * Changed only by toggleTestRound and onRoundCompleted; while it is 1, adding or removing
	 * users and sessions is refused or ignored.
	 */
	private int state = 0; // 0: idle, 1: test round open

	/**
	 * Keyed by User.toString() rather than by User, so two User objects with the same text share
	 * one list. addSession creates the entry and removeUser drops it; refreshSessions and
	 * countMelodies expect an entry to exist for the selected user.
	 */
	private HashMap<String, List<PridavoSession>> sessionsByUser = new HashMap<String, List<PridavoSession>>();

	private JButton startRoundButton;
	private final JPanel userTestPanel = new JPanel();
	private JButton startUserTestButton;
	private JTextField userField;
	private ListenPanel roundView;
	/**
	 * Non-null only while a round is open: set in toggleTestRound, cleared on failed validation,
	 * on cancel and when all users are done.
	 */
	protected StyleExperiment round;
	JList<SessionLog> testList;
	private JScrollPane testScroll;
	private JPanel usersPanel;
	private JPanel sessionsPanel;
	private DefaultListModel<SessionLog> testModel;
	private JPanel testsPanel;
	private JButton updateButton;
	private JButton removeUserButton;
	private JButton removeSessionButton;
	private JPanel buttonPanel;
	private JPopupMenu popupMenu;
	private JMenuItem inspectItem;

	/**
	 * Either the Delete key code or a backspace character counts, so both keys remove the selected
	 * user or session.
	 */
	private boolean isDeleteKey(KeyEvent evt) {
		return evt.getKeyCode() == KeyEvent.VK_DELETE
				|| evt.getKeyChar() == '\b';
	}

	/**
	 * Create the panel.
	 */
	public TestPanel() {
		// Three columns: tests list, users/sessions/start button, and round panel. The first two
		// share extra width through their column weights; the round panel gets its share through
		// its own weightx of 1.0, as GridBagLayout takes the larger of the two.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 138, 0, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 1.0, 1.0, 0.0,
				Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 1.0, 1.0, 0.0,
				Double.MIN_VALUE };
		setLayout(gridBagLayout);

		testsPanel = new JPanel();
		GridBagConstraints gbc_testsPanel = new GridBagConstraints();
		gbc_testsPanel.fill = GridBagConstraints.BOTH;
		gbc_testsPanel.gridheight = 3;
		gbc_testsPanel.insets = new Insets(0, 0, 0, 5);
		gbc_testsPanel.gridx = 0;
		gbc_testsPanel.gridy = 0;
		add(testsPanel, gbc_testsPanel);
		GridBagLayout gbl_testsPanel = new GridBagLayout();
		gbl_testsPanel.columnWidths = new int[] { 0, 0 };
		gbl_testsPanel.rowHeights = new int[] { 0, 0, 0, 0 };
		gbl_testsPanel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_testsPanel.rowWeights = new double[] { 1.0, 1.0, 0.0,
				Double.MIN_VALUE };
		testsPanel.setLayout(gbl_testsPanel);

		testScroll = new JScrollPane();
		GridBagConstraints gbc_testScroll = new GridBagConstraints();
		gbc_testScroll.fill = GridBagConstraints.BOTH;
		gbc_testScroll.gridheight = 2;
		gbc_testScroll.insets = new Insets(0, 0, 5, 0);
		gbc_testScroll.gridx = 0;
		gbc_testScroll.gridy = 0;
		testsPanel.add(testScroll, gbc_testScroll);

		testList = new JList<SessionLog>();
		testList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				// Skips intermediate events while the selection is still being dragged, so
				// printInfo runs once per settled selection.
				if (arg0.getValueIsAdjusting())
					return;

				SessionLog l = testList.getSelectedValue();
				if (l != null) {
					l.printInfo();
				}
			}
		});
		testList.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"), "Tests done",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		testList.setModel(getTestModel());
		testScroll.setViewportView(testList);

		// Right-clicking does not change the list selection, so "inspect" opens the viewer for
		// whatever test is already selected, or does nothing if none is.
		popupMenu = new JPopupMenu();
		addPopupMenu(testList, popupMenu);

		inspectItem = new JMenuItem("inspect");
		inspectItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				SessionLog l = getSelectedTest();
				if (l != null) {
					l.showViewer();
				}
			}
		});
		popupMenu.add(inspectItem);

		updateButton = new JButton("update");
		updateButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		updateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Rebuilds the whole list from the data files, so logs appended in memory are
				// replaced by what is on disk.
				loadTests();
			}
		});
		GridBagConstraints gbc_btnUpdate = new GridBagConstraints();
		gbc_btnUpdate.gridx = 0;
		gbc_btnUpdate.gridy = 2;
		testsPanel.add(updateButton, gbc_btnUpdate);

		usersPanel = new JPanel();
		usersPanel.setPreferredSize(new Dimension(400, 200));
		usersPanel.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"), "Users",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_usersPanel = new GridBagConstraints();
		gbc_usersPanel.fill = GridBagConstraints.BOTH;
		gbc_usersPanel.insets = new Insets(0, 0, 5, 5);
		gbc_usersPanel.gridx = 1;
		gbc_usersPanel.gridy = 0;
		add(usersPanel, gbc_usersPanel);
		GridBagLayout gbl_usersPanel = new GridBagLayout();
		gbl_usersPanel.columnWidths = new int[] { 0, 0 };
		gbl_usersPanel.rowHeights = new int[] { 0, 0, 0 };
		gbl_usersPanel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_usersPanel.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		usersPanel.setLayout(gbl_usersPanel);

		JScrollPane usersScrollPane = new JScrollPane();
		GridBagConstraints gbc_usersScrollPane = new GridBagConstraints();
		gbc_usersScrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_usersScrollPane.fill = GridBagConstraints.BOTH;
		gbc_usersScrollPane.gridx = 0;
		gbc_usersScrollPane.gridy = 0;
		usersPanel.add(usersScrollPane, gbc_usersScrollPane);

		userList = new JList<User>();
		// A renderer built with a null round shows no per-user test status; toggleTestRound swaps
		// in one bound to the open round.
		userList.setCellRenderer(new UserListRenderer(null));
		userList.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				if (isDeleteKey(evt)) {
					removeUser();
				}
			}
		});
		userList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent arg0) {
				// Fires on every selection change, including while adjusting, and reloads the
				// sessions list as well as the start-user-test controls.
				refreshSelection();
			}
		});
		userList.setModel(getUserModel());
		usersScrollPane.setViewportView(userList);

		removeUserButton = new JButton("remove user from test");
		removeUserButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		removeUserButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				removeUser();
			}
		});
		GridBagConstraints gbc_removeUserButton = new GridBagConstraints();
		gbc_removeUserButton.gridx = 0;
		gbc_removeUserButton.gridy = 1;
		usersPanel.add(removeUserButton, gbc_removeUserButton);

		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.weightx = 1.0;
		gbc_panel_1.gridheight = 3;
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 2;
		gbc_panel_1.gridy = 0;
		roundPanel.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"), "Test round",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		add(roundPanel, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[] { 79, 0 };
		gbl_panel_1.rowHeights = new int[] { 23, 0, 30, 195, 0, 0 };
		gbl_panel_1.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel_1.rowWeights = new double[] { 0.0, 0.0, 0.0, 1.0, 0.0,
				Double.MIN_VALUE };
		roundPanel.setLayout(gbl_panel_1);

		GridBagConstraints gbc_userTestPanel = new GridBagConstraints();
		gbc_userTestPanel.weighty = 1.0;
		gbc_userTestPanel.gridheight = 5;
		gbc_userTestPanel.fill = GridBagConstraints.BOTH;
		gbc_userTestPanel.gridx = 0;
		gbc_userTestPanel.gridy = 0;
		// Only the panel's own enabled flag is changed; Swing does not pass it on to children, so
		// roundView is disabled separately below.
		setUserTestEnabled(false);

		userTestPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
		roundPanel.add(userTestPanel, gbc_userTestPanel);
		GridBagLayout gbl_userTestPanel = new GridBagLayout();
		gbl_userTestPanel.columnWidths = new int[] { 92, 53, 133, 0 };
		gbl_userTestPanel.rowHeights = new int[] { 0, 0, 0, 0, 0 };
		gbl_userTestPanel.columnWeights = new double[] { 1.0, 1.0, 0.0,
				Double.MIN_VALUE };
		gbl_userTestPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
				Double.MIN_VALUE };
		userTestPanel.setLayout(gbl_userTestPanel);

		roundView = new ListenPanel();
		// Without this registration the panel would never see the "completed" event and the round
		// could not finish.
		roundView.addListener(this);

		startUserTestButton = new JButton("start user test");
		// Stays disabled until a round is open and the selected user has status 0 (see
		// refreshSelection).
		startUserTestButton.setEnabled(false);
		startUserTestButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				startUserTest();
			}
		});
		GridBagConstraints gbc_startUserTestButton = new GridBagConstraints();
		gbc_startUserTestButton.anchor = GridBagConstraints.NORTHWEST;
		gbc_startUserTestButton.insets = new Insets(0, 0, 5, 5);
		gbc_startUserTestButton.gridx = 0;
		gbc_startUserTestButton.gridy = 0;
		userTestPanel.add(startUserTestButton, gbc_startUserTestButton);

		userField = new JTextField();
		// Read-only; refreshSelection fills it with the selected user's name only when that user
		// can start a test.
		userField.setEditable(false);
		GridBagConstraints gbc_textField = new GridBagConstraints();
		gbc_textField.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField.gridwidth = 2;
		gbc_textField.insets = new Insets(0, 0, 5, 0);
		gbc_textField.gridx = 1;
		gbc_textField.gridy = 0;
		userTestPanel.add(userField, gbc_textField);
		userField.setColumns(10);
		roundView.setEnabled(false);
		GridBagConstraints gbc_textPane = new GridBagConstraints();
		gbc_textPane.weighty = 5.0;
		gbc_textPane.gridheight = 3;
		gbc_textPane.gridwidth = 3;
		gbc_textPane.fill = GridBagConstraints.BOTH;
		gbc_textPane.gridx = 0;
		gbc_textPane.gridy = 1;

		userTestPanel.add(roundView, gbc_textPane);

		buttonPanel = new JPanel();
		buttonPanel.setFont(new Font("Tahoma", Font.PLAIN, 12));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.insets = new Insets(0, 0, 0, 5);
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 2;
		add(buttonPanel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[] { 0, 0 };
		gbl_panel.rowHeights = new int[] { 0, 0 };
		gbl_panel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_panel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		buttonPanel.setLayout(gbl_panel);

		startRoundButton = new JButton(
				"Start test round with selected users and sessions");
		startRoundButton.setForeground(Color.RED);
		GridBagConstraints gbc_btnStartTest = new GridBagConstraints();
		gbc_btnStartTest.gridx = 0;
		gbc_btnStartTest.gridy = 0;
		buttonPanel.add(startRoundButton, gbc_btnStartTest);
		startRoundButton.setFont(new Font("Tahoma", Font.PLAIN, 12));
		startRoundButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// The same button opens a round or cancels it, depending on state.
				toggleTestRound();
			}
		});

		sessionsPanel = new JPanel();
		sessionsPanel.setBorder(new TitledBorder(UIManager
				.getBorder("TitledBorder.border"), "Sessions",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_ssessionsPanel = new GridBagConstraints();
		gbc_ssessionsPanel.fill = GridBagConstraints.BOTH;
		gbc_ssessionsPanel.insets = new Insets(0, 0, 5, 5);
		gbc_ssessionsPanel.gridx = 1;
		gbc_ssessionsPanel.gridy = 1;
		add(sessionsPanel, gbc_ssessionsPanel);
		GridBagLayout gbl_sessionsPanel = new GridBagLayout();
		gbl_sessionsPanel.columnWidths = new int[] { 0, 0 };
		gbl_sessionsPanel.rowHeights = new int[] { 0, 0, 0 };
		gbl_sessionsPanel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_sessionsPanel.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };
		sessionsPanel.setLayout(gbl_sessionsPanel);

		JScrollPane sessionsScrollPane = new JScrollPane();
		GridBagConstraints gbc_sessionsScrollPane = new GridBagConstraints();
		gbc_sessionsScrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_sessionsScrollPane.fill = GridBagConstraints.BOTH;
		gbc_sessionsScrollPane.gridx = 0;
		gbc_sessionsScrollPane.gridy = 0;
		sessionsPanel.add(sessionsScrollPane, gbc_sessionsScrollPane);

		sessionList = new JList<PridavoSession>();
		// Only deletion is handled here; selecting a session has no other effect.
		sessionList.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				if (isDeleteKey(evt)) {
					removeSession();
				}
			}
		});

		sessionList.setModel(getSessionModel());
		sessionsScrollPane.setViewportView(sessionList);

		removeSessionButton = new JButton("remove session from test");
		removeSessionButton.setFont(new Font("Tahoma", Font.PLAIN, 11));
		removeSessionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				removeSession();
			}
		});
		GridBagConstraints gbc_removeSessionButton = new GridBagConstraints();
		gbc_removeSessionButton.gridx = 0;
		gbc_removeSessionButton.gridy = 1;
		sessionsPanel.add(removeSessionButton, gbc_removeSessionButton);

		// Runs last, after getTestModel has created testModel, which loadTests uses directly.
		loadTests();
	}

	/**
	 * Expects an open round and a selected user, which the enabling rule in refreshSelection
	 * provides. A user whose round status is not 0 has already been tested and is turned away. The
	 * view first gets the trial melodies and those shared with the user's own melodies. It then
	 * gets the pieces: the user's own plus mixed ones built from the other users.
	 */
	final void startUserTest() {
		User u = getSelectedUser();

		// Fixed count handed to createMixedPieces for the pieces built from other users.
		final int UNITS = 200;

		if (round.getStatus(u) != 0) {
			JOptionPane.showMessageDialog(getFrame(),
					"Test with this user already done!");
			return;
		}

		ListenPanel roundView = getRoundView();

		roundView.startFor(u);

		List<Melody> melodies = round.buildTrialList(u);
		roundView.setMelodies(melodies, commonItems(melodies,
				u.getAllUserMelodies()));

		List<Melody> own = round.createPieces(u);
		List<Melody> mixed = round.createMixedPieces(round.getOtherUsers(u),
				UNITS);

		// Either generator may return null when there are too few melodies; the user test then
		// does not start and the round state is unchanged.
		if (own == null || mixed == null) {
			JOptionPane
					.showMessageDialog(getFrame(),
							"test cannot be performed: not enough melodies for generating pieces");
			return;
		}

		// Own and mixed pieces are shuffled together so own pieces are not grouped first; passing
		// own separately still lets the view tell which ones they are.
		List<Melody> pieces = new ArrayList<Melody>();
		pieces.addAll(own);
		pieces.addAll(mixed);
		Collections.shuffle(pieces);

		roundView.setPieces(pieces, own);
		roundView.setEnabled(true);

		// The user list stays disabled for the length of the user test; onRoundCompleted turns it
		// back on.
		round.setCurrentUser(u);
		round.setStatus(1);
		getStartUserTestButton().setEnabled(false);
		userList.setEnabled(false);
		userList.repaint();
	}

	/**
	 * Keeps the order and any duplicates of list1, testing membership with equals via contains.
	 * Example: list1 [a, b, a] and list2 [a, c] give [a, a].
	 */
	protected List<Melody> commonItems(List<Melody> list1, List<Melody> list2) {
		ArrayList<Melody> common = new ArrayList<Melody>();

		for (Melody m : list1) {
			if (list2.contains(m)) {
				common.add(m);
			}
		}

		return common;
	}

	protected void removeSession() {
		// Sessions cannot change during an open round.
		if (state == 1)
			return;

		User u = getSelectedUser();
		if (u == null)
			return;

		// Removes the selected session both from the displayed model and from the user's list in
		// sessionsByUser, keeping the two in step.
		PridavoSession s = getSelectedSession();
		sessionModel.removeElement(s);

		sessionsByUser.get(u.toString()).remove(s);
	}

	protected void removeUser() {
		if (state == 1)
			return;

		User u = getSelectedUser();
		if (u == null)
			return;

		// Removing the user from the model changes the selection, and the list's selection
		// listener then refreshes the sessions list.
		userModel.removeElement(u);
		sessionsByUser.remove(u.toString());
	}

	/**
	 * The start-user-test button is enabled only if all hold: a user is selected, a round exists,
	 * state is 1, and that user's status is 0. Otherwise the field is cleared.
	 */
	final void refreshSelection() {
		refreshSessions();

		User u = getSelectedUser();
		if (u == null || round == null || state != 1
				|| round.getStatus(u) != 0) {
			userField.setText("");
			getStartUserTestButton().setEnabled(false);
		} else {
			userField.setText(u.toString());
			getStartUserTestButton().setEnabled(true);
		}
	}

	/**
	 * From state 0, a round is built from the current users and sessionsByUser. The status
	 * renderer is installed before validation and reverted if validation fails, leaving state at
	 * 0. From state 1, the round is dropped and every list and remove button is re-enabled.
	 */
	final void toggleTestRound() {
		if (state == 0) {
			round = new StyleExperiment(getUsers(), sessionsByUser);
			userList.setCellRenderer(new UserListRenderer(round));
			if (!round.validate()) {
				JOptionPane.showMessageDialog(getFrame(),
						"test cannot be performed: " + round.getError());
				round = null;
				userList.setCellRenderer(new UserListRenderer(null));
				return;
			}

			state = 1;
			getStartRoundButton().setText("Cancel test round");
			getStartUserTestButton().setEnabled(true);

			if (getSelectedUser() == null) {
				// On an empty user list index 0 does not exist and JList ignores it, so nothing
				// gets selected.
				userList.setSelectedIndex(0);
			}

			refreshSelection();
			// Lists and remove buttons are locked after refreshSelection, so the round's users and
			// sessions cannot change underneath it.
			userList.setEnabled(false);
			sessionList.setEnabled(false);
			getRemoveUserButton().setEnabled(false);
			getRemoveSessionButton().setEnabled(false);
		} else if (state == 1) {
			state = 0;
			getStartRoundButton().setText(
					"Start test round with curent users and sessions");
			getStartUserTestButton().setEnabled(false);
			getRoundView().setEnabled(false);
			round = null;

			userList.setEnabled(true);
			userList.setCellRenderer(new UserListRenderer(null));
			userList.repaint();

			sessionList.setEnabled(true);
			getRemoveUserButton().setEnabled(true);
			getRemoveSessionButton().setEnabled(true);
			refreshSelection();
		}
	}

	private void setUserTestEnabled(boolean b) {
		userTestPanel.setEnabled(b);
	}

	protected List<User> getUsers() {

		// Copies the model in display order; changing the returned list leaves the model
		// untouched.
		ArrayList<User> users = new ArrayList<User>();
		for (int i = 0; i < userModel.size(); ++i) {
			users.add(userModel.get(i));
		}

		return users;
	}

	/**
	 * Clears and refills the sessions list for the selected user and shows that user's qualifying
	 * melody count in the border title. With no selection the list stays empty and the title is
	 * plain "Sessions".
	 */
	protected void refreshSessions() {
		sessionModel.removeAllElements();

		User u = getSelectedUser();
		if (u == null) {
			getSessionsBorder().setTitle("Sessions");
			sessionsPanel.repaint();
			return;
		}

		for (PridavoSession s : sessionsByUser.get(u.toString())) {
			sessionModel.addElement(s);
		}

		int melodies = countMelodies(u.toString());

		getSessionsBorder().setTitle(
				"Sessions (" + melodies + " melodies)");
		sessionsPanel.repaint();
	}

	private TitledBorder getSessionsBorder() {
		return (TitledBorder) sessionsPanel.getBorder();
	}

	/**
	 * Counts, across all of the user's sessions, the melodies whose length is at least
	 * StyleExperiment.melodyMinSize. Example: if that minimum were 5, melodies of length 3, 5 and
	 * 8 would count 2.
	 */
	private int countMelodies(String u) {
		int melodies = 0;

		for (PridavoSession s : sessionsByUser.get(u)) {
			for (Melody m : s.getUserMelodies()) {
				if (m.getLength() >= StyleExperiment.melodyMinSize)
					++melodies;
			}
		}

		return melodies;
	}

	private PridavoSession getSelectedSession() {
		Object value = sessionList.getSelectedValue();
		// Null when nothing is selected; otherwise the selected value cast to the list's element
		// type. The two getters below follow the same pattern.
		if (value == null)
			return null;
		else
			return (PridavoSession) value;
	}

	private User getSelectedUser() {
		Object u = userList.getSelectedValue();
		if (u == null) {
			return null;
		} else {
			return (User) u;
		}
	}

	final SessionLog getSelectedTest() {
		Object u = testList.getSelectedValue();
		if (u == null) {
			return null;
		} else {
			return (SessionLog) u;
		}
	}

	/**
	 * Lazily creates the model. The constructor calls these getters, so the fields are set before
	 * other methods use them directly.
	 */
	private ListModel<User> getUserModel() {
		if (userModel == null) {
			userModel = new DefaultListModel<User>();
		}
		return userModel;
	}

	private ListModel<SessionLog> getTestModel() {
		if (testModel == null) {
			testModel = new DefaultListModel<SessionLog>();
		}
		return testModel;
	}

	private ListModel<PridavoSession> getSessionModel() {
		if (sessionModel == null) {
			sessionModel = new DefaultListModel<PridavoSession>();
		}
		return sessionModel;
	}

	/**
	 * Dialogs from any instance use this frame as their parent. If it does not exist yet, the
	 * first call creates it along with a new TestPanel as its content.
	 */
	private static JFrame getFrame() {
		if (frame == null) {
			frame = new JFrame("Style Recognition Experiment");
			TestPanel p = new TestPanel();
			frame.setContentPane(p);
			frame.setSize(1200, 700);
			frame.setLocation(new Point(300, 300));
		}
		return frame;
	}

	public static TestPanel getInstance() {
		// Returns the panel inside the shared frame, creating both on first use.
		return (TestPanel) getFrame().getContentPane();
	}

	public static void showFrame() {
		getFrame().setVisible(true);
	}

	/**
	 * Refused while a round is open. A user is new only if no listed user has the same text; it
	 * then gets an empty session list. The session is skipped if one with the same text is already
	 * listed for that user.
	 */
	public void addSession(PridavoSession session) {
		if (state == 1) {
			JOptionPane
					.showMessageDialog(
							getFrame(),
							"You cannot add session to a test that has already started. Finish or cancel the test first!");
			return;
		}

		User user = session.getUser();
		if (!containsUser(user)) {
			userModel.addElement(user);
			sessionsByUser.put(user.toString(), new ArrayList<PridavoSession>());
		}

		List<PridavoSession> sessions = sessionsByUser.get(user.toString());
		if (!containsSession(user.toString(), session.toString()))
			sessions.add(session);

		// Selects the user and scrolls it into view.
		userList.setSelectedValue(user, true);

		// Called explicitly because re-selecting an already selected user fires no selection
		// event. Without it, adding a second session for the current user would not show it.
		refreshSessions();

		repaint();
	}

	/**
	 * Duplicates are judged by toString text, not by object identity or equals.
	 */
	private boolean containsSession(String u, String session) {
		for (PridavoSession s : sessionsByUser.get(u)) {
			if (s.toString().equals(session))
				return true;
		}

		return false;
	}

	private boolean containsUser(User u) {
		for (User current : getUsers()) {
			if (current.toString().equals(u.toString()))
				return true;
		}

		return false;
	}

	/**
	 * Each session goes through addSession, so every one re-selects the user and refreshes the
	 * list; the open-round check is repeated there too.
	 */
	public void addUser(User user) {
		if (state == 1) {
			JOptionPane
					.showMessageDialog(
							getFrame(),
							"You cannot add a user to a test that has already started. Finish or cancel the test first!");
			return;
		}

		user.loadSessions();

		for (PridavoSession session : user.getSessions()) {
			addSession(session);
		}
	}

	public JButton getStartRoundButton() {
		return startRoundButton;
	}

	public ListenPanel getRoundView() {
		return roundView;
	}

	@Override
	public void onEvent(String eventType, Object data) {
		// Only "completed" is handled, matched case-insensitively; its data must be a Session.
		if (eventType.equalsIgnoreCase("completed")) {
			onRoundCompleted((Session) data);
		}
	}

	/**
	 * Each name from listDataFiles is resolved against StyleExperiment.dataDir and loaded, and the
	 * list is rebuilt in the order the names are returned.
	 */
	final void loadTests() {
		String[] files = StyleExperiment.listDataFiles();

		testModel.removeAllElements();
		for (String f : files) {
			SessionLog l = SessionLog.load(new File(StyleExperiment.dataDir, f));
			testModel.addElement(l);
		}
	}

	/**
	 * Records one user's result and re-enables the user list so the next user can be picked. When
	 * every user is done, the log is saved and appended to the tests list, and the panel returns
	 * to idle.
	 */
	private void onRoundCompleted(Session result) {
		round.addResult(result);
		userList.repaint();
		userList.setEnabled(true);

		if (round.allDone()) {
			SessionLog log = round.getLog();
			log.save();
			testModel.addElement(log);

			// end the test round
			getStartRoundButton().setText(
					"Start test round with selected users and sessions");
			round = null;
			userList.setCellRenderer(new UserListRenderer(null));
			userList.repaint();
			sessionList.setEnabled(true);
			getRemoveUserButton().setEnabled(true);
			getRemoveSessionButton().setEnabled(true);
			// Runs while state is still 1, but round is already null, so refreshSelection disables
			// the start-user-test button anyway.
			refreshSelection();
			state = 0;
		}
	}

	public JButton getStartUserTestButton() {
		return startUserTestButton;
	}

	public JButton getRemoveUserButton() {
		return removeUserButton;
	}

	public JButton getRemoveSessionButton() {
		return removeSessionButton;
	}

	/**
	 * Checks both press and release because Swing reports the popup trigger on either one
	 * depending on platform; the menu opens at the click point over the clicked component.
	 */
	private static void addPopupMenu(final Component c, final JPopupMenu menu) {
		c.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				if (event.isPopupTrigger())
					showPopup(event);
			}

			public void mouseReleased(MouseEvent event) {
				if (event.isPopupTrigger())
					showPopup(event);
			}

			private void showPopup(MouseEvent event) {
				menu.show(event.getComponent(), event.getX(), event.getY());
			}
		});
	}

}
