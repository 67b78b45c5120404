import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

public class FlagsTextSlotTest extends AppCase
{
	@Test public void flagsSetTheirBitsAndTheSharedOneWhileEitherIsOn() throws Exception
	{
		loadBlock();
		EditDialog editor = Gui.open(app.flagsEditorItem);
		List<FlagCheckBox> boxes = Gui.all(editor, FlagCheckBox.class);
		Gui.run(() -> boxes.get(0).checkBox.setSelected(true));
		Gui.click(editor, "Edit");
		assertEquals(0x04, at(0x44cc));
		assertEquals(0x02, at(3271));
		assertEquals(0, at(710));
		Gui.run(() -> boxes.get(1).checkBox.setSelected(true));
		Gui.click(editor, "Edit");
		assertEquals(0x0c, at(0x44cc));
		assertEquals(0x1c, at(710));
		Gui.run(() -> boxes.get(0).checkBox.setSelected(false));
		Gui.click(editor, "Edit");
		assertEquals(0x08, at(0x44cc));
		assertEquals(0x02, at(3271));
		Gui.run(() -> boxes.get(1).checkBox.setSelected(false));
		Gui.click(editor, "Done");
		assertEquals(0, at(0x44cc));
		assertEquals(0, at(3271));
	}

	@Test public void textShowsAndWritesTheTextAndItsFont() throws Exception
	{
		block[0x638c] = 0x0a;
		block[0x638d] = 5;
		block[0x638e] = 0x50;
		block[0x638f] = 0x70;
		loadBlock();
		EditDialog editor = Gui.open(app.textEditorItem);
		List<JTextField> fields = Gui.all(editor, JTextField.class);
		JTextField text = fields.get(0), font = fields.get(1);
		assertEquals("Aa", text.getText());
		assertEquals("5", font.getText());

		Gui.run(() -> { text.setText("Hi 9"); font.setText("7"); });
		Gui.click(editor, "Edit");
		assertEquals(7, at(0x638d));
		assertEquals("Hi 9", app.saveData.readString(0x638e));
		assertEquals(0x57, at(0x638e));

		Gui.run(() -> text.setText("ABCDEFGHIJKLMNOPQR"));
		Gui.click(editor, "Edit");
		assertEquals("ERROR", text.getText());
		assertEquals("Hi 9", app.saveData.readString(0x638e));

		Gui.run(() -> { text.setText("ABCDEFGHIJKLMNOPQR"); font.setText(""); });
		Gui.click(editor, "Edit");
		assertEquals("ABCDEFGHIJKLMNOPQR", app.saveData.readString(0x638c));
		Gui.click(editor, "Cancel");
	}

	@Test public void saveSlotShowsAndWritesTheContainersSlot() throws Exception
	{
		File save = Gui.write(folder.newFile("slot.psu"), Gui.psu(block, "GAME SAVE EXAMPLE 04", "04"));
		Gui.load(app, save);
		EditDialog editor = Gui.open(app.slotEditorItem);
		JTextField slot = app.slotField.textField;
		assertEquals("5", slot.getText());
		assertEquals("GAME SAVE EXAMPLE 04", app.saveNameField.display.getText());
		Gui.run(() -> slot.setText("abc"));
		Gui.click(editor, "Edit");
		assertEquals("ERROR", slot.getText());
		Gui.run(() -> slot.setText("150"));
		Gui.click(editor, "Done");
		assertEquals("99", slot.getText());
		assertTrue(app.slotField.isModified());

		Gui.run(() -> app.saveChooser.setFileFilter(app.psuFilter));
		Gui.press(app.saveAsItem);
		Gui.choose(save);
		Gui.answer("Yes");
		Gui.idle();
		byte[] bytes = Files.readAllBytes(save.toPath());
		assertEquals("98", new String(bytes, 82, 2, "US-ASCII"));
		assertEquals('9' + 31, bytes[Gui.SLOT]);
		assertEquals("GAME SAVE EXAMPLE 98", app.infoTextArea.getText());
		assertFalse(app.slotField.isModified());
	}

	@Test public void loadingARawSaveDropsASlotChangeAnsweredNo() throws Exception
	{
		Gui.load(app, Gui.write(folder.newFile("slot.psu"), Gui.psu(block, "GAME SAVE EXAMPLE 04", "04")));
		EditDialog editor = Gui.open(app.slotEditorItem);
		Gui.run(() -> app.slotField.textField.setText("7"));
		Gui.click(editor, "Done");
		Gui.press(app.loadButton);
		Gui.answer("No");
		File raw = Gui.write(folder.newFile("raw.sav"), block);
		Gui.choose(raw);
		Gui.idle();
		Gui.load(app, raw);
		Gui.run(() -> app.saveData.setByte(100, (byte)4));
		Gui.press(app.saveItem);
		Gui.idle();
		for (Window w : Window.getWindows()) assertFalse(w instanceof JDialog && w.isShowing());
		assertEquals(4, Files.readAllBytes(raw.toPath())[100]);
	}
}
