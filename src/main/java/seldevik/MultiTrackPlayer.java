/*
 * Plays a Score through one child player per track, each built in the constructor with this
 * player's tempo, repeats and volume. Later tempo and volume changes, stop and resume are passed
 * to the tracks, and playNow passes the current time to playAt.
 */
package seldevik;

import grame.midishare.Midi;
import MusES.player.BasePlayer;

import java.util.ArrayList;
import java.util.List;

public class MultiTrackPlayer extends Player {
  private List<Player> tracks;

  public MultiTrackPlayer(BasePlayer bp, 
                               Event2 l) {
    super(bp, l);
    buildTracks();
  }

  @Override
  public void setRepeats(int r) {
    // Only this player's count changes; the tracks keep the value they were built with.
    repeats = r;
  }
  

  @Override
  public void setTempo(int t) {
    super.setTempo(t);
    // tracks is null until buildTracks has run; in that case only this player's tempo is set.
    if (tracks == null)
      return;
    for (int i = 0; i < tracks.size(); i++) {
      getTrackPlayer(i).setTempo(t);
    }
  }


  @Override
  public void setVolume(int v) {
    super.setVolume(v);
    if (tracks == null)
      return;
    for (Player p_ : tracks) {
      p_.setVolume(v);
    }
  }

  public Player getTrackPlayer(int i) {
    return tracks.get(i);
  } 


  @Override
  public void stop() {
    if (tracks == null)
      return;
    for (Player p_ : tracks) {
      p_.stop();
    }
  }

  @Override
  public void resume() {
    if (tracks == null)
      return;
    for (Player p_ : tracks) {
      p_.resume();
    }
  }

  @Override
  public void playNow() {
    long currentTime = Midi.GetTime();
    playAt(currentTime);
  }


  public void buildTracks() {
    tracks = new ArrayList<Player>();
    Score s = (Score) contents;
    for (int i = 0; i < s.trackCount(); i++) {
      Player newerPlayer = s.getTrack(i).createListPlayer(basePlayer);
      newerPlayer.setTempo(tempo);
      newerPlayer.setRepeats(repeats);
      newerPlayer.setVolume(volume);
      tracks.add(newerPlayer);
    }
  }

}
