import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 *  A FileFilter that only allows files of FFX's unmodified save length
 *  (25848), or PSU format with .psu extension.
 */
final class SupportedSaveFilter extends FileFilter {
	public SupportedSaveFilter() {}

	@Override
	public final boolean accept(File f) {
		// Accepts raw-sized files, or 0xFC00 (64512) byte files ending in ".psu" in any case; the
		// name length check keeps substring in range.
		if (f.isDirectory() || f.length() == 0x64F8 || (f.length()==0xFC00 && f.getName().length() > 3 && f.getName().substring(f.getName().length()-4).toLowerCase().equals(".psu")))
			return true;
		return false;
	}

	@Override
	public final String getDescription() {
		return "All Supported FFX Saves (*.*; *.psu)";
	}
}
