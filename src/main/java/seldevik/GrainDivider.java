/*
 * Groups a Note's key into bands of grain consecutive keys. Start widens the band by one, stop
 * returns to single keys, and it is finished once grain passes 20. convert gives the band number
 * and format names the pitches that band covers.
 */
package seldevik;

public class GrainDivider implements ValueCodec {
	protected Integer grain = 1;
	
	public GrainDivider() {
	}

	@Override
	public void start() {
		grain++;
	}

	@Override
	public void stop() {
		grain = 1;
	}

	/**
	 * Key 61 with grain 4 gives band 15, which describeGrain shows as the span from pitch 60 to
	 * pitch 63.
	 */
	public Integer applyGrain(Note element) {
		return element.getKey() / grain;
	}

	public String describeGrain(Integer result) {
		if(grain == 1) {
			return Note2.fromMidiPitch(result).toString();
		}
		else{
			return "[" + Note2.fromMidiPitch(result * grain) + ".." + Note2.fromMidiPitch((result + 1) * grain - 1) + "]";
		}
	}
	
	@Override
	public String getName() {
		return "vpGrain: " + grain;
	}

	@Override
	public boolean isRunning() {
		return grain > 1;
	}

	@Override
	public boolean isFinished() {
		return grain > 20;
	}

	@Override
	public String format(Object o) {
		Integer input = (Integer)o;
		return describeGrain(input);
	}

	@Override
	public Object convert(Object o) {
		Note input = (Note)o;
		return applyGrain(input);
	}

}
