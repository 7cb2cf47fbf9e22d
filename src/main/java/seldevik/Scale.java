package seldevik;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes are getChords() transposed to the root; every root change rebuilds the note list and both
 * masks.
 */
public abstract class Scale {
  static final String[] NUMERALS =
    new String[] { "I", "II", "III", "IV", "V", "VI", "VII" };
  protected Pitch root;
  private List<Pitch> notes;
  private boolean pitchClassMask[] = new boolean[12];
  boolean[] inScaleMask = new boolean[128];

  abstract public List<Interval2> getChords();

  public Scale(Pitch root) {
    this.root = root;
    // buildNotes must run first because the masks are read from the note list. getChords() runs
    // here, before subclass fields are set, so it must not depend on them.
    buildNotes();
    buildMasks();
  }

  @Override
  public boolean equals(Object o) {
    if (! (o instanceof Scale))
      return false;
    Scale c = (Scale) o;
    // Roots are compared by identity, not with equals().
    if (root != c.getRoot())
      return false;
    // every note of this scale must be contained in the other scale
    for (Pitch p : notes) {
      if (!c.containsNote(p))
        return false;
    }
    return true;
  }

  public abstract Scale copy();

  public Scale withRoot(Pitch newRoot) {
    Scale c = copy();
    c.setRoot(newRoot);
    return c;
  }

  public Pitch getRoot() {
    return root;
  }

  public void setRoot(Pitch root) {
    this.root = root;
    buildNotes();
    buildMasks();
  }

  @Override
  public String toString() {
    return root.toString() + " " + this.getClass().getSimpleName();
  }

  public String getName() {
    String className = getClass().getSimpleName();
    if (className.endsWith("Scale"))
      className = className.substring(0, className.length() - "Scale".length());
    return root.toString() + " " + className;
  }

  public int size() {
    return getNotes().size();
  }

  public List<Pitch> getNotes() {
    return notes;
  }

  public Pitch getNote(int i) {
    return getNotes().get(i);
  }

  public boolean containsNote(Pitch p) {
    int index = indexOfNote(p);
    return index >= 0;
  }

  public int indexOfNote(Pitch p) {
    return getNotes().indexOf(p);
  }

  public int degreeOf(Pitch p) {
    // 1-based scale degree
    int d = indexOfNote(p);
    if (d < 0) return d;
    return d+1;
  }

  /**
   * Needs the root among the notes; otherwise pitchesOf is empty and get(0) throws. Ties keep the
   * lower pitch.
   */
  public int nearestRootMidi(int midi) {
    List<Integer> l = pitchesOf(getRoot());
    Integer bestInteger = l.get(0);
    int bestDistance = Math.abs(bestInteger - midi);
    for (Integer i : l) {
      int d = Math.abs(midi - i);
      if (d < bestDistance) {
        bestDistance = d;
        bestInteger = i;
      }
    }
    return bestInteger;
  }

  public List<Integer> pitchesOf(Pitch p) {
    List<Integer> l = new ArrayList<Integer>();
    if (! containsNote(p))
      return l;
    // Nine octaves of the pitch class, e.g. semitones 2 gives 2, 14, ... 98.
    for (int i= 0; i < 9; i++) {
      l.add(p.semitones() + 12 * i);
    }
    return l;
  }

  /**
   * Tries n+1, n-1, n+2, n-2 and so on, so ties resolve upward. n must be non-negative, and with
   * no pitch class set the loop never ends.
   */
  public int nearestInScale(int n) {
    int r_ = n;
    int offset = 1;
    boolean up = true;
    while (!isInScale(r_)) {
      if (up) {
        r_ = n + offset;
      }
      else {
        r_ = n - offset;
      }
      up = !up;
      if (up)
        offset++;
    }
    return r_;
  }

  public int nearestInScaleFrom(int n, int end) {
    if (end == n)
      return end;
    int r_ = n;
    int offset = 1;
    // Searches one way only: upward when end is below n, otherwise downward.
    boolean up = end < n;
    while (!isInScale(r_)) {
      if (up) {
        r_ = n + offset;
      }
      else {
        r_ = n - offset;
      }
      offset++;
    }
    return r_;
  }

  public boolean isInScale(int pitch) {
    return pitchClassMask[pitch % 12];
  }

  public boolean isChordTone(int n) {
    int p = n % 12;
    // XXX this code assumes 7-note scale!
    // special case for chords, currently just triads
    int root = this.root.semitones() % 12;
    if (p == root)
      return true;
    int third = getNote(2).semitones() % 12;
    if (p == third)
      return true;
    int fifth = getNote(4).semitones() % 12;
    if (p == fifth)
      return true;
    return false;
  }

  public List<Integer> getChordTones() {
    List<Integer> cn = new ArrayList<Integer>();
    for (int i = 0; i < 127; i++) {
      if (isChordTone(i))
        cn.add(i);
    }
    return cn;
  }

