package seldevik;

/**
 * A position of a chord in a scale: the degree of the scale its root falls on, and that scale.
 */
public class PosAnnot {

	private int degree;
	private Scale scale;

	/**
	 * @param degree 1-based scale degree of the chord root
	 */
	public PosAnnot(int degree, Scale scale) {
		this.degree = degree;
		this.scale = scale;
	}

	/**
	 * The degree as a roman numeral followed by the scale name, e.g. "II of C Major".
	 */
	@Override
	public String toString() {
		return Scale.NUMERALS[degree - 1] + " of " + scale.getName();
	}
}
