/*
 * Prepares and tracks a style-recognition experiment over a group of users. The constructor loads
 * ./StyleExpParams.txt, makes sure the data directory exists and marks every user 0 (not started).
 * validate checks that there are at least two users and that each user has enough melodies and can
 * get pieces composed; buildTrialList and createPieces then supply a user's trials. setStatus acts
 * on the user given to setCurrentUser, addResult stores a Session and marks that user done, and
 * getLog bundles all results.
 */
package seldevik;

import compo.Compositor;

import grame.midishare.Midi;

import pridavo.PridavoSession;
import pridavo.User;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StyleExperiment {
	/**
	 * Relative to the working directory; ensureDataDir creates it when needed.
	 */
	public static File dataDir = new File("../Stylegame");

	private int nbMelodies = 2;// default number of melodies
	private int nbPieces = 2;// default number of pieces / user
	/**
	 * Static, so a MELODY_MIN_SIZE value read by one instance also applies to later ones.
	 */
	static int melodyMinSize = 3;

	/**
	 * Reason for the last failed validate, or null after a passing one.
	 */
	private String error = null;

	private List<User> users;
	/**
	 * Keyed by User.toString(); getUserMelodies expects an entry for every user.
	 */
	private HashMap<String, List<PridavoSession>> melodiesByUser;// single source
																// of user
																// melodies
	private HashMap<String, Integer> statusByUser;
	private User currentUser;
	private List<Session> results;
	private String sessionId;
	private long startTime;
	/**
	 * Shared by every instance, which is why composePiece resets it before each use.
	 */
	private static Compositor compositor;

	public StyleExperiment(List<User> users2,
			HashMap<String, List<PridavoSession>> melodies) {
		loadParams();
		StyleExperiment.ensureDataDir();
		sessionId = TimestampUtil.currentTimestamp();
		startTime = Midi.GetTime();
		users = users2;
		melodiesByUser = melodies;
		statusByUser = new HashMap<String, Integer>();
		for (User u : users2) {
			statusByUser.put(u.toString(), 0);// 0=not started, 1= in progress,
												// 2=done
		}
		results = new ArrayList<Session>();
	}

	/**
	 * Each line has the form KEY=VALUE with a case-insensitive key; for example, NB_PIECES=3 sets
	 * nbPieces to 3. Unknown keys are ignored, and a missing file keeps the defaults. A
	 * non-numeric value throws NumberFormatException, which is not caught here, and a line without
	 * '=' fails on params[1].
	 */
	private void loadParams() {
		System.out
				.println("load parameters for style recognition experiment");
		File paramFile = new File("./StyleExpParams.txt");

		if (!paramFile.exists()) {
			System.out
					.println("did not find parameter file for style recognition experiment (./StyleExpParams.txt)!");
			return;
		}

		try {
			for (String s : FileDialogs.readLines(paramFile)) {
				String[] params = s.split("=");

				if (params[0].equalsIgnoreCase("NB_MELODIES")) {
					nbMelodies = Integer.parseInt(params[1]);
				}
				if (params[0].equalsIgnoreCase("NB_PIECES")) {
					nbPieces = Integer.parseInt(params[1]);
				}
				if (params[0].equalsIgnoreCase("MELODY_MIN_SIZE")) {
					melodyMinSize = Integer.parseInt(params[1]);
				}
				if (params[0].equalsIgnoreCase("MAX_PLAY_DURATION")) {
					// Written into ListenPanel's static field, so it affects every panel.
					ListenPanel.maxPlayDuration = Integer.parseInt(params[1]);
				}

			}
			System.out.println("nb melodies for test: " + nbMelodies
					+ " - nb pieces for test: " + nbPieces);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void ensureDataDir() {
		if (!dataDir.exists()) {
			dataDir.mkdir();
		}
	}

	/** Return true if an experiment can be run on current set of users */
	public boolean validate() {
		error = null;

		// With fewer than two users there are no other users' melodies to mix into a trial list.
		if (users.size() < 2) {
			error = "not enough users to do the test";
			return false;
		}
		for (User u : users) {
			if (!hasEnoughMelodies(u)) {
				// error is set within hasEnoughMelodies
				return false;
			}
		}
		return true;
	}

	/**
	 * First checks the count of long-enough melodies, then runs a full composition of nbPieces
	 * pieces only to see that it succeeds; those pieces are thrown away.
	 */
	private boolean hasEnoughMelodies(User u) {
		List<Melody> melodies = getUserMelodies(u);
		if (melodies.size() < nbMelodies) {
			error = "not enough melodies for " + u + " : " + melodies.size()
					+ " (<" + this.nbMelodies + ")";
			return false;
		}
		List<Melody> pieces = createPieces(u);
		if (pieces == null) {
			error = "not enough melodies for " + u + " to create pieces ";
			return false;
		}
		return true;
	}

	public String getError() {
		return error;
	}

	public List<Melody> getMelodies(List<User> selectedUsers) {
		List<Melody> m = new ArrayList<Melody>();
		for (User u : selectedUsers) {
			m.addAll(getUserMelodies(u));
		}
		return m;
	}

	/**
	 * Collect all user melodies that have at least melodyMinSize notes.
	 */
	public List<Melody> getUserMelodies(User u) {
		List<Melody> m = new ArrayList<Melody>();
		String userId = u.toString();
		// For a user without an entry, get returns null and this loop throws.
		for (PridavoSession session : melodiesByUser.get(userId)) {
			for (Melody mel : session.getUserMelodies()) {

				if (mel.noteCount() >= melodyMinSize) {
					m.add(mel);
					System.out.println("duration: " + mel.toTicks(120) + " ms");

				} else { // ignore too short melodies
					System.out.println("skipping too short melody (less than "
							+ melodyMinSize + " notes): " + mel);
				}
			}
		}
		return m;
	}

	public void setCurrentUser(User u) {
		currentUser = u;

	}

	/**
	 * Acts on the user set by setCurrentUser, which must be called first.
	 */
	public void setStatus(int status) {
		statusByUser.put(currentUser.toString(), status);
	}

	/** 0=not started, 1= in progress, 2=done */
	public int getStatus(User user) {
		// -1 marks a user that is unknown to this experiment.
		Integer status = statusByUser.get(user.toString());
		if (status == null) {
			return -1;
		}
		return status;
	}

	public boolean allDone() {
		for (User u : users) {
			// Every user in users got an entry in the constructor, so the value unboxes to an int.
			if (statusByUser.get(u.toString()) != 2) {
				return false;
			}
		}
		return true;
	}

	public SessionLog getLog() {
		ArrayList<String> userIds = new ArrayList<String>();
		for (User u : users) {
			userIds.add(u.toString());
		}
		return new SessionLog(sessionId, startTime, userIds, results);
	}

	public void addResult(Session s) {
		results.add(s);
		setStatus(2);
	}

	public List<Melody> createPieces(User u) {
		return composePieces(nbPieces, getUserMelodies(u));
	}

	/**
	 * Composes nbPieces pieces from at most size melodies picked from the given users.
	 */
	public List<Melody> createMixedPieces(List<User> other, int size) {
		return composePieces(nbPieces, Melody.pickRandomUpTo(getMelodies(other), size));
	}

	/**
	 * All or nothing: one failed piece makes the whole result null, and zero requested pieces
	 * gives an empty list.
	 */
	private List<Melody> composePieces(int howManyPieces,
			List<Melody> melodies) {
		List<Melody> pieces = new ArrayList<Melody>();
		for (int i = 0; i < howManyPieces; i++) {
			Melody p = composePiece(melodies);
			if (p == null) {
				return null;
				// this user will not be able to do the experiment
			}
			pieces.add(p);
		}
		return pieces;
	}

	/**
	 * Retrains the shared Compositor on exactly these melodies, then tries up to 100 generations
	 * until one returns a score.
	 */
	private Melody composePiece(List<Melody> melodies) {
		Compositor c = getCompositor();

		c.reset2();
		c.learnPhrasesWithoutTransposition(melodies);
		int velocityType = 4;
		c.velocityTypeName(velocityType);

		Score2 bestPiece = null;
		int trials = 0;
		while (bestPiece == null && trials < 100) {
			// compose at least once, retry while no piece was generated
			c.clearPieces();
			bestPiece = c.generate(2, 0, 0, velocityType);
			trials++;
		}
		if (bestPiece == null) {
			System.out.println("null piece after " + trials + " trials");
			return null;
		}

		return bestPiece.getChord();
	}

	private Compositor getCompositor() {
		if (compositor == null) {
			compositor = new Compositor();
		}
		return compositor;
	}

	/**
	 * For a given user, select the list of melodies to be played, including her
	 * own
	 */
	protected List<Melody> buildTrialList(User u) {
		// Combines Melody.pickRandom picks of nbMelodies each, taken from the user's own melodies
		// and from all other users' melodies, then shuffles them so an item's position reveals
		// nothing; with the default of 2 this gives four trials.
		List<Melody> trialMelodies = new ArrayList<Melody>(nbMelodies);

		int nbUserMelodies = nbMelodies;
		List<Melody> userMelodies = getUserMelodies(u);
		trialMelodies.addAll(Melody.pickRandom(userMelodies, nbUserMelodies));
		List<User> otherUsers = getOtherUsers(u);
		List<Melody> othersMelodies = getMelodies(otherUsers);
		int nbOthersMelodies = nbMelodies;
		trialMelodies.addAll(Melody.pickRandom(othersMelodies, nbOthersMelodies));
		Collections.shuffle(trialMelodies);

		return trialMelodies;
	}

	public ArrayList<User> getOtherUsers(User u) {
		// Works on a copy, so users is unchanged; remove drops the first element equal to u.
		ArrayList<User> others = new ArrayList<User>(users);
		others.remove(u);
		return others;
	}

	public static String[] listDataFiles() {
		// File.list returns null if the path is not a directory or cannot be read.
		ensureDataDir();
		return dataDir.list();
	}
}
