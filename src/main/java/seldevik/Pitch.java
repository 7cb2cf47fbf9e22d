/*
 * Models pitch classes as letters plus accidentals: seven shared naturals and 28 accidentals are
 * created once during class initialization and linked into a graph, so sharp(), flat() and
 * natural() move between fixed objects. Subclasses supply semitones and spelling, while this base
 * builds interval, degree and transposition helpers on them, maps semitone numbers back to
 * pitches, parses letter or solfege names, and chooses the scale types a root builds. Each
 * constructed pitch registers itself in a static list, so the order of static initialization
 * matters.
 */
package seldevik;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class Pitch 
implements Serializable
{
	/**
	 * Filled by the constructor, so it must be declared before the note fields, whose initializers
	 * construct pitches; 7 naturals plus 28 accidentals match its initial capacity of 35.
	 */
	private static List<Pitch> allPitches = new ArrayList<Pitch>(35);
	/**
	 * Filled by linkNaturals in A..G order, which is the order findNatural scans.
	 */
	private static List<NaturalPitch> naturalList = new ArrayList<NaturalPitch>(7);
	/**
	 * Their links, semitones and degrees stay unset until the static block below runs initialize.
	 */
	public static NaturalPitch noteA = new NaturalPitch("A", "la");
	public static NaturalPitch noteB = new NaturalPitch("B", "si");
	public static NaturalPitch noteC = new NaturalPitch("C", "do");
	public static NaturalPitch noteD = new NaturalPitch("D", "re");
	public static NaturalPitch noteE = new NaturalPitch("E", "mi");
	public static NaturalPitch noteF = new NaturalPitch("F", "fa");
	public static NaturalPitch noteG = new NaturalPitch("G", "sol");
		
	static 
	{
		initialize();
	}
	
	public abstract int semitones();
	
	/**
	 * Pairs this pitch with an octave number in a new Note2.
	 */
	public Note2 atOctave(int octave)
	{
		return new Note2(this, octave);
	}
	
	/**
	 * Returns the spelling of pitch that lies degree semitones above this pitch; NaturalPitch does
	 * the work, and each accidental subclass applies its own sharps or flats to the natural's
	 * result.
	 */
	abstract Pitch pitchOfDegreeFrom(Pitch pitch, int degree);

	public abstract NaturalPitch natural();
	
	public abstract Pitch sharp();
	
	public abstract Pitch flat();

	/**
	 * Steps letters by degree and ignores accidentals: G (5) plus 3 gives (5+3-1)%7+1 = 1, C; a
	 * negative sum leaves a nonpositive index that naturalForDegree lifts by 7, so C minus 2 gives
	 * -1, then 6, A.
	 */
	public Pitch shiftDegrees(int aDegreeShift) 
	{
		int index = ((natural().getDegree() + aDegreeShift - 1) % 7) + 1;
		return naturalForDegree(index);
	}

	/**
	 * Raw difference in -11..11 with no wrapping; callers wrap it as needed.
	 */
	public int semitoneDistance(Pitch otherPitch) 
	{
		return (int) (semitones() - otherPitch.semitones());
	}

	/**
	 * Upward semitones from this to otherPitch wrapped into 0..11, paired with the letter count
	 * from degreesTo; E to C gives 8 semitones and degree 6.
	 */
	public Interval2 intervalTo(Pitch otherPitch) 
	{
		int semitones = otherPitch.semitoneDistance(this);
		if (semitones < 0) semitones = 12 + semitones;
		return new Interval2(degreesTo(otherPitch), semitones);
	}

	/**
	 * Counts letters inclusively and wraps past B: E to C is 1-3+1 = -1, then 6. Same-letter pairs
	 * give 1 unless the upward distance exceeds 4 semitones, which gives 8, so C to Cb (11 above)
	 * counts as 8.
	 */
	public int degreesTo(Pitch otherPitch) 
	{
		int degrees = otherPitch.natural().getDegree() - natural().getDegree() + 1;
		if (degrees == 1)
		{
			int semitones = otherPitch.semitoneDistance(this);
			if (semitones < 0) semitones = semitones + 12;
			if (semitones > 4) degrees = degrees + 7;
			return degrees;
		}
		else if (degrees > 0) 
			return degrees;
		else 
			return degrees + 7;
	}

	/**
	 * Shorthands that apply one named Interval2 constant to this pitch through its transpose.
	 */
	public Pitch minorThirdAbove() { return Interval2.minorThird().transpose(this); }	
	public Pitch majorThirdAbove() { return Interval2.majorThird().transpose(this); }	
	public Pitch diminishedFifthAbove() { return Interval2.diminishedFifth().transpose(this); }	
	public Pitch augmentedFifthAbove() { return Interval2.augmentedFifth().transpose(this); }	
	public Pitch perfectFifthAbove() { return Interval2.perfectFifth().transpose(this); }
	public Pitch diminishedSeventhAbove() { return Interval2.diminishedSeventh().transpose(this); }	
	public Pitch minorSeventhAbove() { return Interval2.minorSeventh().transpose(this); }
	public Pitch majorSeventhAbove() { return Interval2.majorSeventh().transpose(this); }
	public Pitch ninthAbove() { return Interval2.ninth().transpose(this); }
	public Pitch augmentedNinthAbove() { return Interval2.augmentedNinth().transpose(this); }
	public Pitch diminishedNinthAbove() { return Interval2.diminishedNinth().transpose(this); }
	public Pitch eleventhAbove() { return Interval2.eleventh().transpose(this); }
	public Pitch augmentedEleventhAbove() { return Interval2.augmentedEleventh().transpose(this); }
	public Pitch thirteenthAbove() { return Interval2.thirteenth().transpose(this); }
	public Pitch diminishedThirteenthAbove() { return Interval2.diminishedThirteenth().transpose(this); }
	
	
	public Pitch applyInterval(Interval2 interval) 
	{
		return interval.transpose(this); 
	}
	
	/**
	 * Goes through pitchForSemitone, so black keys come back with flat spellings: E up 2 gives Gb.
	 */
	public Pitch transposeBySemitones(int semitoneDistance)
	{
		return pitchForSemitone(semitones() + semitoneDistance);
	}
	
	/**
	 * Adds 12 until nonnegative, then reduces mod 12: -13 gives -1, then 11.
	 */
	public static int wrapSemitone(int sc)
	{
		while (sc < 0) sc += 12;
		return sc % 12;
	}

	/**
	 * Fixed spelling: naturals for the white keys and Db, Eb, Gb, Ab, Bb for the rest.
	 */
	public static Pitch pitchForSemitone(int sc)
	{
		sc = wrapSemitone(sc);
		if (sc == 0) return noteC;
		else if (sc == 1) return noteD.flat();
		else if (sc == 2) return noteD;
		else if (sc == 3) return noteE.flat();
		else if (sc == 4) return noteE;
		else if (sc == 5) return noteF;
		else if (sc == 6) return noteG.flat();
		else if (sc == 7) return noteG;
		else if (sc == 8)return noteA.flat();
		else if (sc == 9)return noteA;
		else if (sc == 10) return noteB.flat();
		else if (sc == 11) return noteB;
		return noteC;
	}
	
	/**
	 * Same mapping, but spellWithSharp picks C#, D#, F#, G#, A# over the flats for the five black
	 * keys.
	 */
	public static Pitch pitchForSemitoneSpelled(int sc, boolean spellWithSharp)
	{
		while (sc < 0) sc += 12;
		sc = sc % 12;
		if (sc == 0) return noteC;
		else if (sc == 1) 
			if (spellWithSharp) return noteC.sharp();
			else return noteD.flat();
		else if (sc == 2) return noteD;
		else if (sc == 3)
			if (spellWithSharp) return noteD.sharp();
			else return noteE.flat();
		else if (sc == 4) return noteE;
		else if (sc == 5) return noteF;
		else if (sc == 6) 
			if (spellWithSharp) return noteF.sharp();
			else return noteG.flat();
		else if (sc == 7) return noteG;
		else if (sc == 8)
			if (spellWithSharp) return noteG.sharp();
			else return noteA.flat();
		else if (sc == 9)return noteA;
		else if (sc == 10)
			if (spellWithSharp) return noteA.sharp();
			else return noteB.flat();
		else if (sc == 11) return noteB;
		return noteC;
	}

	
	/**
	 * Returns a MinorChordType on this root, whose intervals include a major third; matchTemplates
	 * returns it for a template1 win.
	 */
	public MinorChordType majorScale()
	{
		return new MinorChordType(this);
	}
	
	public MajorScale melodicMinorScale()
	{
		return new MajorScale(this);
	}
	
	/**
	 * Returns a MajorChordType on this root, whose intervals include a minor third.
	 */
	public MajorChordType harmonicMinorScale()
	{
		return new MajorChordType(this);
	}
	
	
	/**
	 * Never throws: an unknown name, or a null spec failing at trim, yields noteA.
	 */
	public static Pitch parsePitch(String pitchSpec) 
	{
		try {
			return parsePitchOrThrow(pitchSpec);
		} catch (Exception e) {
			return noteA;
		}
	}

	/**
	 * Trims, then checks suffixes longest first behind length guards, so Bbb is B double flat, Bb
	 * and bb are B flat (the lone b then names B), and a lone b or d is a natural name. A trailing
	 * d is treated like a trailing #, and solfege bases work too, e.g. lab is A flat.
	 */
	public static Pitch parsePitchOrThrow(String pitchSpec) throws Exception 
	{
		pitchSpec = pitchSpec.trim();
		int len = pitchSpec.length();
		if (len > 2 && pitchSpec.endsWith("bb"))
			return findNatural(pitchSpec.substring(0, len - 2)).flat().flat();
		else if (len > 2 && pitchSpec.endsWith("##"))
			return findNatural(pitchSpec.substring(0, len - 2)).sharp().sharp();
		else if (len > 1 && pitchSpec.endsWith("b"))
			return findNatural(pitchSpec.substring(0, len - 1)).flat();
		else if (len > 1 && pitchSpec.endsWith("#"))
			return findNatural(pitchSpec.substring(0, len - 1)).sharp();
		else if (len > 1 && pitchSpec.endsWith("d"))
			return findNatural(pitchSpec.substring(0, len - 1)).sharp();
		else
			return findNatural(pitchSpec);
	}

	/**
	 * Matches letter or solfege case-insensitively, so c, C and Do all give noteC; anything else
	 * throws a plain Exception.
	 */
	static NaturalPitch findNatural(String spec) throws Exception 
	{
		List<NaturalPitch> pitches = naturalPitches();
		for (int i = 0; i < pitches.size(); i++)
		{
			NaturalPitch pitch = pitches.get(i);
			if (pitch.solfege().equalsIgnoreCase(spec)
					| pitch.letter().equalsIgnoreCase(spec))
			{
				return pitch;
			}
		}
		throw new Exception("Invalid natural pitch class name");
	}	
	
	/**
	 * Lifts nonpositive degrees by 7; only 1..7 map to C..B, and values above 7 take the default
	 * branch, noteA.
	 */
	public static NaturalPitch naturalForDegree(int degree)
	{
		while (degree <= 0) degree += 7;
		switch (degree) 
		{
			case 1 : return Pitch.noteC;
			case 2 : return Pitch.noteD;
			case 3 : return Pitch.noteE;
			case 4 : return Pitch.noteF;
			case 5 : return Pitch.noteG;
			case 6 : return Pitch.noteA;
			case 7 : return Pitch.noteB;
			default : return Pitch.noteA;
		}
	}

	/**
	 * Every subclass constructor reaches this, so each instance, including any built outside the
	 * static setup, is added to allPitches.
	 */
	Pitch()
	{
		register(this);
	}

	private void register(Pitch pitch) 
	{
		allPitches.add(pitch);		
	}
	
	public static List<NaturalPitch> naturalPitches()
	{
		return naturalList;
	}
	
	/**
	 * Links the naturals first, then builds the accidentals and attaches them to the naturals and
	 * single accidentals.
	 */
	private static void initialize() 
	{
		linkNaturals();
		linkAccidentals();
	}

	/**
	 * Forms a seven-letter ring A..G..A in both directions, with C as semitone 0 and degree 1.
	 */
	private static void linkNaturals() 
	{
		noteA.setNextNatural(noteB);
		noteB.setNextNatural(noteC);
		noteC.setNextNatural(noteD);
		noteD.setNextNatural(noteE);
		noteE.setNextNatural(noteF);
		noteF.setNextNatural(noteG);
		noteG.setNextNatural(noteA);
		
		noteA.setPreviousNatural(noteG);
		noteB.setPreviousNatural(noteA);
		noteC.setPreviousNatural(noteB);
		noteD.setPreviousNatural(noteC);
		noteE.setPreviousNatural(noteD);
		noteF.setPreviousNatural(noteE);
		noteG.setPreviousNatural(noteF);
		
		noteA.setSemitone(9);
		noteB.setSemitone(11);
		noteC.setSemitone(0);
		noteD.setSemitone(2);
		noteE.setSemitone(4);
		noteF.setSemitone(5);
		noteG.setSemitone(7);
		
		noteA.setDegree(6);
		noteB.setDegree(7);
		noteC.setDegree(1);
		noteD.setDegree(2);
		noteE.setDegree(3);
		noteF.setDegree(4);
		noteG.setDegree(5);
		
		naturalList.add(noteA);
		naturalList.add(noteB);
		naturalList.add(noteC);
		naturalList.add(noteD);
		naturalList.add(noteE);
		naturalList.add(noteF);
		naturalList.add(noteG);
		
	}

	/**
	 * Creates one sharp, flat, double sharp and double flat per letter; naturals point to their
	 * single accidentals and those to the doubles, so a double is reached in two steps, e.g.
	 * noteC.sharp().sharp() is cx.
	 */
	private static void linkAccidentals() 
	{
		SharpPitch as = new SharpPitch(noteA);
		SharpPitch bs = new SharpPitch(noteB);
		SharpPitch cs = new SharpPitch(noteC);
		SharpPitch ds = new SharpPitch(noteD);
		SharpPitch es = new SharpPitch(noteE);
		SharpPitch fs = new SharpPitch(noteF);
		SharpPitch gs = new SharpPitch(noteG);
		FlatPitch ab = new FlatPitch(noteA);
		FlatPitch bb = new FlatPitch(noteB);
		FlatPitch cb = new FlatPitch(noteC);
		FlatPitch db = new FlatPitch(noteD);
		FlatPitch eb = new FlatPitch(noteE);
		FlatPitch fb = new FlatPitch(noteF);
		FlatPitch gb = new FlatPitch(noteG);
		DoubleSharpPitch ax = new DoubleSharpPitch(noteA);
		DoubleSharpPitch bx = new DoubleSharpPitch(noteB);
		DoubleSharpPitch cx = new DoubleSharpPitch(noteC);
		DoubleSharpPitch dx = new DoubleSharpPitch(noteD);
		DoubleSharpPitch ex = new DoubleSharpPitch(noteE);
		DoubleSharpPitch fx = new DoubleSharpPitch(noteF);
		DoubleSharpPitch gx = new DoubleSharpPitch(noteG);
		DoubleFlatPitch abb = new DoubleFlatPitch(noteA);
		DoubleFlatPitch bbb = new DoubleFlatPitch(noteB);
		DoubleFlatPitch cbb = new DoubleFlatPitch(noteC);
		DoubleFlatPitch dbb = new DoubleFlatPitch(noteD);
		DoubleFlatPitch ebb = new DoubleFlatPitch(noteE);
		DoubleFlatPitch fbb = new DoubleFlatPitch(noteF);
		DoubleFlatPitch gbb = new DoubleFlatPitch(noteG);
		noteA.setSharpPitch(as);
		noteB.setSharpPitch(bs);
		noteC.setSharpPitch(cs);
		noteD.setSharpPitch(ds);
		noteE.setSharpPitch(es);
		noteF.setSharpPitch(fs);
		noteG.setSharpPitch(gs);
		as.setDoubleSharp(ax);
		bs.setDoubleSharp(bx);
		cs.setDoubleSharp(cx);
		ds.setDoubleSharp(dx);
		es.setDoubleSharp(ex);
		fs.setDoubleSharp(fx);
		gs.setDoubleSharp(gx);
		noteA.setFlatPitch(ab);
		noteB.setFlatPitch(bb);
		noteC.setFlatPitch(cb);
		noteD.setFlatPitch(db);
		noteE.setFlatPitch(eb);
		noteF.setFlatPitch(fb);
		noteG.setFlatPitch(gb);
		ab.setDoubleFlat(abb);
		bb.setDoubleFlat(bbb);
		cb.setDoubleFlat(cbb);
		db.setDoubleFlat(dbb);
		eb.setDoubleFlat(ebb);
		fb.setDoubleFlat(fbb);
		gb.setDoubleFlat(gbb);
	}
	
	/**
	 * Lowercases toString; the flat and double-flat classes override it to write & and && in place
	 * of the flat signs.
	 */
	public String toLowerCaseName()
	{
		return this.toString().toLowerCase();
	}



	/**
	 * Accidentals report their natural's solfege, and NaturalPitch overrides this with its own
	 * name.
	 */
	public String solfege() 
	{
		return natural().solfege();
	}
}
