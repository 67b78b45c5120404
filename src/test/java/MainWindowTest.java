/*
 * Drives the main window through the Gui helpers to check loading, refusing, saving and the
 * prompts around them for two save forms: a raw block of Gui.SIZE bytes, and a 0xFC00-byte
 * container whose data begins at Gui.DATA and which also holds a title and a two-digit slot. Each
 * test builds its file from the inherited block, loads it, often changes one byte through
 * saveData, and reads the written file back to compare bytes. Flows that raise dialogs press a
 * control and then answer in the order the window asks: the save-changes prompt first, then the
 * file chooser, then any error or overwrite message.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainWindowTest extends AppCase
{
	/**
	 * Writes the shared block with one byte changed to a fresh file; the change stays in block, so
	 * any later file built in the same test carries it too.
	 */
	private File raw(String name, int offset, int value) throws Exception
	{
		block[offset] = (byte)value;
		return Gui.write(folder.newFile(name), block);
	}

	/**
	 * Like raw, but wraps the block in the container form with a fixed title and the slot text
	 * "04".
	 */
	private File psu(String name, int offset, int value) throws Exception
	{
		block[offset] = (byte)value;
		return Gui.write(folder.newFile(name), Gui.psu(block, "GAME SAVE EXAMPLE 04", "04"));
	}

	/**
	 * The change goes through Gui.run and counts as unsaved: a later Load in these tests first
	 * asks whether to save it.
	 */
	private void edit(int offset, int value) throws Exception
	{
		Gui.run(() -> app.saveData.setByte(offset, (byte)value));
	}

	@Test public void startsWithFileAndEditLockedUntilALoad() throws Exception
	{
		assertTrue(app.frame.isShowing());
		assertEquals("Load", app.loadButton.getText());
		assertEquals("Save", app.fileMenu.getItem(0).getText());
		assertEquals("Save As...", app.fileMenu.getItem(1).getText());
		assertEquals(8, app.editMenu.getItemCount());
		assertEquals("About", app.viewMenu.getItem(0).getText());
		assertFalse(app.fileMenu.isEnabled());
		assertFalse(app.editMenu.isEnabled());
	}

	@Test public void loadsARawSave() throws Exception
	{
		Gui.load(app, raw("raw.sav", 100, 7));
		assertEquals("raw.sav", app.infoTextArea.getText());
		assertTrue(app.fileMenu.isEnabled() && app.editMenu.isEnabled());
		assertEquals(7, app.saveData.getByte(100));
		assertEquals("N/A", app.slotField.textField.getText());
	}

	@Test public void loadsAPsuContainerByItsSectionMarkers() throws Exception
	{
		Gui.load(app, psu("slot.PSU", 100, 9));
		assertEquals("GAME SAVE EXAMPLE 04", app.infoTextArea.getText());
		// The container stores slot "04", and the field shows one more, 5.
		assertEquals("5", app.slotField.textField.getText());
		assertEquals(9, app.saveData.getByte(100));
	}

	@Test public void refusesFilesThatHoldNoSave() throws Exception
	{
		// Three refusals in a row: a 10-byte file is invalid, a container-sized file of zeros
		// holds no save to find, and a path that does not exist gets its own message.
		Gui.press(app.loadButton);
		Gui.choose(Gui.write(folder.newFile("notes.txt"), new byte[10]));
		assertEquals("ERROR: Invalid input file", Gui.answer("OK"));
		Gui.press(app.loadButton);
		Gui.choose(Gui.write(folder.newFile("empty.psu"), new byte[0xFC00]));
		assertEquals("ERROR: Couldn't find valid FFX save in input file", Gui.answer("OK"));
		Gui.press(app.loadButton);
		Gui.choose(new File(folder.getRoot(), "gone.psu"));
		assertEquals("ERROR: Input file does not exist", Gui.answer("OK"));
		Gui.idle();
		assertFalse(app.fileMenu.isEnabled());
		assertEquals("", app.infoTextArea.getText());
	}

	@Test public void aRefusedFileLeavesTheLoadedSaveToSave() throws Exception
	{
		File psuFile = psu("slot.psu", 100, 7);
		Gui.load(app, psuFile);
		edit(100, 8);
		Gui.press(app.loadButton);
		Gui.answer("No");
		Gui.choose(Gui.write(folder.newFile("bad.psu"), new byte[0xFC00]));
		assertEquals("ERROR: Couldn't find valid FFX save in input file", Gui.answer("OK"));
		// The earlier save stays loaded and tied to its file, so Save still writes the edited byte
		// into psuFile at Gui.DATA + 100.
		Gui.idle();
		assertEquals("GAME SAVE EXAMPLE 04", app.infoTextArea.getText());
		assertTrue(app.fileMenu.isEnabled() && app.editMenu.isEnabled());
		Gui.run(app.saveItem::doClick);
		assertEquals(8, Files.readAllBytes(psuFile.toPath())[Gui.DATA + 100]);
	}

	@Test public void saveWritesTheBlockBackInPlace() throws Exception
	{
		File rawFile = raw("raw.sav", 100, 7);
		Gui.load(app, rawFile);
		edit(100, 8);
		Gui.run(app.saveItem::doClick);
		byte[] bytes = Files.readAllBytes(rawFile.toPath());
		assertEquals(Gui.SIZE, bytes.length);
		assertEquals(8, bytes[100]);
		assertEquals(0x54, bytes[0x20]);

		File psuFile = psu("slot.psu", 100, 7);
		Gui.load(app, psuFile);
		edit(100, 8);
		Gui.run(() -> { app.slotField.textField.setText("12"); app.slotField.commit(); app.saveItem.doClick(); });
		bytes = Files.readAllBytes(psuFile.toPath());
		assertEquals(0xFC00, bytes.length);
		assertEquals(8, bytes[Gui.DATA + 100]);
		// Worked example: slot 12 as typed is stored as "11" in bytes 82 and 83, the typed digits
		// '1' and '2' each go in plus 31 at Gui.SLOT and Gui.SLOT + 2, and the title ends in the
		// stored "11".
		assertEquals("11", new String(bytes, 82, 2, "US-ASCII"));
		assertEquals('1' + 31, bytes[Gui.SLOT]);
		assertEquals('2' + 31, bytes[Gui.SLOT + 2]);
		assertEquals("GAME SAVE EXAMPLE 11", app.infoTextArea.getText());
	}

	@Test public void saveAsWritesEitherFormatAndAsksBeforeOverwriting() throws Exception
	{
		Gui.load(app, psu("slot.psu", 100, 7));
		edit(100, 8);
		Gui.run(() -> app.saveChooser.setFileFilter(app.rawFilter));
		Gui.press(app.saveAsItem);
		File rawCopy = new File(folder.getRoot(), "copy.sav");
		Gui.choose(rawCopy);
		Gui.idle();
		byte[] bytes = Files.readAllBytes(rawCopy.toPath());
		assertEquals(Gui.SIZE, bytes.length);
		assertEquals(8, bytes[100]);

		Gui.run(() -> app.saveChooser.setFileFilter(app.psuFilter));
		Gui.press(app.saveAsItem);
		// Under the container filter a name without an extension is written as copy.psu; the slot
		// text stays "04" because it was not changed.
		Gui.choose(new File(folder.getRoot(), "copy"));
		Gui.idle();
		bytes = Files.readAllBytes(new File(folder.getRoot(), "copy.psu").toPath());
		assertEquals(0xFC00, bytes.length);
		assertEquals(8, bytes[Gui.DATA + 100]);
		assertEquals("04", new String(bytes, 82, 2, "US-ASCII"));

		// An existing 3-byte file: No leaves it untouched, Yes replaces it with a full container,
		// since the container filter is still chosen.
		File taken = Gui.write(folder.newFile("taken.psu"), new byte[3]);
		Gui.press(app.saveAsItem);
		Gui.choose(taken);
		assertEquals("File already exists. Overwrite existing file?", Gui.answer("No"));
		Gui.idle();
		assertEquals(3, taken.length());
		Gui.press(app.saveAsItem);
		Gui.choose(taken);
		Gui.answer("Yes");
		Gui.idle();
		assertEquals(0xFC00, taken.length());
	}

	@Test public void loadingAgainAfterAnEditAsksToSave() throws Exception
	{
		File first = raw("first.sav", 100, 1), second = raw("second.sav", 100, 2);
		Gui.load(app, first);
		edit(100, 5);
		Gui.press(app.loadButton);
		// Cancel at this prompt aborts the load and keeps the edited, unsaved data.
		assertEquals("Do you want to save your changes?", Gui.answer("Cancel"));
		Gui.idle();
		assertEquals("first.sav", app.infoTextArea.getText());
		assertEquals(5, app.saveData.getByte(100));

		Gui.press(app.loadButton);
		Gui.answer("No");
		Gui.choose(second);
		Gui.idle();
		assertEquals(2, app.saveData.getByte(100));
		assertEquals(1, Files.readAllBytes(first.toPath())[100]);

		// Yes writes the edit into the loaded second.sav before first.sav replaces it.
		edit(100, 6);
		Gui.press(app.loadButton);
		Gui.answer("Yes");
		Gui.choose(first);
		Gui.idle();
		assertEquals(6, Files.readAllBytes(second.toPath())[100]);
		assertEquals(1, app.saveData.getByte(100));
	}

	@Test public void aboutShowsTheAboutMessage() throws Exception
	{
		Gui.press(app.aboutItem);
		JOptionPane pane = Gui.await(JOptionPane.class);
		assertEquals("About", ((JDialog)SwingUtilities.getWindowAncestor(pane)).getTitle());
		assertFalse(Gui.answer("OK").isEmpty());
	}
}
