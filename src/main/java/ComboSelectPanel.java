/*
 * A combo-driven action panel whose inherited mode picks what a selection does. Choosing an item
 * marks the panel changed, highlights the label when useFont is set, and disables a related app
 * control. commit then carries out the action on the save data. Modes 1 to 4 switch nodes on or
 * off, either all of them or those within an app.nodeRanges entry. Mode 5 sets the app mode, and
 * mode 7 shuffles node bytes within a range.
 */
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.Random;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

final class ComboSelectPanel extends ValuePanel
{
	private JComboBox combo;
	private FFXED app;
	public ComboSelectPanel(FFXED parent, String header, int searchMode, String[] choices)
	{
		super(parent, header, searchMode, (byte)0);
		app = parent;
		combo = new JComboBox(choices);
		combo.addActionListener(this);
		add(combo);
	}

	/**
	 * Any mode other than 1, 2, 3, 4, 5 or 7 returns here, after marking the panel changed, and
	 * leaves actionControl enabled.
	 */
	public final void actionPerformed(ActionEvent evt)
	{
		changed = true;
		if (useFont) this.label.setFont(highlightFont);
		// Mode 5 mirrors the choice into modeField at once, and commit re-enables it
		// afterwards.
		if (mode == 5)
		{
			app.modeField.setEnabled(false);
			app.modeField.select(combo.getSelectedIndex());
		}
		else
		{
			if (mode == 7) app.shuffleRequested = true;
			else if (mode != 1 && mode != 2 && mode != 3 && mode != 4) return;
			app.actionControl.setEnabled(false);
		}
	}
	public final void commit()
	{
		if (changed)
		{
			if (useFont)
			{
				// Choice 0 means every node, and choice n selects nodeRanges[n-1]. Modes 1 and 2
				// pass -1 as the value, while modes 3 and 4 pass the panel's value.
				if (mode == 1) if (combo.getSelectedIndex() == 0) app.applyAllOn(); else app.applyRange(-1, app.nodeRanges[combo.getSelectedIndex() - 1], true);
				else if (mode == 2) if (combo.getSelectedIndex() == 0) app.applyAllOff(); else app.applyRange(-1, app.nodeRanges[combo.getSelectedIndex() - 1], false);
				else if (mode == 3) if (combo.getSelectedIndex() == 0) app.applyOn(value); else app.applyRange(value, app.nodeRanges[combo.getSelectedIndex() - 1], true);
				else if (mode == 4) if (combo.getSelectedIndex() == 0) app.applyOff(value); else app.applyRange(value, app.nodeRanges[combo.getSelectedIndex() - 1], false);
				else if (mode == 5)
				{
					// Choice 0 maps to mode byte 0x11 and choice 1 to 0x10; any later choice maps
					// to 0.
					if (combo.getSelectedIndex() == 0) app.setMode((byte)0x11);
					else if (combo.getSelectedIndex() == 1) app.setMode((byte)0x10);
					else app.setMode((byte)0);
					// The mode field is written, and only then re-enabled, after setMode has run.
					app.modeField.commit();
					app.modeField.setEnabled(true);
				}
				else if (mode == 7)
				{
					// shuffle the node values that lie inside the selected range
					int range = combo.getSelectedIndex();
					// Unlike modes 1 to 4, this index selects nodeRanges directly, with no offset
					// for an "all" entry.
					Random rand = new Random();
					int address;
					LinkedList<Byte> types = new LinkedList<Byte>();
					byte current;
					// The first pass collects every byte at the even addresses 0x222c through
					// 0x28e2 that lies in the range. The second pass refills those same addresses
					// with random picks removed from the list, so the set of values is kept and
					// only their positions change.
					for (address = 0x222c; address <= 0x28e2; address += 2)
					{
						current = app.saveData.getByte(address);
						if (current >= app.nodeRanges[range][0] && current <= app.nodeRanges[range][1]) types.add(current);
					}
					for (address = 0x222c; address <= 0x28e2; address += 2)
					{
						current = app.saveData.getByte(address);
						if (current >= app.nodeRanges[range][0] && current <= app.nodeRanges[range][1]) app.saveData.setByte(address, types.remove(rand.nextInt(types.size())));
					}
					// Both passes test the same addresses against the same range, so the dialog
					// appears only if values are left in the list.
					if (types.size() != 0) JOptionPane.showMessageDialog(app.mainPanel, "ERROR: Some nodes were not unloaded!", "ERROR", JOptionPane.ERROR_MESSAGE);
					app.updateAll();
				}
			}
			// The panel is reset even when useFont is off and no action ran.
			changed = false;
			if (useFont) this.label.setFont(normalFont);
		}
	}
}
