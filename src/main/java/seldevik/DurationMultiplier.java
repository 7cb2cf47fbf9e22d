/*
 * Scales a MusicElement's length by a float factor that starts at 5 and is divided by 1.1 on each
 * start, so the buckets get coarser; stop restores 5. It reports running below 5 and finished once
 * the factor drops under 0.1, which is on the 42nd start.
 */
package seldevik;

public class DurationMultiplier implements ValueCodec {
	private float baseMultiplier = 5 * 1.0f;
	private float multiplier = baseMultiplier;
	
	public DurationMultiplier() {
	}

	@Override
	public void start() {
		multiplier /= 1.1f;
	}

	@Override
	public void stop() {
		System.out.println("reset duration vp");
		multiplier = baseMultiplier;
	}

	
	public String describeRange(Integer result) {
		// Maps a bucket back to length by dividing by the factor: length 2 at factor 5 gives
		// bucket 10, described as "dur in [2.0, 2.2]".
		return "dur in [" + result / multiplier + ", " + (result + 1) / multiplier + "]";
	}

	public Integer scaleDuration(MusicElement element) {
		return (int)(element.getLength() * multiplier);
	}

	@Override
	public String getName() {
		return "dur multiplier: " + multiplier;
	}
	
	@Override
	public boolean isRunning() {
		return multiplier < baseMultiplier;
	}

	@Override
	public boolean isFinished() {
		return multiplier < 0.1f;
	}

	@Override
	public String format(Object o) {
		Integer input = (Integer)o;
		return describeRange(input);
	}

	@Override
	public Object convert(Object o) {
		MusicElement input = (MusicElement)o;
		return scaleDuration(input);
	}

	
}
