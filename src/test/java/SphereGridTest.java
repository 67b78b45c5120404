/*
 * Checks the sphere grid editor against 860 two-byte nodes from 0x222c, each a type byte followed
 * by a byte of activation bits. Setup fills the block, open loads it and opens the editor, and
 * tests then change node fields or pick options in the ComboSelectPanel rows. A pick stays
 * pending, shown by a bold panel label and a locked type or mode field, until Edit applies it or
 * Cancel drops it; results are read back byte by byte or from the nodePresets labels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.Test;

public class SphereGridTest extends AppCase
{
	private EditDialog editor;
	private List<ComboSelectPanel> panels;

	/** Nodes of type 0x10, but node 1 (0x05, bits 0 and 2), node 2 (none), node 3 (0x90), node 4 (0x7f). */
	@Before public void nodes()
	{
		for (int n = 0; n < 860; n++) block[0x222c + 2*n] = 0x10;
		type(0, 0x05);
		block[0x222d] = 0x05;
		type(1, 0xff);
		type(2, 0x90);
		type(3, 0x7f);
	}

	private void open() throws Exception
	{
		loadBlock();
		editor = Gui.open(app.sphereGridEditorItem);
		panels = Gui.all(editor, ComboSelectPanel.class);
	}

	private void type(int node, int type) { block[0x222c + 2*node] = (byte)type; }
	private int bits(int node) { return at(0x222d + 2*node); }
	private String label(int n) { return app.nodePresets.getCombo().getItemAt(n).toString(); }
	/**
	 * Picks an option in the first combo box of a panel, counting panels in editor order.
	 */
	private void choose(int panel, int index) throws Exception { Gui.run(() -> Gui.all(panels.get(panel), JComboBox.class).get(0).setSelectedIndex(index)); }

	@Test public void nodesShowAndWriteTheirTypeAndActivation() throws Exception
	{
		open();
		List<FlagCheckBox> boxes = Gui.all(editor, FlagCheckBox.class);
		assertEquals("Node 1: Type 05", label(0));
		assertEquals("Type 05", app.nodeTypeField.getSelectedItem().toString());
		assertTrue(boxes.get(0).checkBox.isSelected() && boxes.get(2).checkBox.isSelected() && !boxes.get(1).checkBox.isSelected());
		Gui.run(() -> app.nodePresets.select(1));
		// Node 2 has type 0xff, so its type and flags are locked.
		assertFalse(app.nodeTypeField.getCombo().isEnabled() || boxes.get(0).checkBox.isEnabled());

		Gui.run(() -> { app.nodePresets.select(0); app.nodeTypeField.select(0x20); boxes.get(1).checkBox.setSelected(true); });
		Gui.click(editor, "Edit");
		assertEquals(0x20, at(0x222c));
		// Bits 0 and 2 already set plus bit 1 give 0x07.
		assertEquals(0x07, bits(0));
		assertEquals("Node 1: Type 20", label(0));
		Gui.run(() -> app.nodePresets.select(0xff));
		// Type 0xff is refused for this node: after Edit the field shows Type 20 again and the
		// byte keeps 0x20.
		Gui.run(() -> { app.nodePresets.select(0); app.nodeTypeField.select(0xff); });
		Gui.click(editor, "Edit");
		assertEquals("Type 20", app.nodeTypeField.getSelectedItem().toString());
		assertEquals(0x20, at(0x222c));
	}

	@Test public void panelsActivateAndDeactivateMatchingNodes() throws Exception
	{
		open();
		choose(0, 1);
		assertEquals(Font.BOLD, panels.get(0).label.getFont().getStyle() & Font.BOLD);
		assertFalse(app.nodeTypeField.getCombo().isEnabled());
		Gui.click(editor, "Edit");
		// Nodes 0 and 3 get the seven low bits, 0x7f, while node 1 (0xff) and node 2 (0x90) stay
		// at 0.
		assertEquals(0x7f, bits(0));
		assertEquals(0x7f, bits(3));
		assertEquals(0, bits(1) | bits(2));
		assertEquals(0, panels.get(0).label.getFont().getStyle() & Font.BOLD);
		assertTrue(app.nodeTypeField.getCombo().isEnabled());

		choose(1, 0);
		Gui.click(editor, "Edit");
		assertEquals(0, bits(0) | bits(2) | bits(3));

		// After index 3 in the second preset field, the third panel sets 0x08 on nodes 0 and 2;
		// the fourth panel then clears it from node 0 only.
		Gui.run(() -> Gui.all(editor, PresetComboField.class).get(1).select(3));
		choose(2, 0);
		Gui.click(editor, "Edit");
		assertEquals(0x08, bits(0));
		assertEquals(0x08, bits(2));
		assertEquals(0, bits(1));
		assertTrue(Gui.all(editor, FlagCheckBox.class).get(3).checkBox.isSelected());
		choose(3, 1);
		Gui.click(editor, "Edit");
		assertEquals(0, bits(0));
		assertEquals(0x08, bits(2));
	}

	@Test public void shufflePermutesTheTypesInRangeAmongTheirNodes() throws Exception
	{
		for (int n = 10; n < 60; n++) type(n, n);
		open();
		choose(5, 0);
		Gui.click(editor, "Edit");
		int[] types = new int[860];
		for (int n = 0; n < 860; n++)
		{
			types[n] = at(0x222c + 2*n);
			assertEquals("Node " + (n + 1) + ": " + app.mappedNames[types[n]], label(n));
		}
		// Types 0xff and 0x90 keep their nodes; sorting both lists then shows the other types were
		// only moved, none added or lost.
		assertEquals(0xff, types[1]);
		assertEquals(0x90, types[2]);
		int[] before = new int[860];
		for (int n = 0; n < 860; n++) before[n] = block[0x222c + 2*n] & 0xff;
		before[2] = types[2];
		Arrays.sort(before);
		Arrays.sort(types);
		assertTrue(Arrays.equals(before, types));
	}

	@Test public void gridModesSetTheirBitsAndShiftTheTypes() throws Exception
	{
		type(829, 0);
		open();
		Gui.run(() -> app.modeField.select(0));
		Gui.click(editor, "Edit");
		assertTrue(app.saveData.getBit(6) && !app.saveData.getBit(7));
		assertEquals(0x7b, at(0x28a6));
		assertEquals(1, at(0x28a4));

		Gui.run(() -> app.modeField.select(1));
		Gui.click(editor, "Edit");
		assertTrue(app.saveData.getBit(7) && !app.saveData.getBit(6));
		// Mode 1 shows node 0's 0x05 as 0x04 and leaves the 0xff node alone; mode 2 restores 0x05.
		assertEquals(0x04, at(0x222c));
		assertEquals(0xff, at(0x222e));

		Gui.run(() -> app.modeField.select(2));
		Gui.click(editor, "Edit");
		assertFalse(app.saveData.getBit(6) || app.saveData.getBit(7));
		assertEquals(0x05, at(0x222c));
	}

	@Test public void gridModePanelWritesTheModeAndAppliesTheGrid() throws Exception
	{
		open();
		// Panel 4 option 1 picks Shifted in the mode field and locks it until Edit writes the mode
		// and shifts the types.
		choose(4, 1);
		assertEquals("Shifted", app.modeField.getSelectedItem().toString());
		assertFalse(app.modeField.getCombo().isEnabled());
		Gui.click(editor, "Edit");
		assertEquals(0x10, at(0x28e4));
		assertTrue(app.saveData.getBit(7));
		assertEquals(0x04, at(0x222c));
		assertTrue(app.modeField.getCombo().isEnabled());
	}

	@Test public void cancelDropsPendingChoices() throws Exception
	{
		open();
		choose(0, 0);
		choose(4, 1);
		Gui.click(editor, "Cancel");
		editor = Gui.open(app.sphereGridEditorItem);
		Gui.click(editor, "Edit");
		// Comparing saveData's hash with the block's array hash checks that Edit after reopening
		// changed nothing, so Cancel dropped both choices.
		assertEquals(Arrays.hashCode(block), app.saveData.hashCode());
		assertTrue(app.modeField.getCombo().isEnabled());
		assertEquals("Original", app.modeField.getSelectedItem().toString());
		for (ComboSelectPanel panel : panels) assertEquals(0, panel.label.getFont().getStyle() & Font.BOLD);
	}

	@Test public void editWithNothingChangedKeepsEveryByte() throws Exception
	{
		for (int bits : new int[] {0x40, 0x80})
		{
			// Each pass sets one of two bits at 0x3d4d, reloads, and expects a bare Edit to keep
			// every loaded byte.
			block[0x3d4d] = (byte)bits;
			open();
			Gui.click(editor, "Edit");
			assertEquals(Arrays.hashCode(block), app.saveData.hashCode());
			Gui.click(editor, "Cancel");
		}
	}
}
