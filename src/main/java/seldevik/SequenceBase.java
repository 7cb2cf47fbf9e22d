/*
 * Adds shared playback metadata to EventList: tempo (120 by default), title, subtitle, velocity
 * and a loop count of -1 by default. createContext turns the list into a Player, so any sequence
 * built on this class can be played directly. setTitle and setTitleText both set the same title.
 */
package seldevik;

import MusES.player.BasePlayer;

import java.util.List;

public class SequenceBase<T extends Event2> extends EventList<T> {

	protected int tempo=120;

	protected String title ="no title";
	protected String subtitle;
	protected int velocity=0;
	protected int loopCount=-1;
	
	public SequenceBase() {}	
	public SequenceBase(BeatSpan range_) { super(range_); }
	public SequenceBase(List<T> ev) { super(ev); }
	
	public void setTempo(int t) { tempo = t; }
	public void setTitle(String t) { this.title =t; }
	public void setSubtitle(String t) { this.subtitle=t; }
	public void setVelocity(int velocity) { this.velocity=velocity; }
	
	public int getTempo() { return tempo; }
	public final String getTitle() { return title; }
	public void setTitleText(String title) { this.title = title; }
	public int getVelocity() { return velocity; }
	public void setLoopCount(int c) { loopCount=c; }
	public int getLoopCount() { return loopCount; }
	public 	Engine createContext(BasePlayer basePlayer)  {
			return createListPlayer( basePlayer ) ;
			}
	public Player createListPlayer(BasePlayer basePlayer) {
			return new Player(basePlayer, this);
		}

} //end of sequenceBase
