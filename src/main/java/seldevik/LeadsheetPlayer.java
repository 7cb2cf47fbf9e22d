/*
 * Plays a Piece as three players: the melody parts, an accompaniment built from the piece's chord
 * sequence, and a metronome. The constructor replaces the metronome made by the inherited setup
 * with one sized to the melody parts' length. Tempo, looping and repeat calls go through the
 * inherited behaviour and then to these players, while play, stop and resume address them
 * directly.
 */
package seldevik;

import MusES.player.BasePlayer;

public class LeadsheetPlayer extends AccompanimentPlayer 
    implements PlayerListener {

  private  Player melody;

  private  Player accompaniment;
  private  boolean accompOn = true;

  public LeadsheetPlayer(BasePlayer bp, 
                         Event2 l) {

    super(bp, l);
    setLabel("leadsheet wrapper");

    melody = piece().getParts().createListPlayer(bp);
    melody.setLabel("mel wrapper");
    // this player relays the melody's events and beats
    // to its own listeners
    melody.addListener(this);

    accompaniment = getAccompaniment().createListPlayer(bp);
    accompaniment.setLabel("accomp wrapper");

    metronome = Melody.generate(piece().beatsPerBar(),
                                110,
                                120,
                                piece().getStart(),
                                piece().getParts().getLength())
        .createListPlayer(bp);
    metronome.setLabel("metro wrapper");
  }

  /**
   * Builds a new Melody on each call; the accompaniment player keeps the one built in the
   * constructor.
   */
  public Melody getAccompaniment() {
    return ChordSequenceBuilder.buildSequence(piece().getChordSequence());
  }

  private Piece piece() {
    return (Piece) contents;
  }

  @Override
  public void setTempo(int t) {
    super.setTempo(t);
    melody.setTempo(t);
    accompaniment.setTempo(t);
    metronome.setTempo(t);
  }

  @Override
  public void setLooping(boolean b) {
    super.setLooping(b);
    melody.setLooping(b);
    accompaniment.setLooping(b);
    metronome.setLooping(b);
  }
  
  @Override
  public void playNow() {
    // Each player reads the clock itself rather than sharing one start time; stop and resume below
    // ignore accompOn and metronomeOn.
    melody.playNow();    
    if (accompOn)
      accompaniment.playNow();
    if (metronomeOn)
      metronome.playNow();
  }

  @Override
  public void stop() {
    melody.stop();
    accompaniment.stop();
    metronome.stop();
  }

  @Override
  public void resume() {
    melody.resume();
    accompaniment.resume();
    metronome.resume();
  }

  @Override
  public void setRepeats(int r) {
    super.setRepeats(r);
    melody.setRepeats(r);
    accompaniment.setRepeats(r);
  }

  /**
   * Reached by the melody player and, through the inherited setup, by the first part child if
   * there is one.
   */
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
