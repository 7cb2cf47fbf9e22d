/*
 * Character-code constants and fixed-place number formatting. Loading the class sets the JVM
 * default locale to English, which affects every later locale-dependent formatting in the process.
 */
package seldevik;

import java.text.DecimalFormat;
import java.util.Locale;

public class TextUtil {
	static {

		// Runs once, on first use of TextUtil, so the default locale changes only after some code
		// touches this class.
		Locale.setDefault(Locale.ENGLISH);
	}
	public static int CHAR_A = (int) 'A';
	public static int CHAR_B = (int) 'B';
	public static int CHAR_C = (int) 'C';
	public static int CHAR_D = (int) 'D';
	public static int CHAR_E = (int) 'E';
	public static int CHAR_F = (int) 'F';
	public static int CHAR_G = (int) 'G';
	public static int CHAR_H = (int) 'H';
	public static int CHAR_I = (int) 'I';
	public static int CHAR_J = (int) 'J';
	public static int CHAR_K = (int) 'K';
	public static int CHAR_L = (int) 'L';
	public static int CHAR_M = (int) 'M';
	public static int CHAR_N = (int) 'N';
	public static int CHAR_O = (int) 'O';
	public static int CHAR_P = (int) 'P';
	public static int CHAR_Q = (int) 'Q';
	public static int CHAR_R = (int) 'R';
	public static int CHAR_S = (int) 'S';
	public static int CHAR_T = (int) 'T';
	public static int CHAR_U = (int) 'U';
	public static int CHAR_V = (int) 'V';
	public static int CHAR_W = (int) 'W';
	public static int CHAR_X = (int) 'X';
	public static int CHAR_Y = (int) 'Y';
	public static int CHAR_Z = (int) 'Z';

	/**
	 * ASCII control and space codes, kept next to the letter codes for key handling.
	 */
	public static int CHAR_DEL = 127;
	public static int CHAR_BACKSPACE = 8;
	public static int CHAR_SPACE = 32;
	public static int CHAR_ESCAPE = 27;
	public static int CHAR_TAB = 9;
	public static int CHAR_NUL = 0;

	public static String formatFixed(double value, int places) {
		// The pattern is "0." plus places '#' characters: at least one integer digit, at most
		// places fraction digits, and trailing zeros dropped. For example, 3.14159 with 2 places
		// gives "3.14", and 2.5 with 3 places gives "2.5". With 0 places the pattern is "0", and
		// DecimalFormat's half-even rounding turns 2.5 into "2".
		StringBuffer formatString = new StringBuffer(places > 0 ? "0." : "0");
		for (int i = 0; i < places; i++) {
			formatString.append("#");
		}
		DecimalFormat formatter = new DecimalFormat(formatString.toString());
		return formatter.format(value);
	}

	private static final String[] ROMAN_SYMBOLS = { "M", "CM", "D", "CD", "C",
			"XC", "L", "XL", "X", "IX", "V", "IV", "I" };
	private static final int[] ROMAN_VALUES = { 1000, 900, 500, 400, 100, 90,
			50, 40, 10, 9, 5, 4, 1 };

}
