/*
 * A Scale whose getChords builds a fresh list of seven intervals from the root, with a minor
 * third, minor sixth and major seventh; Pitch.harmonicMinorScale creates it, and copy keeps the
 * same root.
 */
package seldevik;

import java.util.ArrayList;
import java.util.List;

public class MajorChordType extends Scale
{
	
	public MajorChordType(Pitch rootNote)
	{
		super(rootNote);
	}

	@Override
	public List<Interval2> getChords()
	{
		List<Interval2> dList = new ArrayList<Interval2>();
		dList.add(Interval2.unison());
		dList.add(Interval2.second());
		dList.add(Interval2.minorThird());
		dList.add(Interval2.perfectFourth());
		dList.add(Interval2.perfectFifth());
		dList.add(Interval2.minorSixth());
		dList.add(Interval2.majorSeventh());
		return dList;
	}
	

	@Override
	public Scale copy()
	{
		return new MajorChordType(root);
	}

}
