/*
 * Base for sharp, flat and double pitches: each wraps the natural its letter names, and
 * naturalAbove and naturalBelow follow that natural's neighbour links.
 */
package seldevik;

public abstract class AccidentalPitch extends Pitch
{
	
	protected NaturalPitch naturalPitch;

	/**
	 * Leaves naturalPitch null, so natural() returns null and naturalAbove or naturalBelow would
	 * throw NullPointerException.
	 */
	public AccidentalPitch()
	{
	}
	
	AccidentalPitch(NaturalPitch natural)
	{
		this.naturalPitch = natural;
	}

	public NaturalPitch natural()
	{
		return naturalPitch;
	}

	public NaturalPitch naturalAbove() 
	{
		return naturalPitch.getNextNatural();
	}
	
	public NaturalPitch naturalBelow() 
	{
		return naturalPitch.getPreviousNatural();
	}
}
