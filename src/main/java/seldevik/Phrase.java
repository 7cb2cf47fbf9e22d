package seldevik;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

public abstract class Phrase<T extends MusicElement> 
  extends SequenceBase<T> {

    public Phrase(BeatSpan span) {
      super(span);
    }
    
    public Phrase() {
      
    }

    public Phrase(List<T> list) {
      super(list);
    }
    
    @Override
    public List<T> getEvents() {
      return events;
    }  

    /**
     * No score form at this level; callers get null.
     */
    public Score2 toScore() {
      return null;
    }

    public Phrase getSelf() {
      return this;
    }
    
    /**
     * Writes one CRLF-terminated line; append keeps earlier file contents.
     */
    public void writeText(File f, boolean append) {      
      PrintWriter pw = FileDialogs.openWriter(f, append);
      pw.append(toText() + "\r\n");
      pw.close();
    }   

  public String toText() {
    return events.toString();
  }

  public abstract Melody getChord();

  /*
    Add a sequence of notes onto the Phrase.  Copies of the provided
    notes are shifted so that the first one starts at the end beat
    of this Phrase.
  */
 
  public void appendNotes(List<? extends Event> l) {
    // l must be non-empty. Offsets come from the first element, not the earliest: with end beat 9
    // and first phase 3, phase 4 lands at 10.
    float beatStart = getEnd();
    float notePhase1 = l.get(0).getStart();
    for (Event l_ : l) {
      MusicElement e = (MusicElement) l_.copy();
      e.setEnd(e.getStart() - notePhase1 + beatStart);
      insertSorted((T) e);
    }
    refreshRange();
  }
  
  @Override
  public EventList duplicate() {
    return getSelf();
  }
  
  @Override
  public Event2 copy() {
    return getSelf();
  }

}
