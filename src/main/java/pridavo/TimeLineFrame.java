/*
 * Hosts a time line panel in a window with File, Play and Display menus, whose items forward to
 * the panel or to its session through small listener classes. Each menu and item is built once and
 * cached in a field. The Open session submenu depends on the panel, so showTimeLinePanel must be
 * called after construction: it installs the panel and drops the cached menu bar and File menu so
 * that they are rebuilt with the user's session list. Closing the window stops playback.
 */
package pridavo;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Window that displays and interacts with a time line panel. Provides menu to
 * export the session displayed.
 */
public class TimeLineFrame extends JFrame {

	private JMenuBar menuBar = null;
	private JMenu fileMenu = null;
	private JMenu playMenu = null;
	private JMenu displayMenu = null;
	private JMenuItem saveJpgItem = null;
	private JMenuItem savePngItem = null;
	private JMenuItem exportCsvItem;
	private JMenuItem exportMidiItem;
	private JMenuItem playAllItem;
	private JMenuItem stopItem;
	private JMenuItem showHideItem;
	/**
	 * The panel being shown. Only showTimeLinePanel sets it, and every menu action works through
	 * it, so the actions rely on that call having been made.
	 */
	TimeLinePanel timeLinePanel;
	/**
	 * Current state of the Show/Hide toggle. It starts true because buttons start visible, and
	 * each toggle flips it before applying it.
	 */
	boolean showButtons = true;
	/**
	 * Cached only once a panel exists. Before that, createOpenSessionMenu returns a placeholder
	 * and leaves this field null.
	 */
	private JMenu openSessionMenu;

	public TimeLineFrame() {
		super();
		initialize();
		setTitle("Time Line Session View");
	}

	public TimeLineFrame(String title) {
		super(title);
		initialize();
	}

	private void initialize() {
		setSize(800, 600);
		setJMenuBar(createMenuBar());
		// The close listener reads timeLinePanel when the window closes, not when the listener is
		// added, so it stops whichever panel is shown at that time.
		addWindowListener(new TimeLineFrame$1(this));
	}

	private JMenuBar createMenuBar() {
		// Returns the cached bar if there is one. showTimeLinePanel clears this field so that the
		// next call builds a new bar.
		if (menuBar == null) {
			menuBar = new JMenuBar();
			menuBar.add(createFileMenu());
			menuBar.add(createPlayMenu());
			menuBar.add(createDisplayMenu());
		}
		return menuBar;
	}

	private JMenu createDisplayMenu() {
		if (displayMenu == null) {
			displayMenu = new JMenu();
			displayMenu.setText("Display");
			displayMenu.add(createShowHideItem());
		}
		return displayMenu;
	}

	private JMenuItem createShowHideItem() {
		if (showHideItem == null) {
			showHideItem = new JMenuItem();
			showHideItem.setText("Show/Hide all buttons");
			showHideItem.addActionListener(new TimeLineFrame$3(this));
		}
		return showHideItem;
	}

	private JMenu createPlayMenu() {
		if (playMenu == null) {
			playMenu = new JMenu();
			playMenu.setText("Play");

			playMenu.add(createPlayAllItem());
			playMenu.add(createStopItem());
		}
		return playMenu;
	}

	private JMenu createFileMenu() {
		if (fileMenu == null) {
			fileMenu = new JMenu();
			fileMenu.setText("File");
			fileMenu.add(createOpenSessionMenu());
			fileMenu.add(createSaveJpgItem());
			fileMenu.add(createSavePngItem());
			fileMenu.add(createExportCsvItem());
			fileMenu.add(createExportMidiItem());
		}
		return fileMenu;
	}

	private JMenu createOpenSessionMenu() {
		if (openSessionMenu == null) {
			// Without a panel there is no user whose sessions can be listed, so a placeholder menu
			// is returned and nothing is cached, which lets a later rebuild create the real menu.
			if (timeLinePanel == null) {
				return new JMenu("dummy");
			}
			
			openSessionMenu = new JMenu();
			openSessionMenu.setText("Open session");
			
			// Adds one item for every session of the shown session's user, in the order the user
			// keeps them.
			for (PridavoSession session : timeLinePanel.session.getUser().getSessions()) {
				JMenuItem item = new JMenuItem(session.toString());
				item.addActionListener(new TimeLineFrame$4(this, session));
				openSessionMenu.add(item);
			}

		}
		return openSessionMenu;
	}

	protected void showSession(PridavoSession session) {
		setTitle("Time line view for session " + session.toString());
		// Switching sessions reuses the same panel, which rebuilds its score views for the new
		// session.
		timeLinePanel.setSession(session);
	}

	private JMenuItem createPlayAllItem() {
		if (playAllItem == null) {
			playAllItem = new JMenuItem();
			playAllItem.setText("Play all session");
			playAllItem.addActionListener(new TimeLineFrame$5(this));
		}
		return playAllItem;
	}

	private JMenuItem createStopItem() {
		if (stopItem == null) {
			stopItem = new JMenuItem();
			stopItem.setText("Stop Playing");
			stopItem.addActionListener(new TimeLineFrame$6(this));
		}
		return stopItem;
	}

	private JMenuItem createExportMidiItem() {
		if (exportMidiItem == null) {
			exportMidiItem = new JMenuItem();
			exportMidiItem.setText("Export MIDI");
			exportMidiItem.addActionListener(new TimeLineFrame$7(this));
		}
		return exportMidiItem;
	}

	/**
	 * Returns the session of the shown panel, which changes when another session is opened from
	 * the menu.
	 */
	final PridavoSession getSession() {
		return timeLinePanel.session;
	}

	private JMenuItem createExportCsvItem() {
		if (exportCsvItem == null) {
			exportCsvItem = new JMenuItem();
			exportCsvItem.setText("Export CSV");
			exportCsvItem.addActionListener(new TimeLineFrame$8(this));
		}
		return exportCsvItem;
	}

	private JMenuItem createSavePngItem() {
		if (savePngItem == null) {
			savePngItem = new JMenuItem();
			savePngItem.setText("Save PNG");
			savePngItem.addActionListener(new TimeLineFrame$9(this));
		}
		return savePngItem;
	}

	private JMenuItem createSaveJpgItem() {
		if (saveJpgItem == null) {
			saveJpgItem = new JMenuItem();
			saveJpgItem.setText("Save JPG");
			saveJpgItem.addActionListener(new TimeLineFrame$2(this));
		}
		return saveJpgItem;
	}

	public void showTimeLinePanel(TimeLinePanel timeLinePanel) {
		this.timeLinePanel = timeLinePanel;
		setTitle("Time line view for session " + this.timeLinePanel.session.getStartDate());
		setContentPane(timeLinePanel);

		// Need to reset menu
		menuBar = null;
		// The File menu must be dropped along with the bar, because createFileMenu would otherwise
		// return the cached menu that holds the placeholder session entry.
		fileMenu = null;
		// The Play and Display menus stay cached and are reused in the new bar.
		setJMenuBar(createMenuBar());
	}
}
