/*
 * Holds chords placed on beats and converts them to and from a text form where "|" ends a measure
 * and "/" splits a measure among chords. readFile drops ";" comment lines and header lines named
 * after ScoreAttribute values, joins the rest with "|" and hands it to parse. parse gives each
 * measure beatsPerBar beats, shared evenly by its chords. format and writeFile build the text back
 * from the start beats, and load and save put file dialogs in front of readFile and writeFile.
 */
package seldevik;

import MusES.chords.Chord2;
import MusES.chords.PlacedChord;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

public class ChordSequence extends SequenceBase<PlacedChord> {


	private String author="no author";
	/**
	 * Used by format to find measure and line boundaries; parse sets it to the value it parsed
	 * with.
	 */
	private int beatsPerBar = 4;

	public ChordSequence(){}


	public ChordSequence(List<PlacedChord> chords) {

		super(chords);
	}

	/**
	 * Twelve four-beat measures: chord i starts at beat 1 + 4*(i-1), so the last G 7 covers beats
	 * 45 to 49.
	 */
	public static ChordSequence basicBlues() {
		ChordSequence cs = new ChordSequence();

		cs.setTitleText("Basic Blues");
		cs.addChord("C",1,4); 	cs.addChord("F",5,4);       cs.addChord("C",9,4);        cs.addChord("C 7",13,4);
		cs.addChord("F",17,4); 	cs.addChord("F",21,4);       cs.addChord("C",25,4);        cs.addChord("A 7",29,4);
		cs.addChord("D min 7",33,4);	cs.addChord("G",37,4);cs.addChord("C",41,4);        cs.addChord("G 7",45,4);

		cs.updateRange(4);
		return cs;
	}

	public void addChord	(Chord2 chord,BeatSpan range) {
		insertSorted(chord.at(range));
	}

	public void addChord	(String notation,float startBeat, float lengthBeats)
	{   insertSorted(new Chord2(notation).at(startBeat ,lengthBeats)   );  }



	/**
	 * Returns null both when the dialog is cancelled and when reading throws, so callers cannot
	 * tell the two apart.
	 */
	public static ChordSequence load()
	{
		try {
			File inputFile = FileDialogs.showOpenFileDialog("chordSequences", new File("./data/chordSequences"), FileDialogs.chordSequenceFilter(), "Open Chord Sequence", "Load");
			if (inputFile == null) return null;
			else return readFile(inputFile);
		} catch (Exception e) {
			return null;
		}
	}

	public static ChordSequence readFile(File inputFile)
	{
		// A missing file, an I/O error or an IllegalArgumentException all end in a printed message
		// and a null result; NumberFormatException from a bad tempo or beatsPerBar number is such
		// an exception, as are parse's syntax errors.
		if (!inputFile.exists()) {
			System.err.println("file not found: "+inputFile);return null;
		}
		StringBuffer assembled = new StringBuffer();
		String title = "no title";
		String author="no author";

		int tempo = 120;
		int beatsPerBar=4;
		try {
			for(String line : FileDialogs.readLines(inputFile)){
				if (line.startsWith(";")) continue;
				if (line.startsWith(ScoreAttribute.tempo.toString())) { tempo = Integer.parseInt(line.split("=", 2)[1]); continue; }
				if (line.startsWith(ScoreAttribute.beatsPerBar.toString())) { beatsPerBar = Integer.parseInt(line.split("=", 2)[1]); continue; }
				if (line.startsWith(ScoreAttribute.title.toString()))	 { title = line.split("=", 2)[1]; continue; }
				if (line.startsWith(ScoreAttribute.author.toString()))  { author = line.split("=", 2)[1]; continue; }
				// Every remaining line is trimmed and closed with "|", so a line end also ends a
				// measure; blank lines become empty pieces that parse skips.
				assembled.append(line.trim()).append("|");
			}
			ChordSequence cs = parse(assembled.toString(),beatsPerBar);
			cs.setTempo(tempo);
			cs.setAuthor(author);
			cs.setTitleText(title);
			return cs;

		} catch (IOException e) {
			System.out.println("problem in "+inputFile);
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e)
		{
			System.out.println("problem in "+inputFile);
			e.printStackTrace();
			return null;
		}

	}

