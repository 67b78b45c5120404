import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** A real FFXED for each test, closed after it, and saves written to a temporary folder. */
abstract class AppCase
{
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	protected FFXED app;
	protected byte[] block = new byte[Gui.SIZE];

	@Before public void start() throws Exception { app = Gui.start(); }
	@After public void close() throws Exception { Gui.run(() -> app.frame.dispose()); }

	/** Writes block as a raw save and loads it through the Load button. */
	protected File loadBlock() throws Exception
	{
		File file = Gui.write(folder.newFile(), block);
		Gui.load(app, file);
		return file;
	}

	protected int at(int offset) { return app.saveData.getUnsignedByte(offset); }
}
