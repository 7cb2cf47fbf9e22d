/*
 * Holds one participant's test session: a user name, the ordered trace of trial events, and four
 * lists of melodies and pieces. A session is either built directly or parsed from tab-separated
 * lines, which are consumed from the caller's list up to and including EndSession, so several
 * sessions can be read in turn from one list. toText writes the same sections back, and trace
 * events are parsed and serialized against the combined list of all melodies followed by all
 * pieces. printSummary prints the duration and the counts of liked ratings against all ratings.
 */
package seldevik;

import java.util.ArrayList;
import java.util.List;

/**
 * Data structure holding participant's trace of visited phrases in test.
 *
 */
public class Session {
	private String userName;
	private List<TrialEvent> trace; // events recorded during the trial
	
	// static input data
	private List<Melody> allMelodies;
	private List<Melody> userMelodies;
	private List<Melody> allPieces;
	private List<Melody> userPieces; 
	
	public Session(String userName, List<TrialEvent> trace, List<Melody> allMelodies,
			List<Melody> userMelodies, List<Melody> allPieces,
			List<Melody> userPieces) {
		super();
		this.userName = userName;
		this.trace = trace;
		this.allMelodies = allMelodies;
		this.userMelodies = userMelodies;
		this.allPieces = allPieces;
		this.userPieces = userPieces;
	}

	/**
	 * De-serialization from lines of text; consumed lines are removed from the list.
	 * @param strings lines of the serialized session
	 */
	public Session(List<String> strings) {
		// Leaves every line after EndSession in the list for the caller.
		parseLines(strings);
	}
	private void parseLines(List<String> lines) {
		while (!lines.isEmpty()) {
			// Section names are matched ignoring case, so "username" and "startSession" written by
			// toText are read back as userName and StartSession.
			String[] tokens = lines.get(0).split("\t");
			String type = tokens[0];
			if (type.equalsIgnoreCase("StartSession")) {
				lines.remove(0);
			} else if (type.equalsIgnoreCase("userName")) {
				lines.remove(0);
				this.userName = tokens[1].trim();
			} else if (type.equalsIgnoreCase("EndSession")) {
				lines.remove(0);
				return;
			} 
			else if (type.equalsIgnoreCase("allMelodies")) {
				// A header such as "allMelodies\t3" is followed by exactly 3 melody lines; if
				// fewer lines remain, lines.get(0) throws IndexOutOfBoundsException.
				int tmp = Integer.parseInt(tokens[1]);
				lines.remove(0);
				allMelodies = new ArrayList<Melody>(tmp);
				for (int i = 0; i < tmp; i++) {
					String melodieString = lines.get(0);
					lines.remove(0);
					allMelodies.add(Score2.parseMelody(melodieString));
				}
			}
			else if (type.equalsIgnoreCase("userMelodies")) {
				int tmp = Integer.parseInt(tokens[1]);
				lines.remove(0);
				userMelodies = new ArrayList<Melody>();
				for (int i = 0; i < tmp; i++) {
					String melodieString = lines.get(0);
					lines.remove(0);
					userMelodies.add(Score2.parseMelody(melodieString));
				}
			}
			else if (type.equalsIgnoreCase("allPieces")) {
				int tmp = Integer.parseInt(tokens[1]);
				lines.remove(0);
				allPieces = new ArrayList<Melody>();
				for (int i = 0; i < tmp; i++) {
					String melodieString = lines.get(0);
					lines.remove(0);
					allPieces.add(Score2.parseMelody(melodieString));
				}
			}
			else if (type.equalsIgnoreCase("userPieces")) {
				int tmp = Integer.parseInt(tokens[1]);
				lines.remove(0);
				userPieces = new ArrayList<Melody>();
				for (int i = 0; i < tmp; i++) {
					String melodieString = lines.get(0);
					lines.remove(0);
					userPieces.add(Score2.parseMelody(melodieString));
				}
			}
			else if (type.equalsIgnoreCase("startTrace")) {
				// The startTrace line is not removed here; parseTrace consumes it itself.
				parseTrace(lines);
			} else {
				// Unknown section lines are dropped one at a time, so parsing continues past them.
				lines.remove(0);
			}
		}
	}
	private void parseTrace(List<String> lines) {
		// allMelodies and allPieces must already be parsed, since addAll on a null list throws
		// NullPointerException; the serialized layout puts both before startTrace.
		List<Melody> allItems = getAllMelodiesAndPieces();
		trace = new ArrayList<TrialEvent>();
		while (!lines.isEmpty()) {
			String[] tokens = lines.get(0).split("\t");
			String type = tokens[0];
			if (type.equalsIgnoreCase("startTrace")) {
				lines.remove(0);
			} else if (type.equalsIgnoreCase("EndTrace")) {
				lines.remove(0);
				// Returns control to parseLines, which keeps reading until EndSession.
				return;
			} else {
				// Only the first tab-separated token of an event line is passed on; any later
				// tokens are ignored.
				TrialEvent item = TrialEvent.parse(tokens[0], allItems);
				lines.remove(0);
				trace.add(item);
			}
		}
	}
	
