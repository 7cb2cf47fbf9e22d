package seldevik;

import grame.midishare.Midi;
import MusES.player.BasePlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Tick-based sequencer: each tick plays the events in a small beat window and reschedules itself
 * stepTicks ms later.
 */
public class Player extends Engine {

  protected List<PlayerListener> listeners
      = new ArrayList<PlayerListener>();

  ////////////////////////////
  // player loop state fields

  private boolean looping = false;
  int repeats = 1;
  int repeatCount = 0;
  protected PlaybackTask task;
  protected long startTime;
  protected float startBeat = 1.0f;
  private float endBeat = -1.0f ;
  protected float currentBeat = 1.0f;
  protected int eventIndex;
  boolean stopped = true;
  private boolean firstRun = true;
  private int stepTicks = 5;

  // replacement contents, applied at the start of the next pass
  private EventList pending;  

  private boolean sendNotes;

  private Scale chordScale = Pitch.noteC.majorScale();
  private int channel = 1;
  /**
   * Passed as pitchAt's degree, so re-voiced notes sit two scale steps lower.
   */
  private int transpose = -2;
  private int baseTempo;

  private String label;

  public Player(BasePlayer p, Event2 c) {
    super(p, c);
  }

  public void setRepeats(int r) {
    repeats = r;
  }

  ///////////////////////////////////
  // methods relating to tick-based playback scheduling

  /**
   * Converts beat offsets (numbered beginning at 1) into millisecond offsets from time
   * zero, using the current tempo.
   */
  public int beatToMs(float b) {
    // Beat 1 maps to 0; at tempo 120, beat 3 maps to 1000 ms.
    return (int) ((b - 1.0f) * 60000f / tempo);
  }

  /**
   * Returns the event list associated with this Player.
   */
  public EventList getScore() {
    return (EventList) contents;
  }

  /**
   * Tear down the state of this sequencer and prepare for a later playNow().
   */
  @Override
  public synchronized void reset(boolean b) {
    // A player never started has nothing to tear down and notifies no one.
    if (task == null)
      return;
    // dequeue the playback task if active
    if (!stopped)
      task.Forget();
    task = null;
    // mark this wrapper as stopped
    stopped = true;
    firstRun = true;
    // reset beat offset to beginning
    currentBeat = 1.0f;
    // similarly, rewind to the beginning of the song
    repeatCount = 0; 
    eventIndex = 0;
    if (b)
      // at a low level, unstick any stuck notes
      basePlayer.sendAllNotesOff();
    // notify our listeners that we are done
    notifyEnd();
  }
  
  /**
   * Stop playback and release any stuck notes.
   */
  @Override
  public void stop() {
    reset(true);
  }
  
  
  @Override
  public synchronized void resume() {
    // Toggles: a paused run continues from currentBeat, a running one is halted in place. After
    // reset the task is null and this does nothing.
    if (task == null)
      return;
    if (stopped) 
      playSection(Midi.GetTime(), currentBeat, endBeat);
    else {
      task.Forget();
      stopped = true;
      basePlayer.sendAllNotesOff();
    }
  }

  public void startAt(long time2) {
    contents.receive(this, time2);
  }

  private float contentEndBeat() {
    return contents.getEnd();
  }
  
  @Override
  public void playNow() {
    playFrom(Midi.GetTime(), startBeat);
  }

  @Override
  public void playAt(long time2) {
    playFrom(time2, startBeat);
  }

  public void playFrom(long startTime2, float startB) {
    startBeat = startB;
    endBeat = contentEndBeat();
    playRange(startTime2, startBeat, endBeat);
  }

