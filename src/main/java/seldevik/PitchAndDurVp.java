/*
 * Packs a MusicElement's mean pitch and length into one integer (pitch plus 128 times length) and
 * unpacks it for display. It reports finished and not running from the start, whatever start and
 * stop do.
 */
package seldevik;

public class PitchAndDurVp implements ValueCodec {
	protected Integer counter = 1;
	protected float durationScale = 5 * 1.0f;
	
	public PitchAndDurVp() {
	}

	@Override
	public void start() {
		counter++;
	}

	@Override
	public void stop() {
		counter = 1;
	}

	public String describePitchDur(Integer result) {
		// Expects a pitch below 128: pitch 60 and length 3 pack to 444, which splits back into 444
		// - 3*128 = 60 and (444 - 60)/128 = 3, shown as "60/3".
		int pitch = result - (result / 128 ) * 128;
		int duration = (result - pitch) / 128;
		return "" + pitch + "/" + duration; 
	}

	public Integer packPitchAndDur(MusicElement element) {
		return (int)element.getMeanPitch() + ((int)(element.getLength() * (1.0f))) * 128;
	}

	@Override
	public String getName() {
		return "pitchAndDur";
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	public boolean isFinished() {
		return true;
	}

	@Override
	public String format(Object o) {
		Integer input = (Integer)o;
		return describePitchDur(input);
	}

	@Override
	public Object convert(Object o) {
		MusicElement input = (MusicElement)o;
		return packPitchAndDur(input);
	}

	
}
