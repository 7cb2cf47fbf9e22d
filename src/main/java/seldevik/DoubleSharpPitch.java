/*
 * Double-sharp spelling of a natural letter: interval spelling and semitones come from that
 * natural raised by two, and sharp() respells a triple sharp on the next letter up.
 */
package seldevik;

public class DoubleSharpPitch extends AccidentalPitch
{
	
	DoubleSharpPitch(NaturalPitch natural)
	{
		super(natural);
	}

	/**
	 * Compares with the natural letter above: C## (2) over D (2) gives 0 and returns D#, E## (6)
	 * over F (5) gives 1 and returns F##; any other distance prints a message and returns noteA.
	 */
	@Override
	public Pitch sharp()
	{
		Pitch noteDistance = naturalAbove();
		switch((int) semitoneDistance(noteDistance)%12) {
		case -1:
			return noteDistance.sharp().sharp();
		case 0:
			return noteDistance.sharp();
		case 1:
			return noteDistance.sharp().sharp();
		default:
			System.out.println("erreur de triple sharp");
			return Pitch.noteA;
		}
	}

	@Override
	Pitch pitchOfDegreeFrom(Pitch pitch, int degree) 
	{
		return natural().pitchOfDegreeFrom(pitch, degree).sharp().sharp();
	}

	@Override
	public int semitones()
	{
		// Wraps past 11, so B## gives 1.
		int semitones = natural().semitones() + 2;
		if (semitones <= 11) return semitones;
		else return semitones - 12;
	}

	public String toString()
	{
		return natural().toString() + "##";
	}

	public Pitch flat()
	{
		return natural().sharp();
	}

}
