/**
 * A single bit in the save data, compared against an expected value.
 */
final class BitFlag {

	private int byteOffset;
	private int bitOffset, baseByte;
	private boolean expectedBit;
	private FFXED owner;

	public BitFlag(FFXED owner, int byteOffset, int bitOffset,
				   boolean expectedBit) {
		this.owner = owner;
		// A bit position past 7 is folded into the byte: byte 100, bit 11 becomes byte 101, bit 3.
		this.byteOffset = byteOffset + (bitOffset/8);
		this.baseByte = this.byteOffset;
		this.bitOffset = bitOffset % 8;
		this.expectedBit = expectedBit;
	}

	/**
	 *  Checks if the current flag is "checked".
	 *
	 *  @return true when the bit matches the expected bit, false otherwise
	 */
	public final boolean matches() {
		if (owner.saveData.testBit(byteOffset, bitOffset) == expectedBit)
			return true;
		return false;
	}

	/**
	 *  Moves the flag to its base byte plus the given offset.
	 *
	 *  @param offset how many bytes past the base byte
	 */
	public final void advance(int offset) {
		// Offsets are taken from baseByte, not added up, so calling advance(5) twice still ends at
		// baseByte + 5.
		this.byteOffset = this.baseByte + offset;
	}

	/** Sets the bitFlag.
	 *  @param value true or false.
	 */
	public final void setFlag(boolean value) {
		// true writes expectedBit and false writes its inverse, so matches() afterwards returns
		// value.
		owner.saveData.writeBit(byteOffset, bitOffset, value ? expectedBit : !expectedBit);
	}

	/** Returns the current byte offset of the flag.*/
	public final int getByteOffset() {
		return this.byteOffset;
	}
}
