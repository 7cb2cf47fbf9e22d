/*
 * Contract for converting T to U, formatting U, and a start/stop lifecycle.
 */
package seldevik;

public interface ValueCodec<T, U> {
	public U convert(T t);

	public String format(U u);

	public void start();

	public void stop();

	public String getName();

	public boolean isRunning();

	public boolean isFinished();
}
