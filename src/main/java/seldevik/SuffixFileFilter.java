package seldevik;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class SuffixFileFilter extends FileFilter {
	final String suffix;

	/**
	 * @param suffix
	 *            The ending that the lower-cased file name must have to be
	 *            accepted; directories are always accepted.
	 */
	SuffixFileFilter(String suffix) {
		super();
		this.suffix = suffix;
	}

	@Override
	public boolean accept(File f) {
		// Directories always pass so the user can navigate. An upper-case suffix can never match a
		// file, because only the name is lower-cased.
		return (f.getName().toLowerCase().endsWith(suffix) || f.isDirectory());
	}

	@Override
	public String getDescription() {
		return null;
	}

}
