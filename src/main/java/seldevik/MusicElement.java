/*
 * An Event2 that can also report volume, mean pitch, note count and pitch range, and can be
 * transposed or rescaled.
 */
package seldevik;

public interface MusicElement extends Event2 {

	public float getVolume();
	public float getMeanPitch();

	public void transpose(int pitch);
	public void setVelocity2(int velocity);
	public int noteCount();
	public int minPitch();
	public int maxPitch();
	public void scaleTime(int tempoAdjustConstant);
	public void scaleDurations(int durationMag);

}
