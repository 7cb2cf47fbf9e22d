/*
 * Guesses a chord or key from integer note keys. accumulate counts each key's pitch class into
 * chromaWeights and tracks the lowest key; a scorer then rotates one or more 12-entry weight
 * tables across all twelve candidate roots through correlate and keeps the highest score.
 * matchTemplates turns the winner into a scale, rootOfWeighted adds a penalty based on the lowest
 * note, and bestTemplateRoot and describeRoot also call setQualities to fill the public quality
 * bytes that qualityString turns into text. The counts, lowest key, root index and qualities are
 * instance state rewritten by each scoring call, so they describe only the most recent one.
 */
package seldevik;

import java.util.List;

public class  ChordRecognizer 
{
	/**
	 * Entry k is read as the weight for the pitch class k semitones above a candidate root;
	 * correlate rotates the table, so only offsets from the root matter.
	 */
	private static byte[] majorTemplate = new byte[] {
		1,  //  C
		0,  	//  C#
		1,  //  D
		0,  //  Eb
		1,  //  E
		1,  //  F
		0,  //  F#
		1,  //  G
		0,  	//  Ab
		1,  //  A
		0,  //  Bb
		1}; //  B
	private static byte[] minorTemplate = new byte[] {
		1,  //  C
		0,  	//  C#
		1,  //  D
		1,  //  Eb
		0,  //  E
		1,  //  F
		0,  //  F#
		1,  //  G
		1,  	//  Ab
		0,  //  A
		0,  //  Bb
		1}; //  B
	//  Seventh chord templates; the root carries the highest weight
	private static byte[] majorSevenTemplate = new byte[] {
		10, //  C
		0,  	//  C#
		1,  //  D
		0,  //  Eb
		5,  //  E
		1,  //  F
		0,  //  F#
		5,  //  G
		0,  	//  Ab
		1,  //  A
		0,  //  Bb
		1}; //  B
	private static byte[] majSevenMinorTemplate = new byte[] {
		10, //  C
		0,  	//  C#
		1,  //  D
		5,  //  Eb
		0,  //  E
		1,  //  F
		0,  //  F#
		5,  //  G
		1,  	//  Ab
		0,  //  A
		0,  //  Bb
		1}; //  B

	//  Chord weights per semitone above the root, normalized by their sums when compared
	private static byte[] majMaj7Weights = new byte[] {
		4, 0, 0, -2, 2, 0, 0, 2, 0, 0, -2, 2};
	
	private static byte[] majMin7Weights = new byte[] {
		4, 0, 0, -2, 2, 0, 0, 2, 0, 0,  2,-2};
	
	private static byte[] min7Weights = new byte[] {
		4, 0, 0,  2,-2, 0, 0, 2, 0, 0,  2,-2};
	
	private static byte[] minMaj7Weights = new byte[] {
		4, 0, 0,  2,-2, 0, 0, 2, 0, 0, -2, 2};
	
	private static byte[] min5bWeights = new byte[] {
		4, 0, 0,  2,-2, 0, 2,-2, 0, 1,  1, 0};
	
