package seldevik;

import grame.midishare.MidiAppl;
import grame.midishare.MidiTask;

public class PlaybackTask extends MidiTask {
  Player player;
  public PlaybackTask(Player p2) {
    player = p2;
  }

  /**
   * Tasks left queued from an earlier run fail the identity check and do nothing.
   */
  public void Execute(MidiAppl m1, long currentTime) {
    // only the player's current task advances playback
    if (this == player.getTask())
      player.tick(currentTime);
  }
}
