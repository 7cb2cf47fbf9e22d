package MusES.player;

/**
 * Receives the offset date and the task that fired it.
 */
public interface TimerListener {
	public void onTimer(long date, TimedTask task);
}
