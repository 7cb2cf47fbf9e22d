package seldevik;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Log of one test round: its id, start time, users and the Session of each user. Saved as text in
 * StyleExperiment.dataDir, one file per round.
 */
public class SessionLog {
	private String id;
	private long start;
	private List<String> users;
	private List<Session> sessions;

	public SessionLog(String id, long start, List<String> users, List<Session> sessions) {
		this.id = id;
		this.start = start;
		this.users = users;
		this.sessions = sessions;
	}

	/**
	 * Writes "sessionLog id start", "users n" with one user per line, then each session's text.
	 */
	public void save() {
		PrintWriter pw = FileDialogs.openWriter(new File(StyleExperiment.dataDir, id + ".txt"));
		pw.append("sessionLog\t" + id + "\t" + start + "\r\n");
		pw.append("users\t" + users.size() + "\r\n");
		for (String u : users) {
			pw.append(u + "\r\n");
		}
		for (Session s : sessions) {
			pw.append(s.toText());
		}
		pw.close();
	}

	/**
	 * Reads a file written by save; on IOException the stack trace is printed and null returned.
	 */
	public static SessionLog load(File f) {
		try {
			List<String> lines = FileDialogs.readLines(f);
			String[] head = lines.remove(0).split("\t");
			int nbUsers = Integer.parseInt(lines.remove(0).split("\t")[1]);
			List<String> users = new ArrayList<String>();
			for (int i = 0; i < nbUsers; i++) {
				users.add(lines.remove(0));
			}
			List<Session> sessions = new ArrayList<Session>();
			while (!lines.isEmpty()) {
				sessions.add(new Session(lines));
			}
			return new SessionLog(head[1], Long.parseLong(head[2]), users, sessions);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void printInfo() {
		System.out.println("test " + id + " with " + users);
		for (Session s : sessions) {
			s.printSummary();
		}
	}

	public void showViewer() {
		new CompletedTestPanel(this).showWindow();
	}

	public List<String> getUsers() {
		return users;
	}

	/**
	 * The trace of the given user's session; empty when the user has none.
	 */
	public List<TrialEvent> getItems(String user) {
		for (Session s : sessions) {
			if (s.getUserName().equals(user)) {
				return s.getTrace();
			}
		}
		return new ArrayList<TrialEvent>();
	}

	@Override
	public String toString() {
		return id + " " + users;
	}
}
