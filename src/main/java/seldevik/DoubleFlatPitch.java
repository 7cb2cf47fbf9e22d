/*
 * Double-flat spelling of a natural letter: interval spelling and semitones come from that natural
 * lowered by two, and flat() respells a triple flat on the next letter down.
 */
package seldevik;

public class DoubleFlatPitch extends AccidentalPitch
{
	
	DoubleFlatPitch(NaturalPitch natural)
	{
		super(natural);
	}

	/**
	 * Compares with the natural letter below: Dbb (0) over C (0) gives 0 and returns Cb, Cbb (10)
	 * over B (11) gives -1 and returns Bbb; any other distance prints a message and returns noteA.
	 */
	@Override
	public Pitch flat()
	{
		Pitch noteDistance = naturalBelow();
		switch((int) semitoneDistance(noteDistance)%12) {
		case -1:
			return noteDistance.flat().flat();
		case 0:
			return noteDistance.flat();
		case 1:
			return noteDistance.flat().flat();
		default:
			System.out.println("erreur de triple flat");
			return Pitch.noteA;
		}
	}

	@Override
	Pitch pitchOfDegreeFrom(Pitch pitch, int degree) 
	{
		return natural().pitchOfDegreeFrom(pitch, degree).flat().flat();
	}

	@Override
	public int semitones()
	{
		// Wraps below zero into 0..11, so Cbb gives 10.
		int semitones = natural().semitones() - 2;
		if (semitones >= 0) return semitones;
		else return semitones + 12;
	}

	public String toString()
	{
		return natural().toString() + "bb";
	}

	public String toLowerCaseName()
	{
		return natural().toString().toLowerCase() + "&&";
	}

	public Pitch sharp()
	{
		return natural().flat();
	}
}
