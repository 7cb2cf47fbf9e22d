/*
 * Static helpers that show Swing file and directory choosers and read or write text files. Filters
 * come from getNamedFilter, which caches them by their extension array. The dialogs share the
 * lastDirectories table: when no default directory is passed, they start in the directory last
 * used under the same key and store the chooser's directory again after approval. The reader
 * helpers return every line of a file as a list, and openWriter hands back a PrintWriter or null.
 */
package seldevik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;

public class FileDialogs {
	/**
	 * Holds the chooser's current directory from the last approved dialog, per caller key;
	 * Hashtable accepts neither null keys nor null values.
	 */
	static Hashtable<String, File> lastDirectories = new Hashtable<String, File>();

	private static Map<String[], FileFilter> filterCache = new HashMap<String[], FileFilter>();
	private static Map<String[], FilenameFilter> filenameFilterCache = new HashMap<String[], FilenameFilter>();
	/**
	 * Arrays as map keys compare by identity, so a lookup hits only when the very same array
	 * object is passed again.
	 */
	private static Map<String[], javax.swing.filechooser.FileFilter> swingFilterCache = new HashMap<String[], javax.swing.filechooser.FileFilter>();

	/**
	 * The name becomes the filter description; a leading "#ends" or "#starts" entry switches the
	 * ExtensionFileFilter from extension matching to plain suffix or prefix matching.
	 */
	public static javax.swing.filechooser.FileFilter getNamedFilter(String name, String... extensions) {
		if (swingFilterCache.containsKey(extensions)) {
			return swingFilterCache.get(extensions);
		} else {
			javax.swing.filechooser.FileFilter filter = new ExtensionFileFilter(extensions, name);
			swingFilterCache.put(extensions, filter);
			return filter;
		}
	}

	public static javax.swing.filechooser.FileFilter chordSequenceFilter() {
		return getNamedFilter("chordSequence", new String[] { "cs" });
	}

	public static javax.swing.filechooser.FileFilter jpgFilter() {
		return getNamedFilter("JPG", "jpg");
	}

	public static javax.swing.filechooser.FileFilter csvFilter() {
		return getNamedFilter("csv", "csv");
	}

	public static javax.swing.filechooser.FileFilter endsWithFilter(String suffix) {
		// Builds {"#ends", suffix}, so for example the suffix "-mix.txt" accepts "song-mix.txt"
		// but not "song-mix.txt.bak".
		return getNamedFilter("Ends with " + suffix, "#ends", suffix);
	}

	/**
	 * @param key
	 *            A string uniquely identifying this file-opening context, so
	 *            that the application can remember which directory you were
	 *            last in.
	 */
	public static File showOpenFileDialog(String key, File defaultDir, javax.swing.filechooser.FileFilter filter,
			String title, String approvalButtonString) {
		// The start directory comes from the argument, then the key's remembered directory, then
		// ".". The key must not be null, because Hashtable.get rejects null.
		if (defaultDir == null)
			defaultDir = lastDirectories.get(key);
		if (defaultDir == null)
			defaultDir = new File(".");
		JFileChooser fc = new JFileChooser(defaultDir);
		if (filter != null)
			fc.setFileFilter(filter);
		if (approvalButtonString != null)
			fc.setApproveButtonText(approvalButtonString);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (title != null)
			fc.setDialogTitle(title);

		// Cancel or an error returns null and leaves the remembered directory unchanged.
		if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
			return null;
		File file = fc.getSelectedFile();
		lastDirectories.put(key, fc.getCurrentDirectory());
		return file;
	}

	/**
	 * Works like showOpenFileDialog but preselects selectedFile, which must not be null because
	 * the File constructor rejects it.
	 */
	public static File showOpenFileDialogWithName(String key, File defaultDir, javax.swing.filechooser.FileFilter filter,
			String title, String approvalButtonString, String selectedFile) {
		if (defaultDir == null)
			defaultDir = lastDirectories.get(key);
		if (defaultDir == null)
			defaultDir = new File(".");
		JFileChooser fc = new JFileChooser(defaultDir);
		if (filter != null)
			fc.setFileFilter(filter);
		if (approvalButtonString != null)
			fc.setApproveButtonText(approvalButtonString);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (title != null)
			fc.setDialogTitle(title);
		fc.setSelectedFile(new File(selectedFile));
		boolean approved = (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION);
		if (!approved)
			return null;
		File file = fc.getSelectedFile();
		lastDirectories.put(key, fc.getCurrentDirectory());
		return file;
	}

	/**
	 * @param key
	 *            A string uniquely identifying this file-opening context, so
	 *            that the application can remember which directory you were
	 *            last in.
	 */
	public static File showDirectoryDialog(String key, File defaultDir, javax.swing.filechooser.FileFilter filter,
			String title, String approvalButtonString) {
		// A null key is allowed here: no directory is looked up, and none is remembered
		// afterwards.
		if (defaultDir == null)
			defaultDir = key == null ? null : lastDirectories.get(key);
		if (defaultDir == null)
			defaultDir = new File(".");
		JFileChooser fc = new JFileChooser(defaultDir);
		if (filter != null)
			fc.setFileFilter(filter);
		if (approvalButtonString != null)
			fc.setApproveButtonText(approvalButtonString);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (title != null)
			fc.setDialogTitle(title);
		boolean approved = (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION);
		if (!approved)
			return null;
		File file = fc.getSelectedFile();
		if (key != null)
			lastDirectories.put(key, fc.getCurrentDirectory());
		return file;
	}

	/**
	 * Opens a directory-only chooser with no filter, title or button text, and returns the chosen
	 * directory or null.
	 */
	public static File showFileDialog(String key, File defaultDir) {
		return showDirectoryDialog(key, defaultDir, null, null, null);
	}

	public static File showFileDialogEndingWith(String key, String suffix) {
		// SuffixFileFilter gives the chooser no description text.
		return showOpenFileDialog(key, null, new SuffixFileFilter(suffix), null, null);
	}

	public static List<String> readLines(String filename) throws IOException {
		return readAllLines(new FileReader(filename));
	}

	/**
	 * A null reader yields an empty list. Otherwise lines are read while ready() reports input,
	 * and closing the BufferedReader also closes inputReader.
	 */
	public static List<String> readAllLines(Reader inputReader) throws IOException {
		List<String> lines = new ArrayList<String>();
		if (inputReader == null)
			return lines;
		BufferedReader f = new BufferedReader(inputReader);

		while (f.ready()) {
			lines.add(f.readLine());
		}
		f.close();
		return lines;
	}

	public static PrintWriter openWriter(File file) {
		return openWriter(file, false);
	}

	/**
	 * With append false an existing file is truncated. If the file cannot be opened, the stack
	 * trace is printed and null is returned, so callers must check for null.
	 */
	public static PrintWriter openWriter(File file, boolean append) {
		try {
			return new PrintWriter(new FileOutputStream(file, append));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<String> readLines(File file) throws IOException {
		return readLines(file.getPath());
	}

}
