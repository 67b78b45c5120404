/*
 * A ComboField whose mode number adds behaviour around refresh and commit. An item selection sets
 * changed; in mode 2 it also swaps app.linkedCombo to the combo set named by the chosen item.
 * commit writes only when changed, with side effects on related save bytes, presets and fields
 * that depend on the mode. refresh sets enablement from save flags before reading the value. Mode
 * 6 stores its choice as bits rather than as bytes.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ModeComboField extends ComboField implements ItemListener
{
	private int mode, offset;
	boolean changed;
	private FFXED app;
	public ModeComboField(FFXED parent, String name, int start, NamedBytes[] choices, int mode)
	{
		super(parent, name, start, choices);
		app = parent;
		this.mode = mode;
		combo.addItemListener(this);
		changed = false;
	}
	public ModeComboField(FFXED parent, String name, NamedBytes[] choices)
	{
		super(parent, name, choices);
		app = parent;
		mode = 6;
		combo.addItemListener(this);
		changed = false;
	}
	public final void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			changed = true;
			// The choice's first data byte indexes comboSets; for example, data {3} selects
			// comboSets[3].
			if (mode == 2) app.linkedCombo.setCombo(app.comboSets[((NamedBytes)combo.getSelectedItem()).getData()[0]]);
		}
	}
	public final void setOffset(int offset)
	{
		this.offset = offset;
		// offset is kept for the fixed-address checks at 0x44df, 0x44e2, 0x44de and 0x222c plus
		// offset.
		address = base + offset;
		refresh();
	}
	public final void commit()
	{
		if (mode == 3)
		{
			// Runs on every mode 3 commit, changed or not. The field is enabled only when byte
			// 0x44e2+offset is 0xff and 0x44df+offset is 0; otherwise 0x44de+offset is forced to 1
			// and dependentField is re-read.
			if (app.saveData.getByte(0x44e2 + offset) == (byte)0xff && app.saveData.getByte(0x44df + offset) == 0)
			{
				setEnabled(true);
				app.dependentField.setEnabled(true);
			}
			else
			{
				setEnabled(false);
				app.dependentField.setEnabled(false);
				app.saveData.setByte(0x44de + offset, (byte)1);
				app.dependentField.refresh();
			}
		}
		if (changed)
		{
			changed = false;
			if (mode == 0)
			{
				if (getSelectedIndex() != 0)
				{
					// Entries are 22 bytes apart, so value is the entry number; for example,
					// offset 44 gives 2. Choice n stands for slot n-1, and choice 0 only reloads.
					byte value = (byte)((address - base)/22);
					byte slot = (byte)(getSelectedIndex() - 1);
					byte kind = (byte)(app.kindField.getSelectedIndex());
					int entry;
					if (slot != 0x12)
					{
						// clear the entry that already links this kind to the slot
						for (entry = 0x44e1; entry <= 0x55fb; entry += 0x16)
						{
							if (app.saveData.getByte(entry) == kind && app.saveData.getByte(entry + 1) == slot)
							{
								app.saveData.setByte(entry + 1, (byte)0xff);
								break;
							}
						}
						// The byte at 0x5639 plus kind plus the slot's slotInfo index receives the
						// entry number; slot 0x12 skips this link update but is still committed.
						app.saveData.setByte(kind + 0x5639 + app.slotInfo[slot].getIndex(), value);
					}
					super.commit();
				}
				else refresh();
			}
			else if (mode == 1)
			{
				super.commit();
				app.itemPresets.refreshPreset();
			}
			else if (mode == 2 || mode == 3) super.commit();
			else if (mode == 5)
			{
				// Picking the entry at indexTable[0xff] is refused by reloading the saved value.
				if (getSelectedIndex() == app.indexTable[0xff]) refresh();
				else
				{
					super.commit();
					app.nodePresets.refreshPreset();
				}
			}
			else if (mode == 6)
			{
				int node;
				// Choice 0 sets bit 6 of 0x3d4d, choice 1 sets bit 7, and choice 2 clears both.
				// Leaving the bit 7 state first calls shiftState(1), and entering it calls
				// shiftState(255).
				if (combo.getSelectedIndex() == 0)
				{
					if (app.saveData.getBit(7)) app.shiftState((byte)1);
					// Every even byte from 0x28a4 to 0x28e2 is set to 1. When bit 7 is also off,
					// the bytes at 0x2240/41 and 0x2744/45 are first saved to 0x28b0/b1 and
					// 0x28bc/bd. The byte at 0x2673 is copied into 0x2241 before 0x2673 is
					// cleared, so this order matters.
					if (!app.saveData.getBit(6) && app.saveData.getByte(0x28a6) == 0)
					{
						for (node = 0x28a4; node <= 0x28e2; node += 2) app.saveData.setByte(node, (byte)0x1);
						if (!app.saveData.getBit(7))
						{
							app.saveData.setByte(0x28b0, app.saveData.getByte(0x2240));
							app.saveData.setByte(0x28b1, app.saveData.getByte(0x2241));
							app.saveData.setByte(0x2240, (byte)0x45);
							app.saveData.setByte(0x2241, app.saveData.getByte(0x2673));
							app.saveData.setByte(0x2672, (byte)0x79);
							app.saveData.setByte(0x2673, (byte)0x0);
							app.saveData.setByte(0x28bc, app.saveData.getByte(0x2744));
							app.saveData.setByte(0x28bd, app.saveData.getByte(0x2745));
							app.saveData.setByte(0x2744, (byte)0x7a);
							app.saveData.setByte(0x2745, (byte)0x0);
							app.saveData.setByte(0x28a6, (byte)0x7b);
							app.saveData.setByte(0x28ac, (byte)0x7c);
							app.saveData.setByte(0x28b2, (byte)0x78);
							app.saveData.setByte(0x28c4, (byte)0x77);
							app.saveData.setByte(0x28d0, (byte)0x7e);
							app.saveData.setByte(0x28d2, (byte)0x7d);
						}
					}
					app.saveData.setBit(0x3d4d, 6, true);
					app.saveData.setBit(0x3d4d, 7, false);
				}
				else if (combo.getSelectedIndex() == 1)
				{
					app.shiftState((byte)255);
					app.saveData.setBit(0x3d4d, 6, false);
					app.saveData.setBit(0x3d4d, 7, true);
				}
				else
				{
					if (app.saveData.getBit(7)) app.shiftState((byte)1);
					app.saveData.setBit(0x3d4d, 6, false);
					app.saveData.setBit(0x3d4d, 7, false);
				}
				// Many save bytes may have changed, so every field is reloaded.
				app.updateAll();
			}
			else super.commit();
		}
		// Runs after every mode 3 commit, changed or not.
		if (mode == 3) app.equipmentPresets.refreshPreset();
	}
	public final void refresh()
	{
		// Mode 2 is enabled only when byte 0x44df+offset is zero.
		if (mode == 2) setEnabled(app.saveData.getByte(0x44df + offset) == 0);
		else if (mode == 3) setEnabled(app.saveData.getByte(0x44df + offset) == 0 && app.saveData.getByte(0x44e2 + offset) == (byte)0xff);
		else if (mode == 5)
		{
			// Mode 5 disables itself and nodeControl when the node byte at 0x222c+offset is 0xff.
			boolean check = (app.saveData.getByte(0x222c + offset) != (byte)0xff);
			setEnabled(check);
			app.nodeControl.setEnabled(check);
		}
		else if (mode == 6)
		{
			if (app.saveData.getBit(6))
			{
				combo.setSelectedIndex(0);
			}
			else if (app.saveData.getBit(7))
			{
				combo.setSelectedIndex(1);
			}
			else
			{
				combo.setSelectedIndex(2);
			}
			// Cleared after the selection, whose item event sets it.
			changed = false;
			return;
		}
		super.refresh();
		changed = false;
	}
}