  /**
   * Play the contents starting at the given time stamp and starting
   * in the beat number startB until endBeat2.  The task for
   * advancing through the score is scheduled as a MidiTask.
   */
  public void playRange(long startTime2, float startB, float endBeat2) {

    float epsilon = 0.0001f;

    // checking validity of beat range
    if (startB < 1.0f  
        || startB > endBeat2) {
      System.out.println("startB: " + startB + " / endBeat: " + endBeat2);
      throw new IllegalArgumentException();
    }

    this.startBeat = startB;
    this.endBeat = endBeat2;
    firstRun = true;
    repeatCount = 0;
    startAt(startTime2);
    stopped = false;

    // set startTime to be a millisecond offset before the start time
    // so that the given start beat falls on startTime2
    startTime = startTime2 - beatToMs(startB);
    task = new PlaybackTask(this);
    baseTempo = tempo;
    // The first tick runs at once on the caller's thread; later ticks come from the task.
    tick(startTime2);
  }

  /**
   * Resume playback at the given time stamp from beat startB.
   * The range up to endBeat2 is only validated; playback continues
   * to the current end beat.
   */
  public void playSection(long startTime2, float startB, float endBeat2) {

    // checking validity of beat range
    if (startB < 1.0f  
        || endBeat2 >  contentEndBeat()
        || startB > endBeat2) {
      System.out.println("startB: " + startB + " / endBeat: " + endBeat2);
      throw new IllegalArgumentException();
    }

    startAt(startTime2);
    stopped = false;
    startTime = startTime2 - beatToMs(startB);
    task = new PlaybackTask(this);
    tick(startTime2);
  }


  /**
   * Swapped only here, at the start of a pass, so one pass never mixes two lists.
   */
  protected void applyPending() {
    if (pending != null) {
      contents = pending;
      endBeat = pending.getEnd();
      pending = null;
    }
  }
  
  // true if the event at the given index must not be played
  private boolean isSkipped(int i) {
    if (skipAll)
      return true;
    // Event i uses skip level i modulo the array length, so the array must not be empty.
    return skipLevels[i % skipLevels.length] < skipThreshold;
  }

  public synchronized void tick(long tickTime) {
    // called by the scheduled PlaybackTask
    if (firstRun) {
      // Applied before the first event is looked up, so the index refers to the new list.
      applyPending();
      currentBeat = startBeat;
      repeatCount++;
      startTime = tickTime;
      firstRun = false;
      eventIndex = firstEventIndex(startBeat);
    }

    // when looping, rallentando starts at 90% of the played range
    if (looping && repeats >= 0){
      float rallPoint = 0.9f;
      float percentSong = (currentBeat - startBeat) / (endBeat - startBeat);
      float durationToEnd;
      int altTempo;
      int rallMin = 20;
      // At base tempo 120 the floor is 70 and tempo drops 500 per unit of progress: 95 at 95%, 70
      // at the end. Base 60 floors at 20.
      if (baseTempo - 50 >= rallMin)
        rallMin = baseTempo - 50;

      if (percentSong > rallPoint){
        durationToEnd = (baseTempo - rallMin)/(1.0f - rallPoint);
        altTempo = (int) (baseTempo - durationToEnd * (percentSong - rallPoint));
        tempo = altTempo;
      }
    } 

    // At 120 bpm one 5 ms tick covers 0.01 beat; the window shrinks as tempo slows.
    float dbeat = stepTicks / msPerBeat();
    notifyBeat(currentBeat, dbeat);

    // never advance past the end beat
    float maxBeat = endBeat - currentBeat;
    float dbeat2 = Math.min(dbeat, maxBeat);

    Event2 l;
    // Events must be sorted by phase: nextEvent stops at the first event outside the window.
    while ((l = nextEvent(currentBeat, dbeat2)) != null) {
      playEvent(l, tickTime);
    }

    if (stopped) {
      notifyEnd();

      tempo = baseTempo;
      resetPosition();
      // avoid scheduling the next tick
      return;
    }

    // Advances by the unclipped step, so the beat can pass endBeat and end the pass.
    currentBeat += dbeat;

    if (currentBeat <= endBeat) {
      // schedule another call to tick()
      basePlayer.ScheduleTask(task, tickTime + stepTicks);
    }
    else {
      // Negative repeats never stop; passes just restart.
      if (repeatCount >= repeats && repeats >= 0) {
        stopped = true;
        resetPosition();
        tempo = baseTempo;
        notifyEnd();
      }
      else {
        // The next tick re-enters the firstRun branch, which rewinds to startBeat and resets
        // startTime.
        firstRun = true;
        tempo = baseTempo;
        basePlayer.ScheduleTask(task, tickTime + stepTicks);
      }
    }
  }

