package seldevik;

/**
 * An object able to listen to progress of a playback.  Objects
 * implementing this interface may be passed to a Player's
 * addListener() method.
 */

public  interface PlayerListener  {
  
  /**
   * tick is the event's scheduled time in ms, delay included.
   */
  public void onEvent(Event2 l, long tick);

  /**
   * Receive a message at the start of each time slice.
   *
   * @param currentBeat
   *   The offset of the time slice just beginning in beats
   * @param beatAdvance
   *   The length of the time slice in beats
   */
  public void onBeat(float currentBeat, float beatAdvance);

  /**
   * Also sent by stop() and reset(), not only when playback completes.
   */
  public void onEnd();
  
}