	public static ChordSequence parse(String content, int beatsPerBar_ )
	{
		// Each non-blank piece between "|" or newline characters is one measure.
		String[] lines = content.split("[\\|\\n]");
		// chordStart begins at beat 1 and keeps running across measures, so measure n starts at
		// beat 1 + (n-1)*beatsPerBar.
		int measureIndex=0 , chordStart=1, chordEnd =1;String[] subdiv;
		ChordSequence cs = new ChordSequence();
		for (String line : lines)
		{
			if (line.trim().isEmpty()) continue;
			measureIndex ++ ;
			subdiv = line.split("\\/");
		// The chord count must divide the bar evenly: with 4 beats a measure may hold 1, 2 or 4
		// chords, while 3 raises the error.
		if (beatsPerBar_ % subdiv.length !=0) throw new IllegalArgumentException("Syntax error at measure "+measureIndex+": " +line);
			for (String chord:subdiv) {
				chord =chord.trim();
				// With 4 beats, measure 2 "F / G" gives F beats 5 to 7 and G beats 7 to 9, leaving
				// chordStart at 9 for the next measure.
				chordEnd = chordStart + (beatsPerBar_/subdiv.length);
				PlacedChord newChord = new Chord2(chord).at(chordStart, chordEnd-chordStart);
				chordStart = chordEnd;
				cs.insertSorted(newChord);
			}
		}
		cs.updateRange(beatsPerBar_);
		cs.setBeatsPerBar(beatsPerBar_);
		return cs;
	}

	public void setAuthor(String a) { author =a; }
	public void setBeatsPerBar(int a) { beatsPerBar =a; }

	public void save() {
		Frame owner = null;
		try {
			// A throwaway Frame owns the dialog and is disposed in finally whether the save works,
			// is cancelled or fails.
			owner = new Frame();
			FileDialog dialog = new FileDialog (owner,"Save chord sequence",FileDialog.SAVE);

			dialog.setDirectory("./data/chordSequences");
			dialog.setVisible(true);
			
			// A cancelled dialog leaves getFile null, and nothing is written.
			if (dialog.getFile() == null) return;
			writeFile(new File(dialog.getDirectory(), dialog.getFile()));
		} catch (Exception e) {
			System.out.println(   "saveToFile failed"  );
			// The failure is printed and then passed on, unlike load, which swallows errors.
			throw new RuntimeException("saveToFile failed", e);
		} finally {
			if (owner != null) owner.dispose();
		}
	}

	/**
	 * Writes four key=value header lines, then the chords at four measures per line.
	 */
	public void writeFile(File outputFile)
	{
		PrintWriter outWriter = FileDialogs.openWriter(outputFile, false);
		outWriter.append("title="+getTitle()+"\r\n");
		outWriter.append("author="+author+"\r\n");
		outWriter.append("beatsPerBar="+beatsPerBar+"\r\n");
		outWriter.append("tempo="+getTempo()+"\r\n");
		outWriter.append(format(4));
		outWriter.close();
	}


	/**
	 * Title, author, beatsPerBar and tempo go through setters; the events come from the list
	 * passed to the constructor.
	 */
	public ChordSequence copy()
	{
		ChordSequence result = new ChordSequence(events);
		result.setTitleText(title);
		result.setAuthor(author);
		result.setBeatsPerBar(beatsPerBar);
		result.setTempo(tempo);
		return result;
	}


	public PlacedChord getChord(int i) { return getAt(i); }
	public int indexOfChord(  PlacedChord c) {
		return events.indexOf(c);
	}


	public String toString()
	{
		return title +"\r\n"+format(8);
	}

	/**
	 * A chord starting after beat 1 is preceded by a line break at the start of each line, " | "
	 * at the start of each measure, and " / " anywhere else. With beatsPerBar 4 and
	 * measuresPerLine 4, a chord at 17 gives 17 % 16 = 1 and a line break, one at 5 gives 5 % 4 =
	 * 1 and " | ", and one at 7 gives " / ".
	 */
	public String format(int measuresPerLine) {

		StringBuffer assembled = new StringBuffer();
		for (PlacedChord c:events)
		{   float cStart =c.getStart();
		if (cStart >1) {
			if ((cStart % (measuresPerLine * beatsPerBar))  == 1) { assembled.append("\r\n"); }
			else if ((cStart % beatsPerBar)  == 1) {
				assembled.append(" | ");
			}
			else assembled.append(" / ");
		}
		assembled.append(c.toString());

		}
		return assembled.toString();

	}

	/**
	 * duplicate and copy6 both hand back copy() to meet the EventList and Event2 contracts.
	 */
	public EventList duplicate() {
		return copy();
	}

	public Event2 copy6() {
		return copy();
	}
}
