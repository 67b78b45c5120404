import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 *  A FileFilter that only allows files of FFX's unmodified save length
 *  (25848).
 */
public final class RawSaveFilter extends FileFilter {
	@Override
	public final boolean accept(File f) {
		// 0x64F8 is 25848, the size of the data block; directories pass so the chooser can be
		// browsed.
		if (f.isDirectory() || f.length() == 0x64F8)
			return true;
		return false;
	}

	@Override
	public final String getDescription() {
		return "FFX Raw Save (*.*)";
	}
}