	/**
	 * Sums of the matching weight tables, computed once in the constructor and used as divisors in
	 * bestTemplateRoot; with the tables as written each sum is 6.
	 */
	private int majMaj7Sum;
	private int majMin7Sum;
	private int min7Sum;
	private int minMaj7Sum;
	private int min5bSum;
	
	
	/**
	 * Per-offset weights used by rootOf and rootOfRange through rootOfWeighted.
	 */
	private static byte[] rootProfile = new byte[] {
		10, //  C
		0,  	//  C#
		1,  //  D
		3,  //  Eb
		3,  //  E
		1,  //  F
		0,  //  F#
		5,  //  G
		0,  //  Ab
		1,  //  A
		0,  //  Bb
		2,  //  B
	}; 
	/**
	 * Sharp spellings indexed by pitch class 0..11; every scorer's root index points into this
	 * array, and matchTemplates parses the chosen name back into a Pitch.
	 */
	public static String[] noteNames = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"}; 
	/**
	 * Note count per pitch class from the last accumulate call, shared by the scorers,
	 * setQualities and isPresent.
	 */
	private float[] chromaWeights;
	/**
	 * Starts at Integer.MAX_VALUE; accumulate resets it to that value, then only ever lowers it.
	 */
	private int lowestNote;
	/**
	 * Key sum of the last accumulate call divided by its rightIndex argument.
	 */
	private float meanNote;
	/**
	 * Interval codes set by setQualities, where 0 means the interval was not found; they are read
	 * back by qualityString, hasMajorThird and hasSeventh.
	 */
	public byte thirdQuality;
	public byte fifthQuality;
	public byte seventhQuality;
	public byte ninthQuality;
	public byte eleventhQuality;
	public byte thirteenthQuality;
	/**
	 * Root chosen by the last describeRoot or bestTemplateRoot call and read by rootName; stays 0
	 * (C) until one of them runs.
	 */
	private int rootIndex;
	/**
	 * Records which of the five weight tables won the last bestTemplateRoot call; null before the
	 * first call.
	 */
	private String weightsName;

	/**
	 * Precomputes the five weight-table sums once; the counts, lowest key and mean are reset again
	 * by accumulate before each scoring pass.
	 */
	public ChordRecognizer() 
	{
		chromaWeights = new float[12];
		for (int i = 0; i < 12; i++)
		{
			chromaWeights[i] = 0;
		}
		thirdQuality = 0;
		fifthQuality = 0;
		seventhQuality = 0;
		ninthQuality = 0;
		eleventhQuality = 0;
		thirteenthQuality = 0;
		lowestNote = Integer.MAX_VALUE;
		meanNote = 0.0f;
		majMaj7Sum = 0;
		for (byte b : majMaj7Weights) 
		{
			majMaj7Sum = majMaj7Sum + b;
		}
		majMin7Sum = 0;
		for (byte b : majMin7Weights)
		{
			majMin7Sum = majMin7Sum + b;
		}
		min7Sum = 0;
		for (byte b : min7Weights) 
		{
			min7Sum = min7Sum + b;
		}
		minMaj7Sum = 0;
		for (byte b : minMaj7Weights) 
		{
			minMaj7Sum = minMaj7Sum + b;
		}
		min5bSum = 0;
		for (byte b : min5bWeights) 
		{
			min5bSum = min5bSum + b;
		}
	}
	
	/**
	 * True only when setQualities found the pitch class four semitones above the root; false
	 * before any quality-setting call.
	 */
	public boolean hasMajorThird()
	{
		return thirdQuality == 2;
	}
	
	/**
	 * True when ten semitones above the root sounds and neither nine nor eleven does, since those
	 * override code 2 in setQualities.
	 */
	public boolean hasSeventh()
	{
		return seventhQuality == 2;
	}

	/**
	 * Collects each note's raw key in order; reduction to pitch classes happens later in
	 * accumulate.
	 */
	private static int[] pitchClassesOf(Melody m)
	{
		int[] notes = new int[m.noteCount()];
		for (int i = 0; i < m.noteCount(); i++) 
		{
			notes[i] = m.getNote(i).getKey();
		}
		return notes;
	}
	
	public static int[] pitchClassesOfList(List<Note> noteList)
	{
		int[] notes = new int[noteList.size()];
		for (int i = 0; i < noteList.size(); i++) 
		{
			notes[i] = noteList.get(i).getKey();
		}
		return notes;
	}

	public Scale recognize(Melody m)
	{
		return recognizeChord(pitchClassesOf(m));
	}

	public Scale recognizeChord(int[] theNotes) 
	{
		return matchTemplates(theNotes, majorTemplate, minorTemplate);
	}

