/*
 * Represents one timed entry of a composition trace, made of a time in milliseconds and a name.
 * The static parse method turns one text line into an Action or a subclass, choosing the subclass
 * from the name field. The execute method replays the action on a Compositor; here only Backtrack
 * acts on it and the other names just print, while subclasses override execute to act on the
 * compositor. toString shows the time in seconds with two decimals, followed by the name.
 */
package seldevik;

import compo.Compositor;

public class Action {

	/**
	 * Milliseconds; toString divides by 1000, so 1500 is shown as 1.5 seconds formatted to two
	 * decimals.
	 */
	private final long time;
	/**
	 * Protected so subclass execute methods can dispatch on it as well.
	 */
	protected final String name;

	public Action(long time, String name) {
		this.time = time;
		this.name = name;
	}

	public String toString() {
		return TextUtil.formatFixed(time / (float) 1000, 2) + ": " + name;
	}

	public String getDescription() {
		return this.toString();
	}

	public void execute(Compositor compositor) {
		// Names compare case-insensitively. Backtrack steps the compositor back, then notifies the
		// "rebuild" parameter with a null value.
		if (name.equalsIgnoreCase("Backtrack")) {
			compositor.backtrack();
			compositor.notifyObjectParameter("rebuild",null);
		} else if (name.equalsIgnoreCase("Save")) {
			System.out.println("Save");
		} else if (name.equalsIgnoreCase("Send")) {
			System.out.println("Send");
		} else if (name.equalsIgnoreCase("DisplayWholePiece")) {
			System.out.println("Display whole piece");
		} else {
			System.out.println("to implement: execute " + name);
		}
	}

	/** Parse one trace line of the form "seconds: name[: argument[: message]]". */
	public static Action parse(Compositor compositor, String line) {
		// Splits on every colon, so "2.5: Statement: ..." yields "2.5", " Statement" and the rest;
		// a field that itself contains a colon is split further.
		String[] action = line.split(":");
		if (action.length < 2)
			return null;
		try {
			// Seconds become milliseconds, e.g. "2.5" gives 2500; Float.parseFloat tolerates the
			// surrounding spaces, and the later cast to long drops any fraction.
			float start = Float.parseFloat(action[0]) * 1000;
			String name = action[1].trim();
			// Stays null when the line has only two fields, and is then passed to
			// Score2.parseScore by the score-carrying names.
			String what = null;
			boolean failed = false;
			if (action.length >= 3) {
				what = action[2].trim();
				// A third field reading "failed" marks a failure. The message must then be in a
				// fourth field: without it, action[3] throws ArrayIndexOutOfBoundsException, which
				// is caught below.
				failed = what.equalsIgnoreCase("failed");
			}

			// Score-carrying names build a StatementAction, or a MelodyAddedAction or
			// RemoveAction, from the parsed third field. When marked failed they build a
			// FailedAction whose message is the fourth field.
			if (name.equalsIgnoreCase("MelodyAdded")) {
				Score2 seg = Score2.parseScore(what);
				return new MelodyAddedAction((long) start, "MelodyAdded", seg);
			} else if (name.equalsIgnoreCase("Statement")) {
				if (!failed) {
					Score2 seg = Score2.parseScore(what);
					return new StatementAction((long) start, "Statement", seg);
				} else {
					return new FailedAction((long) start, "Statement",
							action[3]);
				}
			} else if (name.equalsIgnoreCase("OriginalStatement")) {
				if (!failed) {
					Score2 seg = Score2.parseScore(what);
					return new StatementAction((long) start,
							"OriginalStatement", seg);
				} else {
					return new FailedAction((long) start,
							"OriginalStatement", action[3]);
				}
			}

			else if (name.equalsIgnoreCase("Variation")) {
				if (!failed) {
					Score2 seg = Score2.parseScore(what);
					return new StatementAction((long) start, "Variation", seg);
				} else {
					return new FailedAction((long) start, "Variation",
							action[3]);
				}
			} else if (name.equalsIgnoreCase("Continuation")) {
				if (!failed) {
					Score2 seg = Score2.parseScore(what);
					return new StatementAction((long) start, "Continuation",
							seg);
				} else {
					return new FailedAction((long) start, "Continuation",
							action[3]);
				}
			} else if (name.equalsIgnoreCase("Answer")) {
				if (!failed) {
					Score2 seg = Score2.parseScore(what);
					return new StatementAction((long) start, "Answer", seg);
				} else {
					return new FailedAction((long) start, "Answer", action[3]);
				}
			} else if (name.equalsIgnoreCase("Conclusion")) {
				if (!failed) {
					Score2 seg = Score2.parseScore(what);
					return new StatementAction((long) start, "Conclusion", seg);
				} else {
					return new FailedAction((long) start, "Conclusion",
							action[3]);
				}
			} else if (name.equalsIgnoreCase("RepeatLastChunk")) {
				if (!failed) {
					Score2 seg = Score2.parseScore(what);
					return new StatementAction((long) start,
							"RepeatLastChunk", seg);
				} else {
					return new FailedAction((long) start, "RepeatLastChunk",
							action[3]);
				}
			} else if (name.equalsIgnoreCase("Copy")) {
				if (!failed) {
					Score2 seg = Score2.parseScore(what);
					return new StatementAction((long) start, "Copy", seg);
				} else {
					return new FailedAction((long) start, "Copy", action[3]);
				}
			} else if (name.equalsIgnoreCase("Remove")) {
				Score2 seg = Score2.parseScore(what);
				return new RemoveAction((long) start, "Remove", seg);
			} else if (name.equalsIgnoreCase("Rest")) {
				// Rest takes no score from the line; it builds one from the compositor's current
				// rest duration, the only use of the compositor argument.
				if (!failed) {
					return new StatementAction((long) start, "Rest",
							new Melody(new BeatSpan(1.0f, compositor.getRestDuration())).toScore());
				} else {
					return new FailedAction((long) start, "Rest", action[3]);
				}
			}

			else if (name.equalsIgnoreCase("Backtrack")) {
				if (!failed) {
					return new Action((long) start, "Backtrack");
				} else {
					return new FailedAction((long) start,
							"Backtrack", action[3]);
				}
			} else if (name.equalsIgnoreCase("DisplayWholePiece")) {
				// DisplayWholePiece and Send ignore any failed marker and always give a plain
				// Action.
				return new Action((long) start, "DisplayWholePiece");
			} else if (name.equalsIgnoreCase("ChangeNbNotes")) {
				// The count is the third field. A missing field throws
				// ArrayIndexOutOfBoundsException; a non-integer throws NumberFormatException. Both
				// are caught below.
				int nb=Integer.parseInt(line.split(":")[2].trim());

				return new IntAction((long) start, "ChangeNbNotes", nb);
			}
			else if (name.equalsIgnoreCase("Play")) {
				// Play and Stop read their count from the third field in the same way as
				// ChangeNbNotes.
				int nb=Integer.parseInt(line.split(":")[2].trim());

				return new IntAction((long) start, "Play", nb);
			}
			else if (name.equalsIgnoreCase("Stop")) {
				int nb=Integer.parseInt(line.split(":")[2].trim());
				return new IntAction((long) start, "Stop", nb);
			}
			else if (name.equalsIgnoreCase("Send")) {
				return new Action((long) start, "Send");
			}

		} catch (NumberFormatException e) {
			// Only number and missing-field errors are caught. They, like unknown names, end in a null result.
			System.out.println("problem with parsing:  "+e);
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("problem with parsing:  "+e);
		}
		// Reached for names matched by no branch and after a caught parsing error; TraceViewer
		// logs such lines and skips them.
		return null;
	}

}
