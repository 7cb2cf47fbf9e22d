/*
 * Swing panel for browsing a SessionLog: a user list and a trace list sit side by side, with a
 * melody view spanning both columns below them. setSource fills the user list from the log and
 * then rebuilds the trace list. Each change of user selection calls updateTrace, which empties the
 * trace model and refills it with that user's events. Selecting a trace event converts its melody
 * to a score and shows it in the melody view, and clearing the selection clears the view. A right
 * click shows a popup menu only when exactly one event is selected, and showWindow places the
 * panel in a lazily built frame.
 */
package seldevik;

import pridavo.MirorPridavo;
import MusES.player.BasePlayer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel showing user session logs .
 */
public class CompletedTestPanel extends JPanel
{

	/**
	 * Built once by getFrame, so later showWindow calls reuse the same window.
	 */
	private JFrame frame;
	/**
	 * Stays null after the no-argument constructor until setSource is called; updateUsers and
	 * updateTrace both dereference it.
	 */
	private SessionLog source;
	/**
	 * Created lazily by getUserModel; the constructor calls that getter, so the model exists
	 * before the list is attached.
	 */
	private DefaultListModel<String> userModel;
	private JList<String> userList;
	private DefaultListModel<TrialEvent> traceModel;
	private JPopupMenu popupMenu;
	JList<TrialEvent> traceList;
	private MelodyPanel tracePanel;

	public CompletedTestPanel() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// The trailing 0 width and Double.MIN_VALUE weight pad each array one entry past the two
		// used columns and rows.
		gridBagLayout.columnWidths = new int[]{283, 283, 0};
		gridBagLayout.rowHeights = new int[]{344, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "users", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.weightx = 0.5;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.insets = new Insets(0, 0, 5, 5);
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{1, 0};
		gbl_panel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.weighty = 1.0;
		gbc_scrollPane.weightx = 1.0;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		panel.add(scrollPane, gbc_scrollPane);
		
		userList = new JList<String>();
		// Rebuilds the trace on every selection event the user list fires, including intermediate
		// ones, because the listener does not check getValueIsAdjusting.
		userList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateTrace();
			}
		});
		userList.setModel(getUserModel());
		scrollPane.setViewportView(userList);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "trace", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.weightx = 0.5;
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 1;
		gbc_panel_1.gridy = 0;
		add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{1, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0};
		gbl_panel_1.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		JScrollPane scrollPane_1 = new JScrollPane();
		GridBagConstraints gbc_scrollPane_1 = new GridBagConstraints();
		gbc_scrollPane_1.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_1.gridx = 0;
		gbc_scrollPane_1.gridy = 0;
		panel_1.add(scrollPane_1, gbc_scrollPane_1);
		
		traceList = new JList<TrialEvent>();
		traceList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// getSelectedValue returns the lowest selected event, or null when nothing is
				// selected.
				TrialEvent selectedEvent = getTraceList().getSelectedValue();
				if (selectedEvent == null) {
					// The cast sets the static type of the null argument, which selects the Score2
					// parameter of setMelody.
					getTracePanel().setMelody((Score2) null);
				} else {
					getTracePanel().setMelody(selectedEvent.getMelody().toScore());
				}
			}
		});
		traceList.setCellRenderer(new ChunkCellRenderer());
		traceList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only button 3, normally the right mouse button, opens the menu; other clicks
				// leave the selection logic to the list.
				if (e.getButton() == MouseEvent.BUTTON3) {
					// With zero or several events selected the menu is not shown.
					if (traceList.getSelectedIndices().length != 1) { return; }
					getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});
		traceList.setModel(getTraceModel());
		scrollPane_1.setViewportView(traceList);
		
		tracePanel = new MelodyPanel();
		// MirorPridavo.instance must already exist when this panel is built, or construction fails
		// here.
		tracePanel.setPlayer((BasePlayer) MirorPridavo.instance.getContinuator());
		tracePanel.setPreferredSize(new Dimension(310, 275));
		GridBagConstraints gbc_m_trace = new GridBagConstraints();
		// A weighty of 0.9 gives this row most of the extra vertical space, and gridwidth 2
		// stretches the view under both lists.
		gbc_m_trace.weighty = 0.9;
		gbc_m_trace.weightx = 1.0;
		gbc_m_trace.gridwidth = 2;
		gbc_m_trace.fill = GridBagConstraints.BOTH;
		gbc_m_trace.gridx = 0;
		gbc_m_trace.gridy = 1;
		add(tracePanel, gbc_m_trace);
	}
	/**
	 * Created on first use and then reused for every right click.
	 */
	protected JPopupMenu getPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new JPopupMenu();
		}
		return popupMenu;
	}
	/**
	 * Create the panel.
	 */
	public CompletedTestPanel(SessionLog log) {
		// this() must run first so that both models and lists exist before setSource fills them.
		this();
		setSource(log);
	}
	private DefaultListModel<TrialEvent> getTraceModel() {
		if (traceModel == null) {
			traceModel = new DefaultListModel<TrialEvent>();
		}
		return traceModel;
	}
	private DefaultListModel<String> getUserModel() {
		if (userModel == null) {
			userModel = new DefaultListModel<String>();
		}
		return userModel;
	}
	
	/**
	 * Users are loaded before the trace, so updateTrace reads the selection of the freshly filled
	 * user list; a null log fails in updateUsers.
	 */
	public void setSource(SessionLog source) {
		this.source = source;
		updateUsers();
		updateTrace();
		repaint();
	}
	/**
	 * Always clears the trace first, so with no user selected the trace list ends up empty; events
	 * are added in the order that getItems returns them.
	 */
	final void updateTrace() {
		getTraceModel().removeAllElements();
		String selectedUser = getSelectedUser();
		if (selectedUser == null) { return; }
		for (TrialEvent item : source.getItems(selectedUser)) {
				getTraceModel().addElement(item);
		}
	}
	private String getSelectedUser() {
		return userList.getSelectedValue();
	}
	private void updateUsers() {
		// Clears the old users so that repeated setSource calls never accumulate duplicate
		// entries.
		getUserModel().removeAllElements();
		for (String user : source.getUsers()) {
			getUserModel().addElement(user);
		}
	}

	private JFrame getFrame() {
		if (frame == null) {
			frame = new JFrame("Completed Test");
			// Makes this panel the frame's content pane, so the frame is created at most once,
			// 1200 by 700 at (300, 300).
			frame.setContentPane(this);
			frame.setSize(1200, 700);
			frame.setLocation(new Point(300, 300));
		}
		return frame;
	}

	public void showWindow() {
		getFrame().setVisible(true);
	}
	
	public JList<TrialEvent> getTraceList() {
		return traceList;
	}
	public MelodyPanel getTracePanel() {
		return tracePanel;
	}
	
}
