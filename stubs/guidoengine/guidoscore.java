// Stand-in for guidoengine.guidoscore, the score object of the native GUIDO engine's Java binding.
package guidoengine;

/**
 * Only holds the GMN text it was given; csl.jguido.ScorePanel draws from it.
 */
public class guidoscore {

	public String gmn;

	/**
	 * Keeps the GMN; returns 0, the engine's "no error" code.
	 */
	public int ParseString(String gmn) {
		this.gmn = gmn;
		return 0;
	}

	/**
	 * Releases the score.
	 */
	public void close() {
		gmn = null;
	}
}
