/*
 * Reads os.name once, lower-cases it and caches it in short form as "win", "mac" or "unix" when a
 * substring matches; every path through isUnsupportedOs returns false.
 */
package seldevik;

public class OsUtil {

	private static String osName;

	public static boolean isUnsupportedOs() {
		if (osName == null) {
			osName = System.getProperty("os.name");
			osName = osName.toLowerCase();

			// A name that matches none of these tests stays cached as the full lower-cased
			// property value.
			if (osName.indexOf("win") >= 0) {
				osName = "win";
			} else if (osName.indexOf("mac ") >= 0) {
				osName = "mac";
			} else if (osName.indexOf("mac ") >= 0) {
				osName = "mac";
			} else if (osName.indexOf("nix ") >= 0
					|| osName.indexOf("nux ") >= 0)
				osName = "unix";

		}

		switch (osName) {
		case "win":
			return false;
		case "mac":
			return false;
		case "unix":
			return false;
		}
		return false;
	}
}
