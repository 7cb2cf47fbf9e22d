/*
 * Buckets a MusicElement's volume by an integer divider that start raises by one and stop resets
 * to 1; convert yields the bucket and format labels it. It reports running once the divider is
 * above 1 and finished once it passes 15, that is, after 15 starts.
 */
package seldevik;

public class AmplitudeDivider implements ValueCodec {
	private int divider = 1;
	
	public AmplitudeDivider() {
	}

	@Override
	public void start() {
		divider++;
	}

	@Override
	public void stop() {
		System.out.println("reset amplitude vp");
		divider = 1;
	}

	public String describeRange(Integer result) {
		return "amp in [" + result + ", " + (result + 1) + "]";
	}

	/**
	 * The division truncates: volume 100 with divider 3 gives 33, which describeRange then prints
	 * as "amp in [33, 34]", in divided units rather than raw volume.
	 */
	public Integer applyDivider(MusicElement element) {
		return (int)(element.getVolume() / divider);
	}

	@Override
	public String getName() {
		return "amp divider: " + divider;
	}

	@Override
	public boolean isRunning() {
		return divider > 1;
	}

	@Override
	public boolean isFinished() {
		return divider > 15;
	}

	@Override
	public String format(Object o) {
		Integer input = (Integer)o;
		return describeRange(input);
	}

	@Override
	public Object convert(Object o) {
		MusicElement input = (MusicElement)o;
		return applyDivider(input);
	}

	
}