	/**
	 * Only a strictly higher score replaces the best, so ties keep the earlier root and, at one
	 * root, template1 over template2; with no notes every score is 0 and root 0 (C) wins. A
	 * template1 win returns majorScale() of the root, which builds a MinorChordType, and a
	 * template2 win returns harmonicMinorScale(), which builds a MajorChordType.
	 */
	public Scale matchTemplates(int[] aNoteList, byte[] template1, byte[] template2)
	{
		accumulate(aNoteList,aNoteList.length-1);
		float bestScore = 0, newScore;
		int bestRoot = 0;
		float mean = 0;
		boolean major = true;
		for(int i = 0; i < 12; i++) //  try every possible root, trying Major/Minor of each
		{
			newScore = correlate(chromaWeights,i,template1);
			if (newScore > bestScore) {bestScore = newScore; bestRoot = i; major = true;}
			newScore = correlate(chromaWeights,i,template2);
			if (newScore > bestScore) {bestScore = newScore; bestRoot = i; major = false;}
		}
		// Round-trips the root through its sharp name, so pitch class 1 becomes C sharp rather
		// than D flat.
		Pitch parsePitch = Pitch.parsePitch(noteNames[bestRoot]);
		if (major) return parsePitch.majorScale();
		else return parsePitch.harmonicMinorScale();
	}

	/**
	 * Joins the root name, a space and qualityString, which starts with its own space, so keys 60,
	 * 64, 67, 70 read as C followed by two spaces and 7.
	 */
	public String describe(Melody m)
	{
		return noteNames[bestTemplateRoot(pitchClassesOf(m))]+" "+qualityString();
	}
	
	/**
	 * Divides each correlation by its table's sum so the five tables compete on one scale; e.g.
	 * keys 60, 64, 67, 70 score 10/6 with majMin7Weights at root 0, ahead of the other candidates,
	 * so 0 is returned and weightsName becomes MajMin7Weights. The order of the five checks
	 * decides ties at one root, and setQualities then fills the qualities for the winner.
	 */
	public int bestTemplateRoot(int[] aNoteList)
	{
		accumulate(aNoteList,aNoteList.length-1);
		float bestScore = 0, newScore;
		int bestRoot = 0;
		float mean = 0;
		for(int i = 0; i < 12; i++) //  try every possible root against each weight set
		{
			newScore = correlate(chromaWeights,i,majMin7Weights)/majMin7Sum;
			if (newScore > bestScore) {bestScore = newScore; bestRoot = i; weightsName = "MajMin7Weights";}
			newScore = correlate(chromaWeights,i,majMaj7Weights)/majMaj7Sum;
			if (newScore > bestScore) {bestScore = newScore; bestRoot = i; weightsName = "MajMaj7Weights";}
			newScore = correlate(chromaWeights,i,min7Weights)/min7Sum;
			if (newScore > bestScore) {bestScore = newScore; bestRoot = i; weightsName = "Min7Weights";}
			newScore = correlate(chromaWeights,i,minMaj7Weights)/minMaj7Sum;
			if (newScore > bestScore) {bestScore = newScore; bestRoot = i; weightsName = "MinMaj7Weights";}
			newScore = correlate(chromaWeights,i,min5bWeights)/min5bSum;
			if (newScore > bestScore) {bestScore = newScore; bestRoot = i; weightsName = "Min5bWeights";}
		}
		setQualities(chromaWeights, bestRoot);
		return bestRoot;
	}
	
	
	/**
	 * Uses every note; an empty array gives rightIndex -1, so no notes are counted.
	 */
	public int rootOf(int[] aNoteList)
	{
		return rootOfRange(aNoteList,aNoteList.length-1);
	}
	
	public String rootName()
	{
		return noteNames[rootIndex];
	}
	
	/**
	 * Only notes 0..rightIndex are counted, so the array must hold at least rightIndex+1 keys.
	 */
	public int rootOfRange(int[] aNoteList, int rightIndex)
	{
		return rootOfWeighted(aNoteList,rightIndex,rootProfile);
	}

