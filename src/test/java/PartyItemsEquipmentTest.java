/*
 * Opens the party, items and equipment editors over a prepared block and checks how each shows,
 * clamps, rejects, writes and locks values. Each test sets bytes in the inherited block, calls
 * loadBlock, opens an editor with Gui.open and finds its fields by type and order through Gui.all.
 * Text typed into a field reaches the save only when Edit or Done is clicked; Cancel and Escape
 * drop it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class PartyItemsEquipmentTest extends AppCase
{
	/**
	 * Sets the text without committing it, so nothing is written until a dialog button is clicked.
	 */
	private void text(NumberField field, String text) throws Exception { Gui.run(() -> field.textField.setText(text)); }

	@Test public void partyShowsAndWritesTheChosenCharactersValues() throws Exception
	{
		// Values shown for the second character: 4 and 5 for the first two fields, and 0x2c, 0x01
		// at 0x70 read low byte first as 0x012c = 300.
		block[0x563b] = 4;
		block[0x563c] = 5;
		block[0x71] = 0x01;
		block[0x70] = 0x2c;
		loadBlock();
		EditDialog party = Gui.open(app.partyEditorItem);
		PresetComboField character = Gui.all(party, PresetComboField.class).get(0);
		List<NumberField> fields = Gui.all(party, NumberField.class);
		NumberField weapon = fields.get(0), armor = fields.get(1), value = fields.get(2);
		Gui.run(() -> character.select(1));
		assertEquals("4", weapon.textField.getText());
		assertEquals("5", armor.textField.getText());
		assertEquals("300", value.textField.getText());

		// Each field is checked on its own at Edit: 300 is clamped to 255, text that is no number
		// shows ERROR and leaves its byte at 5, and a ten-digit value is clamped to 999999999.
		text(weapon, "300");
		text(armor, "abc");
		text(value, "1000000000");
		Gui.click(party, "Edit");
		assertEquals("255", weapon.textField.getText());
		assertEquals(255, at(0x563b));
		assertEquals("ERROR", armor.textField.getText());
		assertEquals(5, at(0x563c));
		assertEquals(999999999, app.saveData.getInt(0x73, 4));

		text(weapon, "7");
		// Cancel drops the typed 7; the field references from the first opening still drive the
		// reopened dialog, so the test relies on the editor keeping its components.
		Gui.click(party, "Cancel");
		party = Gui.open(app.partyEditorItem);
		assertEquals(255, at(0x563b));
		text(weapon, "8");
		JComponent buttons = (JComponent)Gui.button(party, "Edit").getParent();
		// Escape, key code 27, is bound on the button panel for the whole window; its action
		// closes the dialog without writing the typed 8, like Cancel.
		Object escape = buttons.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(27, 0));
		Gui.run(() -> buttons.getActionMap().get(escape).actionPerformed(null));
		assertFalse(party.isShowing());
		assertEquals(255, at(0x563b));
		party = Gui.open(app.partyEditorItem);
		text(weapon, "9");
		Gui.click(party, "Done");
		assertFalse(party.isShowing());
		assertEquals(9, at(0x563b));

		party = Gui.open(app.partyEditorItem);
		// For character index 7 the value field shows N/A instead of a number.
		Gui.run(() -> character.select(7));
		assertEquals("N/A", value.textField.getText());
		Gui.click(party, "Cancel");
	}

	@Test public void rightClickInANumberFieldOffersCutCopyAndPaste() throws Exception
	{
		loadBlock();
		EditDialog party = Gui.open(app.partyEditorItem);
		NumberField weapon = Gui.all(party, NumberField.class).get(0);
		// A person clicks into a dialog that has come to the front and settled its focus.
		KeyboardFocusManager focus = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Polls every 20 ms for at most 250 tries, about five seconds, and goes on either way.
		for (int i = 0; i < 250 && (focus.getPermanentFocusOwner() == null || SwingUtilities.getWindowAncestor(focus.getPermanentFocusOwner()) != party); i++) Thread.sleep(20);
		// A button-3 press marked as popup trigger at (2, 2), sent straight to the text field.
		Gui.run(() -> weapon.textField.dispatchEvent(new MouseEvent(weapon.textField, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 2, 2, 1, true, MouseEvent.BUTTON3)));
		assertTrue(app.popupMenu.isVisible());
		assertSame(weapon.textField, app.popupMenu.getInvoker());
		// The field asks for focus, and the actions act on it; the open menu holds focus only for
		// a while.
		for (int i = 0; i < 250 && focus.getPermanentFocusOwner() != weapon.textField; i++) Thread.sleep(20);
		assertSame(weapon.textField, focus.getPermanentFocusOwner());
		// The steps share the clipboard, so each depends on the one before: Cut takes "123", two
		// Pastes give "123123", and copying "12" then pasting into the emptied field gives "12".
		Gui.run(() -> { weapon.textField.setText("123"); weapon.textField.selectAll(); Gui.button(app.popupMenu, "Cut").doClick(); });
		assertEquals("", weapon.textField.getText());
		Gui.run(() -> { Gui.button(app.popupMenu, "Paste").doClick(); Gui.button(app.popupMenu, "Paste").doClick(); });
		assertEquals("123123", weapon.textField.getText());
		Gui.run(() -> { weapon.textField.select(0, 2); Gui.button(app.popupMenu, "Copy").doClick(); weapon.textField.setText(""); Gui.button(app.popupMenu, "Paste").doClick(); });
		assertEquals("12", weapon.textField.getText());
		Gui.click(party, "Cancel");
	}

	@Test public void itemsShowAndWriteTheSlotsItem() throws Exception
	{
		// All 112 two-byte item slots start empty as 0xff; slot 1 gets item byte 5 and second byte
		// 0x20, and labels count from 1, so it reads Item 6.
		for (int s = 0; s < 112; s++) block[0x3f0c + 2*s] = (byte)0xff;
		block[0x3f0c] = 5;
		block[0x3f0d] = 0x20;
		loadBlock();
		EditDialog items = Gui.open(app.itemsEditorItem);
		assertEquals("Slot 1: Item 6", app.itemPresets.getCombo().getItemAt(0).toString());
		assertEquals("Slot 2: -", app.itemPresets.getCombo().getItemAt(1).toString());
		ModeComboField item = Gui.all(items, ModeComboField.class).get(0);
		assertEquals("Item 6", item.getSelectedItem().toString());
		Gui.run(() -> app.itemPresets.select(1));
		assertEquals("-", item.getSelectedItem().toString());
		Gui.run(() -> item.select(9));
		// Filling empty slot 2 with item 9 also writes 0x20 into its second byte and relabels it
		// Item 10.
		Gui.click(items, "Edit");
		assertEquals(9, at(0x3f0e));
		assertEquals(0x20, at(0x3f0f));
		assertEquals("Slot 2: Item 10", app.itemPresets.getSelectedItem().toString());
		Gui.click(items, "Cancel");
	}

	/**
	 * Every one of the 200 records of 22 bytes from 0x44dc starts with 0xff at offset 6 and 1 at
	 * offset 2, then single records are varied to cover each label and lock case.
	 */
	private EditDialog equipment() throws Exception
	{
		for (int o = 0; o < 22*200; o += 22)
		{
			block[0x44e2 + o] = (byte)0xff;
			block[0x44de + o] = 1;
		}
		record(0, 3, 0, 0, 0);
		block[0x44de] = 0;
		record(1, 7, 1, 1, 0xff);
		block[0x44dd + 44] = 0;
		block[0x44e0 + 66] = 7;
		record(4, 2, 0, 0, 0xff);
		record(5, 1, 0, 0, 0xff);
		block[0x44df + 110] = 1;
		block[0x44de + 110] = 0;
		record(6, 2, 0x80, 0, 0xff);
		loadBlock();
		return Gui.open(app.equipmentEditorItem);
	}

	/**
	 * Sets one record's bytes at offsets 0, 1, 4, 5 and 6 of its 22; for k = 1, name 7 lands at
	 * 0x44f2 and owner 0xff at 0x44f8.
	 */
	private void record(int k, int name, int character, int kind, int owner)
	{
		block[0x44dc + 22*k] = (byte)name;
		block[0x44dd + 22*k] = 1;
		block[0x44e0 + 22*k] = (byte)character;
		block[0x44e1 + 22*k] = (byte)kind;
		block[0x44e2 + 22*k] = (byte)owner;
	}

	private String label(int k) { return app.equipmentPresets.getCombo().getItemAt(k).toString(); }

	@Test public void equipmentLabelsRecordsAndLocksWhatItMayNotChange() throws Exception
	{
		EditDialog editor = equipment();
		assertEquals("1: Name 3*", label(0));
		assertEquals("2: Name 7", label(1));
		assertEquals("3: -", label(2));
		assertEquals("4: Character 8 Weapon", label(3));
		assertEquals("7: -", label(6));
		List<ModeComboField> modes = Gui.all(editor, ModeComboField.class);
		ModeComboField character = modes.get(0), owner = modes.get(1);
		Gui.run(() -> app.equipmentPresets.select(1));
		// Stored numbers show one higher or named: character byte 1 reads Character 2, kind 1
		// reads Armor, owner 0xff reads -.
		assertEquals("Character 2", character.getSelectedItem().toString());
		assertEquals("Name 7", app.linkedCombo.getSelectedItem().toString());
		assertEquals("-", owner.getSelectedItem().toString());
		assertEquals("Armor", app.kindField.getSelectedItem().toString());
		assertTrue(app.kindField.getCombo().isEnabled() && app.dependentField.checkBox.isEnabled());
		assertFalse(app.dependentField.checkBox.isSelected());
		// Changing the character swaps the name list to that character's set.
		Gui.run(() -> character.select(0));
		assertSame(app.comboSets[0], app.linkedCombo.getCombo());

		// Record 5 locks character, kind and checkbox, yet Edit still rewrites its byte at 0x44de
		// + 110 from 0 to 1 and the label becomes Name 1.
		Gui.run(() -> app.equipmentPresets.select(5));
		assertFalse(character.getCombo().isEnabled() || app.kindField.getCombo().isEnabled() || app.dependentField.checkBox.isEnabled());
		Gui.click(editor, "Edit");
		assertEquals(1, at(0x44de + 110));
		assertEquals("6: Name 1", label(5));
		Gui.click(editor, "Cancel");
	}

	@Test public void equippingARecordUnequipsTheOneTheCharacterHeld() throws Exception
	{
		EditDialog editor = equipment();
		ModeComboField owner = Gui.all(editor, ModeComboField.class).get(1);
		// Owner index 1 is stored as 0: record 4 goes into the slot at 0x5639, record 0, which had
		// owner 0, gets 0xff back, and the kind locks.
		Gui.run(() -> { app.equipmentPresets.select(4); owner.select(1); });
		Gui.click(editor, "Edit");
		assertEquals(0, at(0x44e2 + 88));
		assertEquals(4, at(0x5639));
		assertEquals(0xff, at(0x44e2));
		assertFalse(app.kindField.getCombo().isEnabled());

		// Owner index 0 is refused here: after Edit the field returns to Character 1 and the byte
		// stays 0.
		Gui.run(() -> owner.select(0));
		Gui.click(editor, "Edit");
		assertEquals("Character 1", owner.getSelectedItem().toString());
		assertEquals(0, at(0x44e2 + 88));
		Gui.click(editor, "Cancel");
	}
}
