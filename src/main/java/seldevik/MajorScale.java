package seldevik;

import java.util.ArrayList;
import java.util.List;

public class MajorScale extends Scale {

  public MajorScale(Pitch r) {
    super(r);
  }

  @Override
  public List<Interval> getChords() {
    // Order matters: Scale reads index 2 as the chord third and index 4 as the fifth.
    List<Interval > notes = new ArrayList<Interval >();
    notes.add(Interval.unison());
    notes.add(Interval.second());
    notes.add(Interval.minorThird());
    notes.add(Interval.perfectFourth());
    notes.add(Interval.perfectFifth());
    notes.add(Interval.majorSixth());
    notes.add(Interval.majorSeventh());

    return notes;
  }

  @Override
  public Scale copy() {
    return new MajorScale(root);
  }
}
