/*
 * Holds one letter pitch: its letter, solfege name, semitone, degree, neighbour letters and single
 * sharp and flat, all filled through setters by Pitch's static setup after construction.
 * pitchOfDegreeFrom is the spelling routine that the accidental classes delegate to.
 */
package seldevik;

public class NaturalPitch extends Pitch {

	private String solfegeName;
	private String letter;
	private NaturalPitch nextNatural;
	private NaturalPitch previousNatural;
	private SharpPitch sharpPitch;
	private FlatPitch flatPitch;
	private int semitone;
	private int degree;
	
	protected NaturalPitch(String letter, String theSolfege)
	{
		this.letter = letter;
		this.solfegeName = theSolfege;
	}
	
	@Override
	public int semitones()
	{
		return semitone;
	}
	
	public int getDegree()
	{
		return degree;
	}
	
	public String toString()
	{
		return letter;
	}

	public NaturalPitch getPreviousNatural() 
	{
		return previousNatural;
	}
	
	protected void setPreviousNatural(NaturalPitch natural)
	{
		previousNatural = natural;		
	}

	public NaturalPitch getNextNatural() 
	{
		return nextNatural;
	}
	
	protected void setNextNatural(NaturalPitch natural)
	{
		nextNatural = natural;		
	}

	public String letter() 
	{
		return letter;
	};
	
	@Override
	public String solfege() 
	{
		return solfegeName;
	};

	protected void setDegree(int aDegree)
	{
		this.degree = aDegree;
		
	}

	protected void setSemitone(int aSemitone)
	{
		semitone = aSemitone;
		
	}

	public void setFlatPitch(FlatPitch flat)
	{
		flatPitch = flat;		
	}

	public void setSharpPitch(SharpPitch sharp)
	{
		sharpPitch = sharp;
	}

	public NaturalPitch natural()
	{
		return this;
	}

	public Pitch flat()
	{
		return flatPitch;
	}

	public Pitch sharp()
	{
		return sharpPitch;
	}

	/**
	 * Picks the spelling of pitch that lies degree semitones above this natural: shift is how far
	 * pitch overshoots, folded toward -6..5, then removed with up to three flats or sharps. From
	 * C, pitch E and degree 3 give shift 1 and return Eb; a shift of 10 folds to -2 and adds two
	 * sharps; folded shifts outside -3..3 return noteA.
	 */
	@Override
	Pitch pitchOfDegreeFrom(Pitch pitch, int degree) 
	{
		int shift = semitonesTo(pitch) - degree;
		if (shift < -3) shift = shift + 12;
		shift = ((shift + 6) % 12) - 6;
		switch (shift) {
			case -3 : return pitch.sharp().sharp().sharp();
			case -2 : return pitch.sharp().sharp();
			case -1 : return pitch.sharp();
			case 0 : return pitch;
			case 1 : return pitch.flat();
			case 2 : return pitch.flat().flat();
			case 3 : return pitch.flat().flat().flat();
			default : return Pitch.noteA;
		}
	}
	
	/**
	 * Upward distance in 0..11; Java's % keeps the sign, so A (9) to C (0) gives -9 and then 3.
	 */
	public int semitonesTo(Pitch noteDistance)
	{
		int semitones = (noteDistance.semitones() - this.semitones()) % 12;
		if (semitones >= 0) return semitones;
		else return semitones + 12;
	}

}
