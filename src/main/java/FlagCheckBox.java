/**
 *  FlagCheckBox extends the FlagControl class by extending the event
 *  handler to deal with BitFlag checks.
 */
final class FlagCheckBox extends FlagControl {

	/**
	 * mode picks the extra save writes onToggle makes besides the flags: 0 adds none, and 8
	 * changes only the enabled state in refresh.
	 */
	private int mode;
	private FFXED owner;

	public FlagCheckBox(FFXED owner, String text, BitFlag[] flags) {
		super(owner, text);
		this.owner = owner;
		this.flags = flags;
		this.mode = 0; // Default mode
	}

	public FlagCheckBox(FFXED owner, String text, BitFlag[] flags, int mode) {
		super(owner, text);
		this.owner = owner;
		this.flags = flags;
		this.mode = mode;
	}

	@Override
	public final void setValue(int offset) {
		// Every flag moves to its own base byte plus the same offset, and refresh then reads the
		// flags at their new bytes.
		this.offset = offset;
		for (BitFlag flag : this.flags)
			flag.advance(offset);
		this.refresh();
	}

	/** Recompute the checked state and update the check box */
	@Override
	public final void refresh() {
		// In mode 8 the box is enabled only while byte 17631+offset is 0 and byte 17634+offset is
		// -1 (0xFF); other modes leave the enabled state alone.
		if (mode == 8)
			this.setEnabled(owner.saveData.getByte(17631+offset) == 0 && owner.saveData.getByte(17634+offset) == -1);
		// checked stays true only if every flag matches; an empty flags array gives true.
		checked = true;
		for (int i = 0; i < flags.length; i++) {
			if (!flags[i].matches()) {
				checked = false;
				break;
			}
		}
		checkBox.setSelected(checked);
	}
	
	/** Recompute the checked state without updating the check box */
	public final void recomputeChecked() {
		checked = true;
		for (int i = 0; i < flags.length; i++) {
			if (!flags[i].matches()) {
				checked = false;
				break;
			}
		}
	}

	/** Handles changes to the checked state, including
		modifying values that depend on it.
	*/
	@Override
	public final void onToggle() {
		// When the box already shows the stored state, nothing is written.
		if (checked != checkBox.isSelected()) {
			checked = checkBox.isSelected();
			// Modes 1 and 2 zero the whole byte holding flags[0], so flags must not be empty.
			if(mode == 1 && !checked)
				owner.saveData.setByte(flags[0].getByteOffset(), (byte)0);
			else if(mode == 2 && checked)
				owner.saveData.setByte(flags[0].getByteOffset(), (byte)0);
			else if(mode == 3)
				if(checked) {
					owner.saveData.writeBit(698, 3, true);
					owner.saveData.writeBit(694, 3, false);
				}
				else {
					// Unchecking in mode 3 copies bit 3 of byte 3193 into both bits.
					owner.saveData.writeBit(694, 3, owner.saveData.testBit(3193, 3));
					owner.saveData.writeBit(698, 3, owner.saveData.testBit(3193, 3));
				}
			else if(mode == 4)
				owner.saveData.writeBit(961, 0, checked);
			else if(mode == 5)
				owner.saveData.writeBit(741, 0, checked);
			else if(mode == 6) {
				// On uncheck, mode 6 clears bit 1 of byte 3271 only while bit 3 of byte 17612 is
				// clear; mode 7 checks bit 2 instead.
				if(checked)
					owner.saveData.writeBit(3271, 1, true);
				else if(!owner.saveData.testBit(17612, 3))
					owner.saveData.writeBit(3271, 1, false);
			}
			else if(mode == 7)
				if(checked) {
					owner.saveData.writeBit(3271, 1, true);
					owner.saveData.writeBit(710, 2, true);
					owner.saveData.writeBit(710, 3, true);
					owner.saveData.writeBit(710, 4, true);
				}
				else
					if(!owner.saveData.testBit(17612, 2))
						owner.saveData.writeBit(3271, 1, false);
			// The flags are written after the mode writes, so their bits survive the byte that
			// modes 1 and 2 zero.
			for (BitFlag flag : this.flags)
				flag.setFlag(checked);
		}
	}
}
