/*
 * Single-flat spelling: sharp() returns the natural and flat() the double flat linked in by
 * Pitch's static setup, and semitones are the natural's minus one wrapped into 0..11, so Cb gives
 * 11.
 */
package seldevik;

public class FlatPitch extends AccidentalPitch
{
	
	DoubleFlatPitch doubleFlat;

	FlatPitch(NaturalPitch natural)
	{
		super(natural);
	}
	
	/**
	 * Until Pitch's static setup calls this, flat() returns null.
	 */
	public void setDoubleFlat(DoubleFlatPitch doubleFlat)
	{
		this.doubleFlat = doubleFlat;
	}
	
	public String toString()
	{
		return naturalPitch.toString() + "b";
	}

	public String toLowerCaseName()
	{
		return naturalPitch.toString().toLowerCase() + "&";
	}


	public Pitch sharp()
	{
		return natural();
	}

	public Pitch flat()
	{
		return doubleFlat;
	}

	@Override
	public int semitones()
	{
		int semitones = naturalPitch.semitones() - 1;
		if (semitones >= 0) return semitones;
		else return semitones + 12;
	}

	@Override
	Pitch pitchOfDegreeFrom(Pitch pitch, int degree) 
	{
		return naturalPitch.pitchOfDegreeFrom(pitch, degree).flat();
	}

}
