/*
 * Holds an ordered list of Chords that can be read from two text formats, written back, filtered
 * and sampled. A .chords file has optional <comment> lines and one chord per line, written as a
 * name, '[' and a note list. save writes this format through Chord.describe, so saved files load
 * back. The older .mem format parses each line as a score and makes a chord from each phrase in
 * it.
 */
package MusES.chords;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;

import seldevik.FileDialogs;
import seldevik.MusicElement;
import seldevik.NamedRandom;
import seldevik.Note;
import seldevik.Phrase2;
import seldevik.Score2;

public class ChordCollection implements Serializable, Iterable<Chord> {
	List<Chord> chords;

	private String comment = "";

	public ChordCollection() {
		chords = new ArrayList<Chord>();
	}

	/**
	 * Copies the model's chords in list order.
	 */
	public ChordCollection(DefaultListModel<Chord> collection) {
		chords = new ArrayList<Chord>();
		for (int i = 0; i < collection.size(); i++) {
			chords.add(collection.get(i));
		}
	}

	@Override
	public Iterator<Chord> iterator() {
		return chords.iterator();
	}

	/**
	 * Each original chord is followed by its transposes in array order: chords C and F with {2, 5}
	 * give C, C+2, C+5, F, F+2, F+5. A new list replaces the old one.
	 */
	public void addTransposes(int[] transposes) {
		ArrayList<Chord> chords2 = new ArrayList<Chord>();
		for (Chord chord : chords) {
			chords2.add(chord);
			for (int trans : transposes) {
				chords2.add(chord.transpose2(trans));
			}
		}
		chords = chords2;
	}

	public static ChordCollection load(File f) {
		String fileName = f.getAbsolutePath();
		// The extension is whatever follows the last '.', and any other extension gives null.
		int extensionStart = fileName.lastIndexOf('.');
		String extension = fileName.substring(extensionStart + 1, fileName.length());
		if (extension.equalsIgnoreCase("mem")) {
			return loadMemFile(f);
		} else if (extension.equalsIgnoreCase("chords")) {
			return loadChordFile(f);
		}
		return null;
	}

	private static ChordCollection loadChordFile(File f) {
		ChordCollection collection = new ChordCollection();
		List<String> lines;
		try {
			lines = FileDialogs.readLines(f);
			String comment = "";
			for (String line : lines) {
				if (line.startsWith("<comment>")) {
					// A later <comment> line overrides an earlier one.
					comment = line.substring(new String("<comment>").length());
					continue;
				}
				int firstBracket = line.indexOf("[");
				// Lines without '[' are skipped; the name before '[' keeps a trailing space that
				// the Chord constructor trims.
				if (firstBracket < 0)
					continue;
				String name = line.substring(0, firstBracket);
				List<Note> notes = Score2
						.parseNotes(line.substring(firstBracket + 1));
				collection.add(new Chord(name, notes));
			}
			collection.setComment(comment);
			return collection;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Deprecated
	public static ChordCollection loadMemFile(File f) {
		ChordCollection collection = new ChordCollection();
		List<String> lines;
		try {
			lines = FileDialogs.readLines(f);
			for (String line : lines) {
				Score2 score = Score2.parseScore(line);
				List<MusicElement> elements = score.getEvents();
				for (MusicElement e : elements) {
					if (e instanceof Phrase2) {
						Phrase2 phrase = (Phrase2) e;
						collection.add(new Chord(phrase.getNotes()));
					}
				}
			}

			return collection;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public ChordCollection add(Chord c) {
		chords.add(c);
		return this;
	}

	public List<Chord> getChords() {
		// Returns the backing list itself, so changes made through it affect this collection until
		// addTransposes replaces the list.
		return chords;
	}

	/** Filters the original ChordCollection by highestPitch % 12 */
	public ChordCollection chordsWithRoot(int index) {
		ChordCollection filteredChords = new ChordCollection();
		for (Chord chord : chords) {
			// The index is reduced mod 12 too, so 14 matches chords whose highest pitch leaves
			// remainder 2.
			if (chord.highestPitch() % 12 == index % 12) {
				filteredChords.add(chord);
			}
		}
		return filteredChords;
	}

	public int size() {
		return chords.size();
	}

	public void save(String string) {
		if (!string.endsWith(".chords")) {
			// A wrong extension only prints a warning; the file is still written.
			System.out.println("chord file should end by .chords !! " + string);
		}
		try {
			PrintWriter pw = new PrintWriter(new File(string));
			pw.append("<comment>" + comment + "\n");
			for (Chord c : chords) {
				pw.append(c.describe());
			}
			pw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Unlike loading, a failure to open the file is rethrown as an unchecked exception.
			throw new RuntimeException("Could not save chord file " + string, e);
		}

	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	public Chord randomChord() {
		int i = NamedRandom.randomInt(chords.size());
		return chords.get(i);
	}

	public String toString() {
		return "Chord collection: " + getChords();
	}


}
