/*
 * Keeps one session: its name, its MidiShare start time, its key=value option strings and its
 * melodies. The name is also the directory name and the timestamp that getStartDate parses.
 * loadMelodies reads the melodies from the directory and sorts them. saveMelody writes one file
 * per melody, and create must have made the directory first. The options feed applyOptions and the
 * threshold and legato getters. pairDialogs groups the melody list into user/answer pairs, which
 * writeCsv turns into timing rows. pairDialogs, getAnswerAfter, getFirstOnset and exportMidi read
 * the list field directly, so they see only melodies that were loaded or added.
 */
package pridavo;

import ctor.AbstractContinuator;
import ctor.SettingsPanel;

import grame.midishare.Midi;
import grame.midishare.midifile.MidiFileInfos;
import grame.midishare.midifile.MidiFileStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import MusES.player.BasePlayer;
import seldevik.AvoidanceLevel;
import seldevik.FileDialogs;
import seldevik.GmnConverter;
import seldevik.Melody;
import seldevik.Player;
import seldevik.Score2;
import seldevik.TimestampUtil;

/**
 * A session is a directory named after its start date inside the user folder. It holds info.txt
 * with key=value options, initialMemory.txt with the continuator memory, and one text file per
 * melody.
 */
public class PridavoSession {
	/**
	 * Used as the directory name under the user folder and written as startDate, so it must be the
	 * timestamp form getStartDate parses.
	 */
	private String name;
	/**
	 * MidiShare time in milliseconds at session start; saveMelody and writeCsv subtract it to get
	 * times relative to the session.
	 */
	private long startTime;
	private List<Melody> melodies ;
	/**
	 * The three-argument constructor leaves this null until create sets it. applyOptions, writeCsv
	 * and the option getters iterate it, so they need it set first.
	 */
	private String[] options;
	/**
	 * Set only after a load with no exception; from then on countMelodies and isEmpty use the list
	 * instead of the file system.
	 */
	private boolean loaded = false;
	private User user;

	public PridavoSession(String name, long startTime, User user, String[] props) {
		this.name = name;
		this.startTime = startTime;
		this.melodies = new ArrayList<Melody>();
		this.user = user;
		this.options = props;
	}
	public PridavoSession(String dirName, long startTime, User user) {
		this.name = dirName;
		this.startTime = startTime;
		this.melodies = new ArrayList<Melody>();
		this.user = user;

	}

	/**
	 * The startDate line gives the name and midiShareStartTime gives the start time, and every
	 * line is kept as an option. If info.txt cannot be read, the name is the directory name, the
	 * start time 0 and the options empty.
	 */
	public static PridavoSession load(File motherDirectory, User user) {
		 File infoFile = new File(motherDirectory, "info.txt");
		 try {
			List<String> infos = FileDialogs.readLines(infoFile);
			
			String date = null;
			int startTime = 0;
			for (String info : infos) {
				if (info.startsWith("startDate")) {
					// Without a startDate line, the name stays null.
					date = info.substring("startDate=".length());
				}
				if (info.startsWith("midiShareStartTime")) {
					// Parsed as an int; a non-numeric value throws NumberFormatException to the
					// caller, because only IOException is caught.
					startTime = Integer.parseInt(info.substring("midiShareStartTime=".length()));
				}
			}
			PridavoSession session = new PridavoSession(date, startTime, user , PridavoSession.toStringArray(infos));
			return session;
		} catch (IOException e) {
			System.out.println("info.txt file not found!");
			String dirName = motherDirectory.getName();
			PridavoSession session = new PridavoSession(dirName, 0, user, new String[0]);
			return session;
		}
	}

	public User getUser() {
		return user;
	}

	private static String[] toStringArray(List<String> infos) {
		String[] out = new String[infos.size()];
		int i = 0;
		for (String string : infos) {
			out[i++] = string;
		}
		return out;
	}

	private String getMidiFileName() {
		return name + ".mid";
	}

	public String getCsvFileName() {
		return name + ".csv";
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name + " (MS time: " + startTime + ")";
	}

	/**
	 * Melodies added before the first load stay in the list and are joined by those read from
	 * disk.
	 */
	public List<Melody> getMelodies() {
		if (!loaded) {
			loadMelodies();
		}
		return melodies;
	}

	public void addMelody(Melody melody) {
		melodies.add(melody);
	}

