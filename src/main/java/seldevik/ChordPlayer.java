/*
 * Sends every note of a Melody at once, in one of two ways. startNow and startChord send key-on
 * events that are turned off later by releaseAll or releaseExcept. playAt sends note events that
 * carry their own duration. The key-on path records, per MIDI key, the time the key was sent and
 * its channel, and the release path reads those arrays to choose which keys to turn off and on
 * which channel.
 */
package seldevik;

import grame.midishare.Midi;
import MusES.chords.Chord;
import MusES.player.BasePlayer;

public class ChordPlayer extends Player {
    
    private int jitter = 0;
    /**
     * Indexed by MIDI key, so keys must stay in 0..127.
     */
    private long[] noteOffTimes = new long[128];
    /**
     * Channel each key was last started on, so its key-off goes out on the same channel.
     */
    private int[] channels = new int[128];
    private int channelOverride;

    public ChordPlayer(BasePlayer parent, Chord chords) {
      super(parent, chords);
  
      // initialize arrays to be empty
      for (int i = 0; i < 128; i++) {
        // -1 marks a key with nothing recorded; releaseExcept skips keys whose entry is negative.
        noteOffTimes[i] = -1;
        channels[i] = 0;
      }
    }

  /**
   * No key equals -1 and relativeTime 0 adds nothing, so every recorded key gets a key-off.
   */
  public void releaseAll() {
    // kill any on keys
    releaseExcept(0, -1);
  }

  public void releaseExcept(long relativeTime, int exceptKey) {

    long currentTime = Midi.GetTime();
    int port = getPort();

    for (int key = 0; key < 128; key++) {
      if (key == exceptKey)
        continue;
      if (noteOffTimes[key] >= 0) {
        // key off event
        long e = Midi.NewEv(Midi.typeKeyOff);
        if (e != 0) {
          Midi.SetChan(e, channels[key]);
          Midi.SetPort(e, port);
          Midi.SetField(e, 0, key);
          // The key-off is never earlier than the recorded key-on: with jitter 0, a key started at
          // 1000 and released when the clock reads 800 is sent at 1000, then relativeTime is added
          // on top.
          long max = Math.max(noteOffTimes[key], currentTime + (int)(Math.random() * jitter));
          Midi.SendAt(getRefNum(), e, relativeTime + max);
        }
        else
          System.out.println("sendChordOff ne marche pas !");
      }
    }
  }

  public void startNow() {
    startChord(Midi.GetTime());
  }

  public void startChord(long time) {
    int port = getPort();
    Melody c = (Melody) contents;
    int chan = getChannel();
    if (chan < 0)
      chan = c.defaultChannel();
    int notes = c.noteCount();
    for (int i = 0; i < notes; i++) {
      // transposition is added before the key indexes the two arrays below.
      int n = c.getNote(i).getKey() + transposition;
      // key on event
      long e = Midi.NewEv(Midi.typeKeyOn);
      if (e !=  0) {
        if (channelOverride > 0)
          chan = channelOverride;
        Midi.SetChan(e, chan);
        Midi.SetPort(e, port);
        Midi.SetField(e, 0, n);
        Midi.SetField(e, 1, Math.min(127 ,(int) (c.getNote(i).getVelocity() * velocityScale)));
        // The random offset accumulates, so each note is sent no earlier than the one before; with
        // jitter 0 nothing is added.
        time = time + (int) (Math.random() * jitter);
        Midi.SendAt(getRefNum(), e, time);

        noteOffTimes[n] = time;
        channels[n] = chan;
      }
      else
        System.out.println("sendChordOn ne marche pas !");
    }
  }

  @Override
  public void playAt(long time) {        
    int port = getPort();
    Melody c = (Melody) contents;
    int chan = getChannel();
    if (chan < 0)
      chan = c.defaultChannel();
    int notes = c.noteCount();
    for (int i = 0; i < notes; i++) {
      int n = c.getNote(i).getKey();
      // note event with duration
      long e = Midi.NewEv(Midi.typeNote);
      if (e != 0) {
        Midi.SetChan(e, chan);
        Midi.SetPort(e, port);
        Midi.SetDate(e, time);
        Midi.SetField(e, 0, n);
        Midi.SetField(e, 1, 
                      Math.min(127, 
                               (int) (c.getNote(i).getVelocity() * getVelocityFactor()))
                      );
        // Duration in ms comes from the note's beat length: 2 beats at tempo 120 gives 2*60000/120
        // = 1000. This path uses getVelocityFactor and applies no transposition or
        // channelOverride.
        Midi.SetField(e, 2, c.getNote(i).getRange().lengthMs(getTempo()));
        Midi.Send(getRefNum(), e);
      }
      else
        System.out.println("sendChordOff ne marche pas !");
    }
  }

}