	/**
	 * Score for root i is correlate over profile, minus 5 when the lowest key's pitch class sits
	 * 1, 11, 5, 6 or 8 semitones above i, or 3 above i while the pitch class 4 above i also
	 * sounds. E.g. keys 60, 64, 67, 70 with rootProfile score 18 at root 0 with no penalty, 15-5
	 * at root 7 and 13-5 at root 4, so 0 is returned. Ties keep the lower root, and rootIndex and
	 * the qualities are left untouched.
	 */
	public int rootOfWeighted(int[] aNoteList, int rightIndex, byte[] profile)
	{
		accumulate(aNoteList,rightIndex);
		float bestScore = 0, newScore;
		int bestRoot = 0;
		float mean = 0;
		for(int i = 0; i < 12; i++) //  try every possible root
		{
			newScore = correlate(chromaWeights,i,profile);
			if (i == lowestNote%12) 
			{
				Math.min(5, (int) meanNote - lowestNote);
			}
			//  penalize roots that sit badly over the lowest note
			if (lowestNote%12 == (i+1)%12
					|| lowestNote%12 == (i+11)%12
					|| lowestNote%12 == (i+5)%12
					|| lowestNote%12 == (i+6)%12
					|| lowestNote%12 == (i+8)%12
					|| (lowestNote%12 == (i+3)%12 && isPresent(chromaWeights,(i+4)%12))) 
			{
				newScore = newScore-5;
			}
			if (newScore > bestScore) {bestScore = newScore; bestRoot = i;}
		}
		return bestRoot;
	}


	private boolean isPresent(float[] chromaWeights, int i) 
	{
		return (chromaWeights[i] > 0);
	}

	public String describeChord(Melody m)
	{
		return describeRoot(pitchClassesOf(m));
	}
	
	/**
	 * Stores the rootOf result in rootIndex, then fills qualities from the counts rootOf just left
	 * in chromaWeights, so the two calls must stay in this order; keys 60, 64, 67, 70 give C 7.
	 */
	public String describeRoot(int[] notes)
	{
		rootIndex = rootOf(notes);
		setQualities(chromaWeights, rootIndex);
		return noteNames[rootIndex]
			+qualityString();
	}

	/**
	 * Clears the twelve counts and the lowest key first so nothing carries over between calls.
	 * Keys index chromaWeights by key % 12, so a negative key throws
	 * ArrayIndexOutOfBoundsException; an empty range leaves lowestNote at Integer.MAX_VALUE.
	 */
	private void accumulate(int[] notes, int rightIndex) 
	{
		meanNote = 0;
		lowestNote = Integer.MAX_VALUE;
		for (int i = 0; i < 12; i++)
		{
			chromaWeights[i] = 0;
		}
		int key;
		for (int i = 0; i <= rightIndex; i++) 
		{
			key = notes[i];
			chromaWeights[(key % 12)]++;
			if (key <= lowestNote)
			{
				lowestNote = key;
			}
			meanNote = meanNote+key;
		}
		// Float division by rightIndex: keys 60, 64, 67 with rightIndex 2 give 95.5, and
		// rightIndex 0 gives infinity or NaN rather than an exception.
		meanNote = meanNote/rightIndex;
	}
	
