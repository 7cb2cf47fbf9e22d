package seldevik;

import MusES.player.BasePlayer;
import grame.midishare.Midi;

/**
 * Playback context of one event: the MidiShare application it is sent from, and the port,
 * channel, tempo, volume, velocity and transposition it is played with.
 */
public class Engine {

	protected BasePlayer basePlayer;

	protected Event2 contents;

	protected int port = 0;

	/**
	 * -1 means each event is sent on its own channel.
	 */
	protected int channel = -1;

	protected int tempo = 120;

	/**
	 * Percentage applied to the velocities; 0 mutes the engine.
	 */
	protected int volume = 100;

	protected float velocityScale = 1.0f;

	protected int transposition = 0;

	/**
	 * Added in ms to the date of every event a Player sends.
	 */
	protected long delay = 0;

	protected boolean skipAll = false;
	protected int[] skipLevels = { 0 };
	protected int skipThreshold = 0;

	private boolean done = false;

	public Engine(BasePlayer player, Event2 contents) {
		this.basePlayer = player;
		this.contents = contents;
	}

	public int getRefNum() {
		return basePlayer.refnum;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getTempo() {
		return tempo;
	}

	public void setTempo(int tempo) {
		this.tempo = tempo;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public int getTranspose() {
		return transposition;
	}

	public float getVelocityFactor() {
		return velocityScale * volume / 100f;
	}

	public boolean isMuted() {
		return volume == 0;
	}

	/**
	 * True from stop until resume or reset.
	 */
	public boolean isDone() {
		return done;
	}

	public void playNow() {
		playAt(Midi.GetTime());
	}

	public void playAt(long date) {
		contents.playAt(date, this);
	}

	/**
	 * Releases the event now.
	 */
	public void stop() {
		done = true;
		contents.sendNoteOff(Midi.GetTime(), this);
	}

	public void resume() {
		done = false;
	}

	/**
	 * Prepares for a later play; with true, the event is also released now.
	 */
	public void reset(boolean b) {
		done = false;
		if (b)
			contents.sendNoteOff(Midi.GetTime(), this);
	}
}
