/*
 * Swing file-chooser filter that always lets directories through. Other files pass when their
 * lower-cased name ends with a dot plus one of the given extensions. A two-entry array that begins
 * with "#ends" or "#starts" instead tests the name's end or start against the second entry.
 */
package seldevik;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExtensionFileFilter extends FileFilter {
	final String[] extensions;
	final String description;

	ExtensionFileFilter(String[] extensions, final String description) {
		super();
		this.extensions = extensions;
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}

		String name = f.getName().toLowerCase();
		// The "#ends" and "#starts" markers compare the second entry as given, with no dot added
		// and no lower-casing. A two-entry array without a marker falls through to the extension
		// loop.
		if (extensions.length == 2) {
			if (extensions[0].equals("#ends"))
				return name.endsWith(extensions[1]);
			if (extensions[0].equals("#starts"))
				return name.startsWith(extensions[1]);

		}
		for (String extension : extensions) {
			if (name.endsWith("." + extension.toLowerCase())) {
				return true;
			}

		}

		return false;
	}

	@Override
	public String getDescription() {
		return description;
	}

}