  /**
   * Index of the first event at or after beat, or -1 when none; nextEvent treats -1 as nothing to
   * play.
   */
  private int firstEventIndex(float beat) {
    if (getScore().isEmpty2())
      return -1;
    if (beat >= getScore().getEnd()) 
      return -1;
    int i = 0;
    while ((getScore().getAt(i).getStart() < beat)) {
      i++;
      if (i >= getScore().size2()) 
        return -1;
    } 
    return i;
  }

  private void resetPosition() {
    eventIndex = 0;
    currentBeat = startBeat;
    repeatCount = 0; 
    firstRun = true;
  }

  private void playEvent(Event2 l, long referenceTime) {
    float phase = l.getStart();
    // Places the event at its exact offset within the window, e.g. 0.004 beat ahead at 120 bpm is
    // 2 ms, plus the delay.
    long msecs = referenceTime + (int) (msPerBeat() * (phase - currentBeat))
      + delay;

    if (!isSkipped(eventIndex - 1)) {
      l.playAt(msecs, this);
      notifyEvent(l, msecs);
      // Also sends a copy re-pitched through chordScale on its own channel.
      if (this.sendNotes) {
        if (l.isNote()) {
          Note xl = (Note) l;

          Note newNote = new Note(xl.getPitch(),
                                  xl.getRange());
          newNote.setValue(channel);
          newNote.setKey(chordScale.pitchAt(xl.getKey(), this.transpose));
          long me = newNote.encode(msecs, this);
          Midi.SetChan(me, channel);
          Midi.SendAt(getRefNum(), me, msecs);
        }
      }
    }
  }

  private float msPerBeat() {
    return (float) (60000d / tempo);
  }

  /**
   * Return any Event that should be run as of the current beat
   * offset within the current chunk.
   */
  private Event2 nextEvent(float startBeat2, float beatAdvance) {
    if (eventIndex >= getScore().size2()) {
      return null;
    }
    if (eventIndex < 0)
      return null;
    Event2 l = getScore().getAt(eventIndex);
    float eventPhase = l.getStart();
    
    if (eventPhase >= startBeat2  
        && eventPhase < startBeat2 + beatAdvance) {
      eventIndex++;
      return l;
    }
    else {
      return null;
    }
  }

  public void addListener(PlayerListener pl) {
    // Duplicates are ignored; notification follows registration order.
    if (!listeners.contains(pl))
      listeners.add(pl);
  }

  protected void notifyEnd() {
    for (PlayerListener pl : listeners) {
      pl.onEnd();
    }
  }

  protected void notifyBeat(float startBeat, float beatAdvance) {
    for (PlayerListener pl : listeners) {
      pl.onBeat(startBeat, beatAdvance);
    }
  }

  protected void notifyEvent(Event2 l, long time) {
    for (PlayerListener pl : listeners) {
      pl.onEvent(l, time);
    }
  }

  ///////////////////////////
  // methods related to MidiSeq rendering of a part

  /*
   * This method produces a MidiSeq representing the entire 
   * event list of this Player.
   */
  public synchronized long buildSequence(int startTime2) {

    long seq = Midi.NewSeq();
    eventIndex = 0;
    startTime = startTime2;

    EventList e = getScore();

    // One fixed tempo throughout; no rallentando is rendered.
    float stepSize = (float) (60000d / tempo);

    for (int i = 0; i < e.size2(); i++) {
      Event2 l  = e.getAt(i);
      long me = l.encode((long) startTime2 + 
                          (long) (stepSize * (l.getStart() - startBeat)), this);
      if (me > 0 && getChannel() >= 0)
        Midi.SetChan(me, getChannel());
      if (me > 0)
        Midi.AddSeq(seq, me);
    }
    return seq;
  }

  
  public PlaybackTask getTask() {
    return task;
  }

  public void setLooping(boolean b) {
    looping = b;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return "wrapper " + label;
  }
}