	/**
	 * Sorts ascending by getOffset(120); loadMelodies sorts by the first note's start instead.
	 */
	public void sortByTime(){
		Collections.sort(melodies, new Comparator<Melody>() {
			@Override
			public int compare(Melody arg0, Melody arg1) {
				return new Float((arg0.getOffset(120))).compareTo(new Float(arg1.getOffset(120)));
			}
		});

	}

	public boolean isLoaded() {
		return loaded;
	}

	File getDirectory() {
		return new File(user.getFolder(), name);
	}

	/**
	 * Any runtime exception restores the list to its contents before the call, is rethrown and
	 * leaves loaded false. One example is the NullPointerException when listFiles returns null
	 * because the directory is missing.
	 */
	public void loadMelodies() {
		if (loaded) {
			return;
		}
		// Snapshot so that a failed load leaves no partial list behind.
		List<Melody> previous = new ArrayList<Melody>(melodies);
		try {
		File directory = this.getDirectory();
		File[] files = directory.listFiles();
		for (File file : files) {
			loadMelodyFile(file);
		}

		Collections.sort(melodies, new Comparator<Melody>() {
			@Override
			public int compare(Melody arg0, Melody arg1) {
				// Compares the first notes' start beats only. Collections.sort is stable, so ties
				// keep the order of listFiles.
				float day0 = arg0.getNote(0).getStart();
				float day1 = arg1.getNote(0).getStart();
				int compared = new Float(day0).compareTo(new Float(day1));
				return compared;
			}
		});
		} catch (RuntimeException e) {
			melodies.clear();
			melodies.addAll(previous);
			throw e;
		}
		loaded = true;
	}

	File getInfoFile() {
		File infoFile = new File(this.getDirectory(), "info.txt");
		return infoFile;
	}

	File getInitialMemoryFile() {
		File infoFile = new File(this.getDirectory(), "initialMemory.txt");
		return infoFile;
	}

