/*
 * Supplies the seven intervals above the root from which Scale builds this scale's notes and pitch
 * masks; copy keeps the same root, and withRoot then changes it on the copy.
 */
package seldevik;

import java.util.ArrayList;
import java.util.List;

public class MajorScale extends Scale {

  public MajorScale(Pitch r) {
    super(r);
  }

  @Override
  public List<Interval2> getChords() {
    List<Interval2 > notes = new ArrayList<Interval2 >();
    notes.add(Interval2.unison());
    notes.add(Interval2.second());
    notes.add(Interval2.minorThird());
    notes.add(Interval2.perfectFourth());
    notes.add(Interval2.perfectFifth());
    notes.add(Interval2.majorSixth());
    notes.add(Interval2.majorSeventh());

    return notes;
  }

  @Override
  public Scale copy() {
    return new MajorScale(root);
  }
}