	/**
	 * Codes each interval by which pitch classes above rootValue have a nonzero count: third 2 for
	 * +4 else 1 for +3; fifth 2 for +7, else 3 for +8 or 1 for +6; seventh 1 for +9, else 3 for
	 * +11 or 2 for +10; ninth 1 for +1, else 3 for +3 when the third is not minor, or 2 for +2;
	 * eleventh 1 for +5 else 2 for +6; thirteenth 1 for +8 else 2 for +9. Offsets past 12 wrap by
	 * % 12, so one pitch class can feed several intervals, e.g. +6 gives both dim5 and aug11.
	 */
	private void setQualities(float[] quote, int rootValue) 
	{
		rootIndex = rootValue;
		thirdQuality = 0;
		if (quote[(rootValue+4)%12] > 0) 
		{
			thirdQuality = 2;
		}
		else if (quote[(rootValue+3)%12] > 0)
		{
			thirdQuality = 1;
		}
		fifthQuality = 0;
		if (quote[(rootValue+7)%12] > 0)
		{
			fifthQuality = 2;
		}
		else 
		{
			if (quote[(rootValue+6)%12] > 0)
			{
				fifthQuality = 1;
			}
			if (quote[(rootValue+8)%12] > 0) 
			{
				fifthQuality = 3;
			}
		}
		seventhQuality = 0;
		if (quote[(rootValue+9)%12] > 0)
		{
			seventhQuality = 1;
		}
		else 
		{
			if (quote[(rootValue+10)%12] > 0)
			{
				seventhQuality = 2;
			}
			if (quote[(rootValue+11)%12] > 0) 
			{
				seventhQuality = 3;
			}
		}
		ninthQuality = 0;
		if (quote[(rootValue+13)%12] > 0)
		{
			ninthQuality = 1;
		}
		else 
		{
			if (quote[(rootValue+14)%12] > 0)
			{
				ninthQuality = 2;
			}
			if (thirdQuality != 1 && quote[(rootValue+15)%12] > 0) 
			{
				ninthQuality = 3;
			}
		}
		eleventhQuality = 0;
		if (quote[(rootValue+17)%12] > 0)
		{
			eleventhQuality = 1;
		}
		else 
		{
			if (quote[(rootValue+18)%12] > 0)
			{
				eleventhQuality = 2;
			}
		}
		thirteenthQuality = 0;
		if (quote[(rootValue+20)%12] > 0)
		{
			thirteenthQuality = 1;
		}
		else 
		{
			if (quote[(rootValue+21)%12] > 0)
			{
				thirteenthQuality = 2;
			}
		}
	}

	/**
	 * Multiplies the count of each pitch class i by the weight for i's distance above index, read
	 * as weights[(i+12-index)%12]; e.g. with index 7, pitch class 11 uses weights[4].
	 */
	private float correlate(float[] quote, int index, byte[] weights) 
	{
		float result = 0;
		for(int i = 0; i < 12; i++) 
		{
			result += weights[(i+12-index)%12]*quote[i];
		}
		return result;
	}
	
	/**
	 * Every token carries a leading space; no3 and no5 mark missing intervals, while no7, no9 and
	 * no11 appear only when a higher extension is present. dim7 needs seventh code 1 together with
	 * fifth code 1, so a +9 over a perfect fifth adds no seventh token.
	 */
	private String qualityString() 
	{
		String string = "";
		if (thirdQuality == 0) string += " no3";
		if (thirdQuality == 1) string += " min";
		if (fifthQuality == 0) string += " no5";
		if (fifthQuality == 1) string += " dim5";
		if (fifthQuality == 3) string += " aug5";
		if (seventhQuality == 1 && fifthQuality == 1) string += " dim7";
		if (seventhQuality == 2) string += " 7";
		if (seventhQuality == 3) string += " maj7";
		if (ninthQuality > 0 || eleventhQuality > 0 || thirteenthQuality > 0) 
		{
			if (seventhQuality == 0) string += " no7";
		}

		if (ninthQuality == 1) string += " dim9";
		if (ninthQuality == 2) string += " 9";
		if (ninthQuality == 3) string += " aug9";
		if (eleventhQuality > 0 || thirteenthQuality > 0) 
		{
			if (ninthQuality == 0) string += " no9";
		}

		if (eleventhQuality == 1) string += " 11";
		if (eleventhQuality == 2) string += " aug11";
		if (thirteenthQuality > 0) 
		{
			if (eleventhQuality == 0) string += " no11";
		}

		if (thirteenthQuality == 1) string += " dim13";
		if (thirteenthQuality == 2) string += " 13";
		if (thirteenthQuality == 3) string += " aug13";
		return string;
	}

}
