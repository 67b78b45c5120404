import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 *  A FileFilter that only allows files of PSU FFX save format (with length
 *  0xFC00).
 */
final class PsuSaveFilter extends FileFilter {
	public PsuSaveFilter() {}

	@Override
	public final boolean accept(File f) {
		// Accepts only 0xFC00 (64512) byte files ending in ".psu", ignoring case; directories pass
		// for browsing.
		if (f.isDirectory() || (f.length()==0xFC00 && f.getName().length() > 3 && f.getName().substring(f.getName().length()-4).toLowerCase().equals(".psu")))
			return true;
		return false;
	}

	@Override
	public final String getDescription() {
		return "FFX PSU Save (*.psu)";
	}
}
