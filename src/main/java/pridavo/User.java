/*
 * Keeps a static registry of users by name, each backed by a folder under a shared data directory,
 * and loads each user's sessions from subfolders that hold an info.txt file. The data directory is
 * chosen from the working directory's name when the class loads, and loadUsers scans it to
 * register a user for each qualifying folder. Sessions load lazily on the first loadSessions call
 * and are kept in descending folder name order. A user also answers date range, melody count and
 * user melody queries over its sessions.
 */
package pridavo;

import ctor.AbstractContinuator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import seldevik.Melody;
import seldevik.TimestampUtil;

public class User {
	/**
	 * Relative to the working directory. It is set by the static block and can be changed through
	 * setDataDirectory, which affects only folders resolved afterwards.
	 */
	private static String dataDirectory;
	/**
	 * Registry shared by all users. The constructor adds each new user to it.
	 */
	private static HashMap<String,User> usersByName;
	private String name;
	private List<PridavoSession> sessions;

	/**
	 * Guards loadSessions so that folders are scanned only once per user, and nothing resets it.
	 */
	private boolean loaded = false;

	static {
		try {
			// The canonical form turns ./ into a real folder whose last name can be compared. A
			// folder named jar selects a path two levels up, and any other name selects one level
			// up.
			String name = new File("./").getCanonicalFile().getName();
			if (name.equalsIgnoreCase("jar")) {
				System.out.println("Release Version");
				dataDirectory = "../../MirorUsers";
			} else if (name.equalsIgnoreCase("miror64")) {
				System.out.println("Eclipse Version");
				dataDirectory = "../MirorUsers";
			} else {
				System.out.println("Strange root dir configuration!");
				dataDirectory = "../MirorUsers";
			}
			// The directory is created here if missing, so loadUsers normally finds it already in
			// place.
			if (!new File(dataDirectory).exists()) {
				new File(dataDirectory).mkdirs();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This runs even after an IOException, but in that case dataDirectory stays unset.
		usersByName = new HashMap<String,User>();
	}

	private User(String name2) {
		name = name2;
		sessions = new ArrayList<PridavoSession>();
		usersByName.put(name, this);
	}

	public static User getUser(String name2) {
		return usersByName.get(name2);
	}

	/**
	 * Returns the existing user for the name unchanged, or registers a new one. b asks for the
	 * user's folder to be made, and a failed mkdir is only printed while the user is still
	 * returned.
	 */
	public static User createUser(String name2, boolean b) {
		User user = usersByName.get(name2);
		if (user == null) {
			user = new User(name2);
			usersByName.put(name2, user);
			if (b) {
				if (!new File(dataDirectory, name2).mkdir()) {
					System.out.println("could not create directory: " + name2 + " in " + dataDirectory);
				}
			}
		}
		return user;
	}

	public static List<User> listUsers() {
		ArrayList<User> list = new ArrayList<User>(usersByName.values());
		// Returns a new sorted list, so callers can change it without touching the registry.
		Collections.sort(list, new User$1());
		return list;
	}

	protected String getName() {
		return name;
	}

	/**
	 * called at initialization time.
	 */
	public static void loadUsers() {
		File rootDir = new File(dataDirectory);
		if (!rootDir.exists()) {
			System.out.println("Directory: " + dataDirectory + " does not exist");
			// showConfirmDialog returns 0 only for Yes; any other answer leaves the directory
			// absent and loads nothing.
			if (JOptionPane.showConfirmDialog(null, "No user data directory: Do you want to create one at: \r\n"
					+ rootDir.getAbsolutePath() + "? \r\n(can be done later if you are not sure)") != 0) {
				return;
			}
			rootDir.mkdir();
		}

		// Clearing first means a reload drops users whose folders are gone and replaces every User
		// object from before.
		usersByName.clear();
		for (String filename : rootDir.list()) {
			loadUser(dataDirectory, filename);
		}
	}

	private static void loadUser(String path, String filename) {
		File folder = new File(path, filename);
		if (!isUserFolder(folder)) {
			return;
		}
		// False is passed because the folder already exists.
		createUser(filename, false);
	}

	private static boolean isUserFolder(File file) {
		if (!file.isDirectory()) {
			return false;
		}

		String[] items = file.list();
		// Any entry that is a session folder makes this a user folder.
		if (items.length == 0) {
			// accept empty folders
			return true;
		}
		for (String item : items) {
			if (isSessionFolder(new File(file, item))) {
				return true;
			}
		}
		return false;
	}

	public String toString() {
		return name;
	}

	public List<PridavoSession> getSessions() {
		return sessions;
	}

	private void addSession(PridavoSession session) {
		// Each session is inserted at the front, so the session added most recently comes first in
		// the list.
		sessions.add(0, session);
	}

	/**
	 * Removes the session from the list, then deletes its info file, its initial memory file if
	 * present, and last its folder, because a folder can only be deleted once it is empty.
	 */
	private void deleteSession(PridavoSession session) {
		sessions.remove(session);
		session.getInfoFile().delete();

		File memoryFile = session.getInitialMemoryFile();
		if (memoryFile.exists()) {
			memoryFile.delete();
		}

		session.getDirectory().delete();
	}

	public static String getDataDirectory() {
		return dataDirectory;
	}

	public static void setDataDirectory(String dataDirectory2) {
		dataDirectory = dataDirectory2;
	}

	public void loadSessions() {
		// Returns at once after the first full load.
		if (loaded) {
			return;
		}

		File userFolder = getFolder();
		List<String> sessionFolderNames = new ArrayList<String>();

		// Only subfolders with info.txt count, and other entries are ignored.
		for (String filename : userFolder.list()) {
			if (isSessionFolder(new File(userFolder, filename))) {
				sessionFolderNames.add(filename);
			}

		}

		// Sorted in ascending order; each session is inserted at the front,
		// so the last folder loaded comes first.
		Collections.sort(sessionFolderNames, new User$2(this));

		for (String sessionFolderName : sessionFolderNames) {
			loadSession(new File(userFolder, sessionFolderName));
		}

		// Set only after every folder has been tried, including folders that failed to load.
		loaded = true;
	}

	/**
	 * A session folder is a folder with an info.txt file
	 */
	private static boolean isSessionFolder(File sessionFolder) {
		// list returns null for plain files and for folders it cannot read, and those are not
		// sessions.
		String[] files = sessionFolder.list();

		if (files == null) {
			return false;
		}

		if (files.length == 0) {
			return false;
		}

		for (String filename : files) {
			if (filename.equalsIgnoreCase("info.txt")) {
				return true;
			}
		}
		return false;
	}

	private void loadSession(File sessionFolder) {
		PridavoSession session = PridavoSession.load(sessionFolder, this);
		// A folder that fails to load is skipped without any error.
		if (session == null) {
			return;
		}
		addSession(session);
	}

	public PridavoSession createSession(String sessionName, long time, AbstractContinuator continuator2) {
		PridavoSession session = new PridavoSession(sessionName, time, this);
		// When creation fails, the session is not added and null is returned.
		if (!session.create(continuator2))
			return null;
		addSession(session);
		return session;
	}

	public File getFolder() {
		return new File(dataDirectory, name);
	}

	public void deleteEmptySessions() {
		List<PridavoSession> emptySessions = new ArrayList<PridavoSession>();
		for (PridavoSession session : sessions) {
			if (session.isEmpty()) {
				emptySessions.add(session);
			}
		}
		for (PridavoSession emptySession : emptySessions) {
			deleteSession(emptySession);
		}
	}

	public Date getEarliestDate() {
		// Starts from a far-future value so that any real start date replaces it. With no
		// sessions, that value is returned as is.
		Date earliestDate = TimestampUtil.parseTimestamp("2100-01-01_00-00-00");

		for (PridavoSession pridavo : sessions) {
			Date startDate = pridavo.getStartDate();
			if (startDate.before(earliestDate)) {
				earliestDate = startDate;
			}
		}
		return earliestDate;
	}

	public Date getLatestDate() {
		// Starts from a far-past value so that any later start date replaces it. With no sessions,
		// that value is returned as is.
		Date latestDate = TimestampUtil.parseTimestamp("2000-01-01_00-00-00");

		for (PridavoSession pridavo : sessions) {
			Date startDate = pridavo.getStartDate();
			if (startDate.after(latestDate)) {
				latestDate = startDate;
			}
		}
		return latestDate;
	}

	public int getTotalMelodies() {
		int total = 0;
		
		// Loads sessions first if needed, so this works on a user that has not been opened yet.
		// testScores supplies each session's count.
		loadSessions();
		for (PridavoSession session : getSessions()) {
			total += session.testScores();
		}
		return total;
	}

	/**
	 * Returns the user melodies of all sessions of this user.
	 */
	public List<Melody> getAllUserMelodies() {
		List<Melody> allNotes = new ArrayList<Melody>();
		for (PridavoSession session : sessions) {
			// Does not call loadSessions, so it sees only sessions already loaded or created.
			allNotes.addAll(session.getUserMelodies());
		}
		return allNotes;
	}
}
