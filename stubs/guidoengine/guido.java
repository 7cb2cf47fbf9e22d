// Stand-in for guidoengine.guido, the Java binding of the native GUIDO score engine (loaded from
// jniGUIDOEngine).
package guidoengine;

/**
 * Nothing is rendered natively here: csl.jguido.ScorePanel draws the GMN itself.
 */
public class guido {

	/**
	 * Takes the music and text font names; returns 0, the engine's "no error" code.
	 */
	public static int Init(String guidoFont, String textFont) {
		return 0;
	}
}
