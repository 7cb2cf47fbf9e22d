package seldevik;

/**
 * 
 * Keeps a collection of markers.
 * 
 */

public class MarkerCollection extends EventList<Marker> {

	/**
	 * Starts empty, with the range that BaseEvent gives by default.
	 */
	public MarkerCollection() {
		super();
	}
}
