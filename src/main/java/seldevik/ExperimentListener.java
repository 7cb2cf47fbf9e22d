/*
 * Callback through which a finished experiment hands over a typed event and its result.
 */
package seldevik;

public interface ExperimentListener {

	void onEvent(String type, Object experiment);

}
