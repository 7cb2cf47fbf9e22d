package seldevik;

/**
 * GrainDivider over any MusicElement: the pitch held in getMeanPitch(), the mean pitch for a cluster.
 */
public class PitchProjector extends GrainDivider {

	@Override
	public Object convert(Object o) {
		return (int) ((MusicElement) o).getMeanPitch() / grain;
	}
}