	private List<Melody> getAllMelodiesAndPieces() {
		// The order must match between parsing and toText: with 3 melodies and 2 pieces the list
		// holds 5 items, and the first piece comes fourth.
		List<Melody> allItems = new ArrayList<Melody>();
		allItems.addAll(allMelodies);
		allItems.addAll(allPieces);
		return allItems;
	}
	@Override
	public String toString() {
		return userName + " at " + trace;
	}
	/**
	 * Writes the sections in the order parseLines expects, ending every line with \r\n.
	 */
	public String toText() {
		StringBuffer sb = new StringBuffer();
		sb.append("startSession\r\n");
		
		sb.append("username\t" + userName + "\r\n");
		
		sb.append("allMelodies\t" + allMelodies.size() +"\r\n");
		for (int i = 0; i < allMelodies.size(); i++) {
			sb.append(allMelodies.get(i).toText());
			sb.append("\r\n");
		}
		sb.append("userMelodies\t" + userMelodies.size() + "\r\n");
		for (int i = 0; i < userMelodies.size(); i++) {
			sb.append(userMelodies.get(i).toText() + "\r\n");
		}	
		sb.append("allPieces\t" + allPieces.size() +"\r\n");
		for (int i = 0; i < allPieces.size(); i++) {
			sb.append(allPieces.get(i).toText());
			sb.append("\r\n");
		}
		sb.append("userPieces\t" + userPieces.size() + "\r\n");
		for (int i = 0; i < userPieces.size(); i++) {
			sb.append(userPieces.get(i).toText() + "\r\n");
		}
		sb.append("startTrace\r\n");
		// Uses the same combined list as parseTrace, so the events refer to the same items when
		// they are read back.
		List<Melody> allItems = getAllMelodiesAndPieces();
		for (int i = 0; i < trace.size(); i++) {
			sb.append(trace.get(i).serialize(allItems) + "\r\n");
		}
		sb.append("endTrace\r\n");

		sb.append("endSession\r\n");
		return sb.toString();
	}
	public void printSummary() {
		if (trace.isEmpty()) { System.out.println("no info"); return; }
		// Elapsed time from the first event to the last; dividing by 1000 truncates, so a
		// difference of 65432 prints 65 s.
		long time = trace.get(trace.size()-1).getTime() - trace.get(0).getTime();
		// Prints liked/total for melody ratings first, then for piece ratings.
		System.out.println("session with "+userName+", duration: "+(time/1000)+" s, "
				+ countLikedMelodyRatings(trace) + "/" + countMelodyRatings(trace) +", "
				+ countLikedPieceRatings(trace) + "/" + countPieceRatings(trace));
	}
	private int countMelodyRatings(List<TrialEvent> trace) {
		int r = 0; for (TrialEvent e : trace) { if (e instanceof MelodyRatingEvent) { r++; }} return r;
	}
	private int countLikedMelodyRatings(List<TrialEvent> trace) {
		// Only MelodyRatingEvents are counted, and each is cast to RatingEvent to read isLiked.
		int r=0; for (TrialEvent e : trace) { if (e instanceof MelodyRatingEvent && ((RatingEvent)e).isLiked()) { r++; }} return r;
	}
	private int countPieceRatings(List<TrialEvent> trace) {
		int r = 0; for (TrialEvent e : trace) { if (e instanceof PieceRatingEvent) { r++; }} return r;
	}
	private int countLikedPieceRatings(List<TrialEvent> trace) {
		int r=0; for (TrialEvent e : trace) { if (e instanceof PieceRatingEvent && ((RatingEvent)e).isLiked()) { r++; }} return r;

	}
	public String getUserName() {
		return userName;
	}
	/**
	 * Returns the stored list itself, so callers that change it also change this session.
	 */
	public List<TrialEvent> getTrace() {
		return trace;
	}
	
}