	/**
	 * Skips info.txt and initialMemory.txt (in any case) and subdirectories. Only the title header
	 * is kept. Each non-empty line without '=' is parsed as a melody, and the last one wins.
	 */
	private void loadMelodyFile(File file){
		String name = file.getName();
		if (name.equalsIgnoreCase("info.txt")) {
			return;
		}
		if (name.equalsIgnoreCase("initialMemory.txt")) {
			return;
		}
		if (file.isDirectory()) {
			return;
		}
		try {
			String title = null;
			Melody melody = null;
			List<String> lines = FileDialogs.readLines(file);
			for (String line : lines) {
				if (line.startsWith("title")) {
					title = line.substring("title=".length());
				}
				if (line.startsWith("startDate")) {
					String date = line.substring("startDate=".length());
				}
				if (line.startsWith("midiShareStartTime")) {
					String time = line.substring("midiShareStartTime=".length());
				}
				// Header and blank lines are skipped, as is any other line holding '=', so melody
				// text with '=' is never parsed.
				if (line.contains("=") || line.length() <= 0) continue;
				try {
					melody = Score2.parseMelody(line);
				} catch (NullPointerException e) {
					System.out.println("phrase cant be read: " + file);
					return;
				} catch (StringIndexOutOfBoundsException e) {
					System.out.println("problem with readig phrase: " + file);
					return;
				}
			}
			// A file with only header lines gives no melody and adds nothing.
			if (melody == null) {
				System.out.println("could not read melody file: " + name);
				return;
			}
			melody.setTitle(title);
			addMelody(melody);
			if (melody.size2() > 10000) {
				System.out.println();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The file is named after the start beat times 1000, truncated. A melody starting at beat 12.5
	 * goes to 12500.txt. An empty melody uses the whole beats since session start plus one: 30,500
	 * ms elapsed gives 1 + 3,660,000/60,000 = 61, so the file is 61000.txt.
	 */
	public void saveMelody(Melody melody) {
		long currentTime = Midi.GetTime() - getStartTime();
		float beat = 1 + (currentTime * 120) / (1000L * 60); // elapsed beats at 120 bpm, counted from 1
		if (!melody.isEmpty2()) {
			beat = melody.getNote(0).getStart();
		}
		int file = (int) (beat * 1000);
		PrintWriter p = FileDialogs.openWriter(new File(getDirectory(), ""+file+".txt"), false);
		p.append(formatMelody(melody, file) + "\r\n");
		p.close();		
	}

	public String formatMelody(Melody melody, int file) {
		String out = "";
		StringBuffer s = new StringBuffer();
		s.append("title=" + melody.getTitle() + "\r\n");
		// The same three header lines that loadMelodyFile skips, followed by the melody text it
		// parses.
		s.append("startDate=" + name + "\r\n");
		s.append("midiShareStartTime=" + startTime + "\r\n");
		String data = melody.toText();
		s.append(data );
		out = s.toString();
		return out;
	}

	/**
	 * Fails if the directory already exists or cannot be made. info.txt gets the start keys plus
	 * the description from the MirorPridavo instance's continuator. The memory is saved from the
	 * argument.
	 */
	public boolean create(AbstractContinuator continuator) {
		// mkdir returns false if the directory already exists or its parent is missing, so no
		// session is written into an existing directory.
		boolean made = this.getDirectory().mkdir();
		if (!made) {
			System.out.println("could not create session directory: "+name+" in "+user.getFolder());
			return false;
		}
		try {
			List<String> attributes = new ArrayList<String>();
			attributes.add("startDate=" + name);
			attributes.add("midiShareStartTime=" + startTime);
			MirorPridavo.instance.getContinuator().describe(attributes);
			PrintWriter p	= new PrintWriter(getInfoFile());
			for (String d : attributes) {
				p.append(d+"\r\n");
			}
			// Options come from the same list written to info.txt, so the getters and applyOptions
			// work right after create without a reload.
			setOptions(toStringArray(attributes));
			p.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		// Reached only after info.txt was written; a FileNotFoundException returns false before
		// this point and leaves the new directory without memory.
		File initialMemoryFile = new File(getDirectory(), "initialMemory.txt");
		continuator.saveMemory(initialMemoryFile );
		return true;		
	}

	private void setOptions(String[] props) {
		this.options = props;
	}

	public String[] getOptions() {
		return options;
	}

	/**
	 * Maps known keys onto settings panel setters; unknown keys and polyMono change nothing. Each
	 * entry is split on '='. "key=" splits to one element and throws
	 * ArrayIndexOutOfBoundsException. "a=b=c" yields value "b".
	 */
	public void applyOptions(SettingsPanel settingsPanel) {
		for (String p : options) {
			String[] split = p.split("=");
			String key = split[0];
			String value = split[1];
			if (key.equalsIgnoreCase("polyMono")) continue;
			if (key.equalsIgnoreCase("thru")) {
				settingsPanel.setMidiThru(Boolean.parseBoolean(value));
			}
			if (key.equalsIgnoreCase("phraseThreshold")) {
				settingsPanel.setThreshold(Integer.parseInt(value));
			}
			if (key.equalsIgnoreCase("learnInput")) {
				settingsPanel.setLearnInput(Boolean.parseBoolean(value));
			}
			if (key.equalsIgnoreCase("maxOrder")) {
				settingsPanel.setLimit(Integer.parseInt(value));
			}
			if (key.equalsIgnoreCase("nbLoops")) {
				settingsPanel.setOrder(Integer.parseInt(value));
			}
			if (key.equalsIgnoreCase("transpose")) {
				settingsPanel.setTranspose(Boolean.parseBoolean(value));
			}
			if (key.equalsIgnoreCase("outputType")) {
				settingsPanel.setResponseType(value);
			}
			if (key.equalsIgnoreCase("rhythmType")) {
				settingsPanel.setViewpoint(value);
			}
			if (key.equalsIgnoreCase("velocityType")) {
				settingsPanel.setAmplitudeMode(value);
			}
			if (key.equalsIgnoreCase("maxLegatoRatio")) {
				settingsPanel.setLegato(Float.parseFloat(value));
			}
			if (key.equalsIgnoreCase("keepNLastMelodies")) {
				settingsPanel.setLastMelodies(Integer.parseInt(value));
			}
			if (key.equalsIgnoreCase("avoidCycles")) {
				settingsPanel.setEnforcement(AvoidanceLevel.parse(value));
			}
		}
	}

	public void applyUserMelodies(SettingsPanel settingsPanel) {
		settingsPanel.setMelodies(getUserMelodies());
	}

	public void sendMelodies(SettingsPanel settingsPanel, List<Melody> melodies) {
		settingsPanel.setMelodies(melodies);
	}

	

	/**
	 * Loads if needed and keeps titles equal to "User" ignoring case. isUserMelody uses a
	 * case-sensitive prefix instead, so a melody titled "User2" counts there but not here.
	 */
	public List<Melody> getUserMelodies() {
		ArrayList<Melody> out = new ArrayList<Melody>();
		for (Melody m : getMelodies()) {
			if (m.getTitle().equalsIgnoreCase("User")) {
				out.add(m);
			} 
		}
		return out;
	}

	/**
	 * Before loading, every directory entry not starting with initialMemory or info is counted,
	 * including subdirectories and files that would fail to parse. After loading, the list size is
	 * returned.
	 */
	public int countMelodies() {
		if (loaded) {
			return melodies.size();
		}
		File dir = getDirectory();
		if (dir == null) {
			return 0;
		}
		int c = 0;
		for (String s : dir.list()) {
			if (s.startsWith("initialMemory")) continue;
			if (s.startsWith("info")) continue;
			c++;
		}
		return c;
	}

	/**
	 * Same rule as countMelodies, returning false at the first entry it would count.
	 */
	public boolean isEmpty() {
		if (loaded) {
			return melodies.size() == 0;
		}
		File dir = getDirectory();
		if (dir == null) {
			return true;
		}
		
		for (String s : dir.list()) {
			if (s.startsWith("initialMemory")) continue;
			if (s.startsWith("info")) continue;
			return false;
		}
		return true;
	}

	public Date getStartDate() {
		return TimestampUtil.parseTimestamp(name);
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Takes the first melody in list order, which loadMelodies sorts by first note; returns 0 for
	 * an empty list.
	 */
	public float getFirstOnset() {
		if (melodies.isEmpty()) {
			return 0;
		} else {
			return melodies.get(0).getAt(0).getStart();
		}
	}

	private boolean isUserMelody(Melody m) {
		return m.getTitle().startsWith("User");
	}

	/**
	 * The first option whose key starts with maxLegatoRatio wins; without one, 0.3 is returned.
	 * getPhraseThreshold follows the same rule with a default of 600.
	 */
	public float getMaxLegatoRatio() {
		for (String s : options) {
			String[] split = s.split("=");
			if (split[0].startsWith("maxLegatoRatio")) {
				return new Float(split[1]);
			}
		}
		return 0.3f;
	}

	public int getPhraseThreshold() {
		for (String s : options) {
			String[] split = s.split("=");
			if (split[0].startsWith("phraseThreshold")) {
				return new Integer(split[1]);
			}
		}
		return 600;
	}

	/**
	 * A user melody (title starting with "User") opens a new pair after emitting any open one. For
	 * an answer: if getDelay(120) is below the phrase threshold and a pair is open, that pair is
	 * emitted and the answer is not stored. Otherwise it fills the empty answer slot and emits the
	 * pair, or, when no pair is open, starts a pair holding only the answer. Example: user A,
	 * answer B (delay at or above threshold), user C, answer D (delay below) gives [A,B] then
	 * [C,null].
	 */
	public List<Melody[]> pairDialogs() {
		ArrayList<Melody[]> out = new ArrayList<Melody[]>();
		Melody[] pair = null;
		System.out.println("melodies: ");
		for (Melody m : melodies) {
			System.out.println(m);
		}
		System.out.println("DIALOGS:");
		for (Melody m : melodies) {
			if (isUserMelody(m)) {
				if (pair != null) {
					out.add(pair);
				}
				pair = new Melody[2];
				pair[0] = m;
			} else {
				if (m.getDelay(120) < this.getPhraseThreshold() && pair != null) {
					out.add(pair);
					pair = null;
				} else 
				if (pair != null && pair[1] == null) {
					pair[1] = m;
					out.add(pair);
					pair = null;
				} else
				if (pair == null) {
					pair = new Melody[2];
					pair[1] = m;
				}
			}
		}

		return out;
	}

	/**
	 * Asks for a target named after the session and asks before overwriting; No and Cancel abort.
	 * The writer is closed even if writeCsv throws.
	 */
	public void exportCsv() {
		File file = FileDialogs.showOpenFileDialogWithName("exportSession", null, FileDialogs.csvFilter() , "Export session to CSV", "Export file", this.getCsvFileName());
		if (file == null){ 
			return;
		}

		if (file.exists()) {
			int choice = JOptionPane.showConfirmDialog(null, "The file exists, overwrite?", "Existing file",JOptionPane.YES_NO_CANCEL_OPTION);
			switch (choice) {
			case JOptionPane.YES_OPTION:
				break;
			case JOptionPane.NO_OPTION:
				return;
			case JOptionPane.CANCEL_OPTION:
				return;
			}
		}

		try {
			PrintWriter out = new PrintWriter(file);
			try {
				out.append(getCsvFileName() + "\r\n");
				this.writeCsv(out);
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the options as key,value rows, two header rows, then one row per pair that has a user
	 * melody. Beats convert to milliseconds since session start at 120 beats per minute: beat 10
	 * with startTime 2000 gives 10*60000/120 - 2000 = 3000.
	 */
	public void writeCsv(PrintWriter out) {
		for (String prop : getOptions()) {
			String[] kv = prop.split("=");
			out.append(kv[0] + "," + kv[1] + "\r\n");
		}
		out.append("USER,,,,,,,,,,,CTOR\r\n");
		out.append("dialog,start,stop,duration,nbItems,nbNotes,nbSingleNotes,nbClusters,ratioCluster,answer,ctorWait,start,stop,stopCorrected,duration,nbItems,nbNotes,nbSingleNotes,nbClusters,ratioCluster,userWaits,ctorInterrupted\r\n");
		float start, stop, duration;
		int nbNotes, nbClusters;
		int i = 0;
		List<Melody[]> pairDialogs = pairDialogs();
		for (Melody[] pair : pairDialogs) {
			i++;
			// Pairs holding only an answer are skipped but still counted, so dialog numbers match
			// the pairs' positions in the list.
			if (pair[0] == null) continue;
			out.append(""+(i)+",");
			Score2 user = null;
			if (pair[0] != null) {
				// Both sides are grouped into chords with the session's legato ratio before items,
				// notes and clusters are counted.
				user = pair[0].toChords(getMaxLegatoRatio());
			}
			Score2 lstm = null;
			if (pair[1] != null) {
				lstm = pair[1].toChords(getMaxLegatoRatio());
			}
			
			//user:
			if (user == null) {
				out.append(",,,,,,,,,,");
			} else {
				start = user.getStart() * (60 * 1000f) / 120 - startTime;
				stop = user.getEnd() * (60 * 1000f) / 120 - startTime;
				duration = stop - start;
				out.append(""+start+","+stop+","+duration+",");
				
				nbNotes = user.countNotes();
				nbClusters = user.countPhrases();
				out.append(""+user.size2()+","+user.totalLength()+","+nbNotes+","+nbClusters+","+((float) nbClusters / user.size2())+",");

				// Without an answer, the answer and ctorWait columns are 0. Otherwise ctorWait is
				// the gap in ms from the user stop to the answer start.
				if (pair[1] == null) {
					out.append("0,");
					out.append(0+",");
				} else {
					out.append("1,");
					float ctorWaits = lstm.getStart() * (60 * 1000f) / 120 - startTime - stop;
					out.append("" + ctorWaits +",");
				}
			}
			
			//lstm:
			if (lstm == null) {
				out.append(",,,,,,,");
			} else {
				start = lstm.getStart() * (60 * 1000f) / 120 - startTime;
				stop = lstm.getEnd() * (60 * 1000f) / 120 - startTime;
				duration = stop - start;
				// stop is written twice, filling both the stop and stopCorrected columns.
				out.append(""+start+","+stop+","+stop+","+duration+",");
				
				nbNotes = lstm.countNotes();
				nbClusters = lstm.countPhrases();
				out.append(""+lstm.size2()+","+lstm.totalLength()+","+nbNotes+","+nbClusters+","+((float) nbClusters / lstm.size2())+",");

				float userWaits = 0;
				// i already counts this pair, so get(i) is the next pair. userWaits is the gap
				// from this answer's stop to the next user melody's start, or 0 when there is
				// none.
				if (i < pairDialogs.size()) {
					Melody[] nextPair = pairDialogs.get(i);
					if (nextPair[0] != null) {
						userWaits = nextPair[0].getStart() * (60 * 1000f) / 120 - startTime - stop;
					}
				}
				out.append("" + userWaits +",");
				// 1 when the session has a user and the answer holds fewer items (size2) than the
				// user phrase.
				out.append( ((this.user != null) && (lstm.size2() < user.size2())) ? "1" : "0");
			}
			out.append("\r\n");
		}
	}

	/**
	 * Returns the next melody in the list only if it is not a user melody. The match uses
	 * List.indexOf, so Melody.equals decides it. The list is read without loading.
	 */
	public Melody getAnswerAfter(Melody melody) {
		int indexOf = melodies.indexOf(melody);
		if (indexOf < 0){
			System.out.println("could not find: " + melody);
			return null;
		}
		if (melodies.size() > indexOf + 1) {
			Melody melody2 = melodies.get(indexOf + 1);
			boolean type = this.isUserMelody(melody2);
			if (!type) {
				return melody2;
			}
		}
		return null;
	}

	private FileFilter getMidiFileFilter() {
		return new FileFilter() {
			
			@Override
			public String getDescription() {
				return "mid";
			}
			
			@Override
			public boolean accept(File f) {
				return f.getName().toLowerCase().endsWith(".mid");
			}
		};
	}

	/**
	 * Merges every melody into one MidiShare sequence and saves it. Each melody is placed by its
	 * offset in ms from the first melody's start at 120 beats per minute: 4 beats later gives
	 * 4*60*1000/120 = 2000 ms. User melodies go on channel 0 and answers on channel 1.
	 */
	public void exportMidi(BasePlayer myPlayer) {
		if (melodies.isEmpty()) {
			return;
		}
		File file = FileDialogs.showOpenFileDialogWithName("exportMidiFile", null, getMidiFileFilter() , "Export session to CSV", "Export file", this.getMidiFileName());
		if (file == null){ 
			return;
		}

		if (file.exists()) {
			int choice = JOptionPane.showConfirmDialog(null, "The file exists, overwrite?", "Existing file",JOptionPane.YES_NO_CANCEL_OPTION);
			switch (choice) {
			case JOptionPane.YES_OPTION:
				break;
			case JOptionPane.NO_OPTION:
				return;
			case JOptionPane.CANCEL_OPTION:
				return;
			}
		}

		float firstBeat = melodies.get(0).getStart();
		long seq = Midi.NewSeq();
		try {
			for (Melody melody : melodies) {
				float startBeat = melody.getStart();
				int timeOffset = (int) ((startBeat - firstBeat) * 60 * 1000/ 120);
				Melody copy = melody.copy();
				copy.setVelocity2(1);
				// Works on a copy moved to start at beat 1, so the time offset alone sets its
				// position in the merged sequence.
				copy.moveStartTo(1);
				copy.refreshRange();
				Player user = new Player(myPlayer, copy);
				if (isUserMelody(melody)) {
					user.setChannel(0);
				} else {
					user.setChannel(1);
				}
				long buildSequence = user.buildSequence(timeOffset);
				addEvents(seq, buildSequence);
			}
			int nbEvents = countEvents(seq);
			System.out.println(nbEvents);
			System.out.println("save seq in file");
			MidiFileStream mfs = new MidiFileStream();
			MidiFileInfos mfi = new MidiFileInfos();
			mfi.clicks = 500;
			mfi.format = 1;
			mfi.timedef = 0;
			try {
				mfs.Save( file, seq, mfi );
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The sequence is cleared whether or not the save succeeds.
			Midi.ClearSeq(seq);
		}
	}

	/**
	 * Walks the built sequence from its first event until the reference is not positive. Each next
	 * link is read before AddSeq hands the event to seq, so the walk never follows a link changed
	 * by the add.
	 */
	private void addEvents(long seq, long buildSequence) {
		long first = Midi.GetFirstEv(buildSequence);
		long e = first;
		while (e > 0) {
			long next = Midi.GetLink(e);
			Midi.AddSeq(seq, e);
			e = next;
		}
	}

	/**
	 * Same walk without moving events; exportMidi only prints the result.
	 */
	private int countEvents(long seq) {
		int count = 0;
		long first = Midi.GetFirstEv(seq);
		long e = first;
		while (e > 0) {
			long next = Midi.GetLink(e);
			e = next;
			count++;
		}
		return count;
	}

	/**
	 * Loads the melodies, then passes each one's buildGmn result to applyMidi2Gmn with progress
	 * output. An exception from any melody ends the run, so the count is returned only when all of
	 * them pass.
	 */
	public int testScores() {
		loadMelodies();
		int i = 1;
		for (Melody melody : melodies) {
			System.out.println("TRYING to open GUIDO score for "+(i++)+"th melody: "+melody);
			GmnConverter.applyMidi2Gmn(GmnConverter.buildGmn(melody));
			System.out.println("OK");
		}
		System.out.println("test was ok");
		return melodies.size();
	}


}
