/**
 *  NamedBytes pairs a byte array with a display name that is used as its
 *  String representation.
 */
class NamedBytes {
	/**
	 * name is null after the no-argument constructor, and toString then returns null.
	 */
	protected String name;
	private byte[] data;
	
	/** Creates a new, empty NamedBytes object.
	 */
	public NamedBytes() {}

	/**
	 *  Creates a new NamedBytes object.
	 *
	 *  @param name The object's display name
	 *  @param data The object's data
	 */
	public NamedBytes(String name, byte[] data) {
		this.name = name;
		// The array is kept by reference, so changes made through getData also reach the caller's
		// array.
		this.data = data;
	}

	/**
	 *  Returns the object's String representation.
	 *
	 *  @return the object's display name
	 */
	@Override
	public final String toString() {
		return name;
	}

	/**
	 *  Returns the object's byte array data.
	 *
	 *  @return the object's data
	 */
	public final byte[] getData() {
		return data;
	}
	
	/**
	 *  Set the object's String representation.
	 *
	 *  @param name
	 */
	public final void setName(String name) {
		this.name = name;
	}
	
	/**
	 *  Returns the object's first byte as an unsigned value.
	 *
	 *  @return the first byte of the data
	 */
	public final int getFirstUnsignedByte() {
		// Gives 0..255, so byte -1 gives 255; data must hold at least one byte.
		return data[0]&0xff;
	}
}