  public List<Integer> getTriadMidi() {
    List<Integer> cn = new ArrayList<Integer>();
    // XXX this code assumes 7-note scale!
    // here we build the triad at octave 3
    cn.add(getNote(0).atOctave(3).getMidiPitch());
    cn.add(getNote(2).atOctave(3).getMidiPitch());
    cn.add(getNote(4).atOctave(3).getMidiPitch());
    return cn;  
  }

  public List<Integer> getDegreeMidi() {
    List<Integer> cn = new ArrayList<Integer>();
    // XXX this code assumes 7-note scale!
    // the degrees are taken at octave 3
    cn.add(getNote(0).atOctave(3).getMidiPitch());
    cn.add(getNote(1).atOctave(3).getMidiPitch());
    cn.add(getNote(2).atOctave(3).getMidiPitch());
    cn.add(getNote(3).atOctave(3).getMidiPitch());
    cn.add(getNote(4).atOctave(3).getMidiPitch());
    cn.add(getNote(5).atOctave(3).getMidiPitch());
    cn.add(getNote(6).atOctave(3).getMidiPitch());
    return cn;  
  }

  /**
   * Single accidentals are tried before double ones, and flat before sharp. With the root at 0 and
   * in-scale pitches 0, 2 and 4, note 3 gives "3b" for start 0.
   */
  public String formatNote(Integer note, int start) {
    // return a note label, such as 3#
    // that represents the given note in relation to this scale
    if (note >= 127)
      return "127";
    if (note <= 0)
      return "0";
    if (inScaleMask[note])
      return "" + (start + countInScaleBelow(note));
    if (inScaleMask[note + 1])
      return "" + (start + countInScaleBelow(note + 1)) + "b"; 
    if (inScaleMask[note - 1])
      return "" + (start + countInScaleBelow(note - 1)) + "#";
    if (inScaleMask[note - 2])
      return "" + (start + countInScaleBelow(note - 2)) + "##";
    if (inScaleMask[note + 2])
      return "" + (start + countInScaleBelow(note + 2)) + "bb";
    return "degree not found";
  }

  private int countInScaleBelow(int note) {
    // return the nth scale degree of this note,
    // i.e. the scale degree at which this note appears
    // in the playable scale range beginning at the root
    int n = 0;
    // Counts inclusive of note; a note below the root gives 0.
    for (int i = root.semitones(); i <= note; i++) {
      if (inScaleMask[i])
        n++;
    }
    return n;
  }

  /**
   * Moves base by degree scale steps through its text label, keeping any accidental. Degree 0
   * returns an in-scale base at or above the root unchanged, and -2 goes two steps down.
   */
  public int pitchAt(int base, int degree) {
    return parseNote(formatNote(base, degree));
  }

  public int parseNote(String s) {
    int s_ = s.length();
    // Two-character suffixes are checked first, since "#" and "b" would also match them.
    if (s.endsWith("##"))
      return nthInScale(Integer.parseInt(s.substring(0, s_ - 2))) + 2;
    if (s.endsWith("#"))
      return nthInScale(Integer.parseInt(s.substring(0, s_ - 1))) + 1;
    if (s.endsWith("bb"))
      return nthInScale(Integer.parseInt(s.substring(0, s_ - 2))) - 2;
    if (s.endsWith("b"))
      return nthInScale(Integer.parseInt(s.substring(0, s_ - 1))) - 1;
    return  nthInScale(Integer.parseInt(s));
  }

  public int nthInScale(int nth) {
    // given a degree in the scale,
    // returns a MIDI note which is at that scale degree
    // when using this as a starting point to read a scale,
    // such as when notating a pitch with formatNote,
    // we get the correct math
    int p = root.semitones();
    int s = 1;
    // nthInScale(1) is the root itself; values below 1 also give the root.
    while (s < nth) {
      p++;
      // 128 is returned once past the MIDI range.
      if (p > 127) return 128;
      while (!inScaleMask[p]) {
        p++;
        if (p > 127) return 128;
      }
      s++;
    }
    return p;
  }

  private void buildNotes() {
    notes = new ArrayList<Pitch>();
    for (Interval2 i : getChords()) {
      notes.add(i.transpose(root));
    }
  }

  private void buildMasks() {

    // build pitch class mask
    for (int i = 0; i < 12; i++) {
      // Cleared first so pitch classes of a previous root do not stay set.
      pitchClassMask[i] = false;
    }
    for (int i = 0; i < size(); i++) {
      // semitones() must lie in 0..11 here.
      pitchClassMask[getNote(i).semitones()] = true;
    }
    // build full scale mask
    for (int i = 0; i < inScaleMask.length; i++) {
      inScaleMask[i] = isInScale(i);
    }
  }
}
