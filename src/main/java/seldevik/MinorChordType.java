/*
 * A Scale whose getChords builds a fresh list of seven intervals from the root, with a major
 * third, major sixth and major seventh; Pitch.majorScale creates it, and copy keeps the same root.
 */
package seldevik;

import java.util.ArrayList;
import java.util.List;

public class MinorChordType extends Scale
{
	
	public MinorChordType(Pitch note)
	{
		super(note);
	}

	@Override
	public List<Interval2> getChords()
	{
		List<Interval2> dList = new ArrayList<Interval2>();
		dList.add(Interval2.unison());
		dList.add(Interval2.second());
		dList.add(Interval2.majorThird());
		dList.add(Interval2.perfectFourth());
		dList.add(Interval2.perfectFifth());
		dList.add(Interval2.majorSixth());
		dList.add(Interval2.majorSeventh());
		return dList;
	}

	@Override
	public Scale copy()
	{
		return new MinorChordType(root);
	}

}
