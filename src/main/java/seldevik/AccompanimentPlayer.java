/*
 * Plays a Song by sending each transport call to one child player per part and to a generated
 * metronome player. The constructor builds the children, copying this player's tempo, repeats and
 * volume into each, and later setTempo, setVolume and setRepeats calls are passed down the same
 * way. Only the first child reports back, and its events, beats and end are relayed to this
 * player's own listeners.
 */
package seldevik;

import grame.midishare.Midi;
import MusES.player.BasePlayer;

import java.util.ArrayList;
import java.util.List;

public class AccompanimentPlayer extends Player
    implements PlayerListener {

  protected List<Player> children;
  protected  Player metronome;
  /**
   * True by default and not changed here; resume and playNow start the metronome only while it is
   * true, but stop always stops it.
   */
  protected  boolean metronomeOn = true;

  public AccompanimentPlayer(BasePlayer bp, Event2 l) {
    super(bp, l);
    buildChildren();
  }

  @Override
  public void setRepeats(int r) {
    repeats = r;
    for (Player p : children) {
      p.setRepeats(r);
    }
    metronome.setRepeats(r);
  }
  

  @Override
  public void setTempo(int t) {
    super.setTempo(t);
    // children stays null until buildChildren has run from the constructor; in that case only this
    // player's own tempo is set.
    if (children == null)
      return;
    for (int i = 0; i < children.size(); i++) {
      getChild(i).setTempo(t);
    }
  }

  @Override
  public void setVolume(int v) {
    super.setVolume(v);
    if (children == null)
      return;
    for (Player p_ : children) {
      p_.setVolume(v);
    }
  }

  public void buildChildren() {

    // one child player per part
    children = new ArrayList<Player>();

    Song song = (Song) contents;

    // Each child is labelled with its part name and starts with delay 0 and this player's current
    // tempo, repeats and volume.
    for (String name_ : song.partNames()) {
      Player local = song.getPart(name_).createListPlayer(basePlayer);
      local.setLabel(name_);
      local.setTempo(tempo);
      local.setRepeats(repeats);
      local.setVolume(volume);
      local.setDelay(0);
      children.add(local);
    }

    // the first child reports its progress to this player
    if (children.size() > 0)
      children.get(0).addListener(this);

    metronome = Melody.generate(song.beatsPerBar(),
                                110,
                                120,
                                song.getStart(), 
                                song.getLength())
        .createListPlayer(basePlayer);

   
    metronome.setLabel("metro wrapper");
  }

  public Player getChild(int i) {
    return children.get(i);
  } 


  @Override
  public void stop() {
    if (children == null)
      return;
    for (Player p1 : children) {
      p1.stop();
    }
    metronome.stop();
  }

  @Override
  public void resume() {
    if (children == null)
      return;
    for (Player p1 : children) {
      p1.resume();
    }
    if (metronomeOn)
      metronome.resume();
  }

  @Override
  public void playNow() {
    // One clock reading is shared by all children so the parts start on the same time stamp; the
    // metronome's playNow reads the clock on its own.
    long currentTime = Midi.GetTime();
    for (Player p1 : children) {
      p1.playAt(currentTime);
    }
    if (metronomeOn)
      metronome.playNow();
  }

  @Override
  public void onEvent(Event2 l, long time) {
    notifyEvent(l, time);
  }


  @Override
  public void onBeat(float fractionalBeat, float beatsSinceLastCallback) {
    notifyBeat(fractionalBeat, beatsSinceLastCallback);
  }

  @Override
  public void onEnd() {
    notifyEnd();
  }


}
