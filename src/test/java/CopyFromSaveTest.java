import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

public class CopyFromSaveTest extends AppCase
{
	private EditDialog editor;
	private List<CopyCheckBox> boxes;

	private void browse(File source) throws Exception
	{
		Gui.press(Gui.button(editor, "Browse..."));
		Gui.choose(source);
		Gui.idle();
	}

	private void open() throws Exception
	{
		editor = Gui.open(app.copyEditorItem);
		boxes = Gui.all(editor, CopyCheckBox.class);
	}

	@Test public void browseLoadsASourceAndUnlocksTheBoxes() throws Exception
	{
		loadBlock();
		open();
		assertFalse(boxes.get(0).checkBox.isEnabled());
		browse(Gui.write(folder.newFile("source.psu"), Gui.psu(block, "OTHER", "01")));
		assertEquals("source.psu", Gui.all(editor, JTextField.class).get(0).getText());
		for (CopyCheckBox box : boxes) assertTrue(box.checkBox.isEnabled());

		Gui.press(Gui.button(editor, "Browse..."));
		Gui.choose(Gui.write(folder.newFile("notes.txt"), new byte[10]));
		assertEquals("ERROR: Invalid input file", Gui.answer("OK"));
		Gui.idle();
		assertEquals("Choose Source File", Gui.all(editor, JTextField.class).get(0).getText());
		for (CopyCheckBox box : boxes) assertFalse(box.checkBox.isEnabled());
		Gui.click(editor, "Cancel");
	}

	@Test public void aRefusedSourceLocksTheBoxesAndCopiesNothing() throws Exception
	{
		byte[] source = new byte[Gui.SIZE];
		Arrays.fill(source, (byte)0x33);
		loadBlock();
		open();
		browse(Gui.write(folder.newFile("source.sav"), source));
		Gui.run(() -> boxes.get(0).checkBox.setSelected(true));
		Gui.press(Gui.button(editor, "Browse..."));
		Gui.choose(Gui.write(folder.newFile("ab"), new byte[10]));
		assertEquals("ERROR: Invalid input file", Gui.answer("OK"));
		Gui.idle();
		for (CopyCheckBox box : boxes) assertFalse(box.checkBox.isEnabled());
		Gui.click(editor, "Done");
		for (int i = 0x6c; i <= 0x87; i++) assertEquals("byte " + i, block[i], app.saveData.getByte(i));
	}

	@Test public void checkedBlocksAreCopiedAndNothingElse() throws Exception
	{
		byte[] source = new byte[Gui.SIZE];
		for (int i = 0; i < Gui.SIZE; i++) source[i] = (byte)(i % 7 + 1);
		for (int s = 0; s < 112; s++) source[0x3f0d + 2*s] = 0x20;
		source[0x3d4d] = (byte)0xc0;
		for (int i = 0; i < Gui.SIZE; i++) block[i] = (byte)(i % 5 + 9);
		File target = loadBlock();
		open();
		browse(Gui.write(folder.newFile("source.sav"), source));
		Gui.run(() -> { boxes.get(1).checkBox.setSelected(true); boxes.get(3).checkBox.setSelected(true); });
		Gui.click(editor, "Done");
		for (int i = 0; i < Gui.SIZE; i++)
		{
			boolean copied = i >= 0x3f0c && i <= 0x3feb || i >= 0x222c && i <= 0x28e4;
			if (i != 0x3d4d) assertEquals("byte " + i, copied ? source[i] : block[i], app.saveData.getByte(i));
		}
		assertEquals(block[0x3d4d] | 0xc0, at(0x3d4d));
		assertEquals("Slot 1: Item " + (source[0x3f0c] + 1), app.itemPresets.getCombo().getItemAt(0).toString());
		assertEquals("Node 1: " + app.mappedNames[source[0x222c]], app.nodePresets.getCombo().getItemAt(0).toString());

		Gui.run(app.saveItem::doClick);
		assertEquals(source[0x3f0c], Files.readAllBytes(target.toPath())[0x3f0c]);
	}
}
