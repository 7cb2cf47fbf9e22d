package seldevik;

import java.io.Serializable;

/**
 * BeatSpan is an extent along a musical timeline.
 *
 */
public class BeatSpan implements Serializable {

  /**
   * Start beat offset within the parent's coordinate system.
   */
  private float start;

  /**
   * Length in beats.
   */
  private float length;

  public BeatSpan(float start, float length) {
    this.start = start;
    this.length = length;
  }

  public BeatSpan(double newStart, double newDuration) {
    start = (float) newStart;
    length = (float) newDuration;
  }

  public boolean sameAs(BeatSpan i) {
    // Exact float comparison.
    return start == i.getStart() && length == i.getLength();
  }

  public int hashCode() {
    // Truncated sum, so a span starting at 1.5 with length 2.7 hashes to 4 and unrelated spans can
    // collide.
    return (int) (start + length);
  }

  /**
   * the copy() method of BeatSpan returns a new BeatSpan with
   * the same contents
   */
  public BeatSpan copy() {
    return new BeatSpan(start, length);
  }
  public void setStart(float start) {
    this.start = start;
  }

  public float getStart() {
    return start;
  }

  public float getLength() {
    return length;
  }

  public void setEndBeat(float end) {
    // Start stays fixed; an end before start gives a negative length.
    length = end - start;
  }

  public void setLength(float length) {
    this.length = length;
  }

  public float getEnd() {
    return start + length;
  }

  public int lengthMs(int tempo) {
    // At tempo 120, a length of 2 beats is 1000 ms.
    return (int) (length * 60000f / tempo);
  }

  public int startMs(int tempo) {
    // Beat 1 is 0 ms, matching Player.beatToMs.
    return (int) ((start - 1.0f) * 60000f / tempo);
  }

  public int endMs(int tempo) {
    return (int) ((getEnd() - 1.0f) * 60000f / tempo);
  }
  
  /**
   * the smaller start and the larger length of this object
   * and the given object
   */
  public BeatSpan union(BeatSpan i) {
    // Lengths are compared, not ends: start 1 length 4 with start 3 length 4 gives start 1 length
    // 4, ending at 5 rather than 7.
    return new BeatSpan(
        Math.min(start, i.getStart()), 
        Math.max(getLength(), i.getLength()));
  }

  /**
   * returns a new BeatSpan which is the same as this one but 
   * stretched linearly in time by the given factor;
   * the start offset is scaled relative to beat 1.
   */

  public BeatSpan scaled(double factor) {
    // Start 3 with factor 2 becomes 5; beat 1 stays fixed.
    return new BeatSpan(1 + (start - 1f)  * factor,
                        (float) (length * factor));
  }
  
  /**
   * scales the coordinates of this BeatSpan
   * by the given factor
   */
  public void scaleInPlace(double factor) {
    start = (float) (1 + (start - 1f) * factor);
    length = (float) (length * factor);
  }


  /**
   * returns a new BeatSpan which is the same as this one but 
   * shifted in time by the value of the argument.
   */
  public BeatSpan shifted(float delta) {
    return new BeatSpan(start + delta, length);
  }


  public String toString() {
    // Prints start and end, not length.
    return "{" + start + ", " + getEnd() + "}";
  }

  public static BeatSpan parse(String s) {
    int c = s.indexOf(",");
    float start = new Float(s.substring(1, c)).floatValue();
    float end = new Float(s.substring(c+1, s.length() - 1)).floatValue();
    // The second field is an end beat, turned back into a length.
    return new BeatSpan(start, end - start);
  }
}
