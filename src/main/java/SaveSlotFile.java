import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

import javax.swing.JOptionPane;

/**
 *  Handles reading and writing save data files.
 */
public final class SaveSlotFile {

	/**
	 * data always holds exactly 25848 bytes, the size RawSaveFilter accepts, and every load and
	 * save moves that whole block; signature is the 16 bytes copied to 0x20..0x2F before each
	 * write.
	 */
	private byte[] data, signature;
	private char[] charTable;
	/**
	 * These are absolute positions in the container file, set only by loadFile when container is
	 * true; each container search resets them to -1 first, and loading a raw file leaves them
	 * untouched.
	 */
	private int dataOffset, slotOffset, backupOffset1, backupOffset2, fileLength;
	/**
	 * container selects the container layout over a plain raw file, so it must be set before loadFile
	 * and kept the same until the data is written back.
	 */
	private boolean container;
	private Window window;
	private File file;

	public SaveSlotFile(Window window) {
		this.window = window;
		this.data = new byte[25848];
		// Signature bytes written back to offset 0x20 whenever the data is saved
		this.signature = new byte[] {(byte)0x54, (byte)0x73, (byte)0x78,
			(byte)0x83, (byte)0x74, (byte)0x73, (byte)0x3A, (byte)0x71,
			(byte)0x88, (byte)0x3A, (byte)0x55, (byte)0x55, (byte)0x67,
			(byte)0x54, (byte)0x53, (byte)0x00};
		initCharTable();
	}

	/**
	 * Both ends are inclusive: start 10, end 12 copies bytes 10, 11 and 12.
	 */
	public final void copyRange(SaveSlotFile source, int start, int end) {
		for (int i = start; i <= end; i++)
			data[i] = source.data[i];
	}

	/**
	 * Copies a single bit, at the same place in both objects.
	 */
	public final void copyBit(SaveSlotFile source, int offset, int bit) {
		writeBit(offset, bit, source.testBit(offset, bit));
	}

	public final void setContainer(boolean value) {
		container = value;
	}

	public final boolean isContainer() {
		return container;
	}

	@Override
	public final int hashCode() {
		// The hash covers only the save block bytes, so any edit to data changes it, including the
		// clearing done by saveFile and exportFile.
		return Arrays.hashCode(data);
	}

	// Conversion table from FFX's single-byte character codes to Unicode.
	// Codes without a mapping stay '?'.
	private void initCharTable() {
		// The 234 entries cover codes 0x00 to 0xE9; readString shows any higher code as '?', and
		// codes in range that get no mapping below also keep '?'.
		charTable = new char[234];
		for (int i = 0; i < charTable.length; i++)
			charTable[i] = '?';
		char c = '0';
		for (int i = 0x30; i <= 0x39; i++)
			charTable[i] = c++;
		charTable[0x3A] = ' ';
		charTable[0x3B] = '!';
		charTable[0x3C] = '"';
		charTable[0x3D] = '#';
		charTable[0x3E] = '$';
		charTable[0x3F] = '%';
		charTable[0x40] = '&';
		charTable[0x41] = '\'';
		charTable[0x42] = '(';
		charTable[0x43] = ')';
		charTable[0x44] = '*';
		charTable[0x45] = '+';
		charTable[0x46] = ',';
		charTable[0x47] = '-';
		charTable[0x48] = '.';
		charTable[0x49] = '/';
		charTable[0x4A] = ':';
		charTable[0x4B] = ';';
		charTable[0x4C] = '<';
		charTable[0x4D] = '=';
		charTable[0x4E] = '>';
		charTable[0x4F] = '?';
		// This assigns 62 consecutive chars from 'A': 0x50..0x69 are 'A'..'Z', 0x6A..0x6F are '['
		// to '`', 0x70..0x89 are 'a'..'z' and 0x8A..0x8D are '{' to '~'.
		c = 'A';
		for (int i = 0x50; i <= 0x8D; i++)
			charTable[i] = c++;
		// Codes 0x93, 0x97, 0xA0 and 0xDA are never assigned here and stay '?'.
		charTable[0x8E] = '\u00B7'; // Middle Dot
		charTable[0x8F] = '\u3010'; // Left Black Lenticular Bracket
		charTable[0x90] = '\u3011'; // Right Black Lenticular Bracket
		charTable[0x91] = '\u266A'; // Eighth note
		charTable[0x92] = '\u2665'; // Heart
		charTable[0x94] = '\u201C'; // Left Double Quotation Mark
		charTable[0x95] = '\u201D'; // Right Double Quotation Mark
		// '-' is also at 0x47, and ',' is at both 0x46 and 0xD0; writeString picks the lowest
		// code, so these higher duplicates only ever come from reading.
		charTable[0x96] = '-';
		charTable[0x98] = '\u00A1'; // Upside-down Exclamation mark
		charTable[0x99] = '\u2191'; // Up Arrow
		charTable[0x9A] = '\u2193'; // Down Arrow
		charTable[0x9B] = '\u2190'; // Left Arrow
		charTable[0x9C] = '\u2192'; // Right Arrow
		charTable[0x9D] = '\u00A8'; // Umlaut
		charTable[0x9E] = '\u00AB'; // Left "Guillemet"
		charTable[0x9F] = '\u00B0'; // Degree Symbol
		charTable[0xA1] = '\u00BB'; // Right "Guillemet"
		charTable[0xA2] = '\u00BF'; // Upside-down Question Mark
		charTable[0xA3] = '\u00C0'; // A with Grave
		charTable[0xA4] = '\u00C1'; // A with Acute
		charTable[0xA5] = '\u00C2'; // A with Circumflex
		charTable[0xA6] = '\u00C4'; // A with Umlaut
		charTable[0xA7] = '\u00C7'; // C with Cedilla
		charTable[0xA8] = '\u00C8'; // E with Grave
		charTable[0xA9] = '\u00C9'; // E with Acute
		charTable[0xAA] = '\u00CA'; // E with Circumflex
		charTable[0xAB] = '\u00CB'; // E with Umlaut
		charTable[0xAC] = '\u00CC'; // I with Grave
		charTable[0xAD] = '\u00CD'; // I with Acute
		charTable[0xAE] = '\u00CE'; // I with Circumflex
		charTable[0xAF] = '\u00CF'; // I with Umlaut
		charTable[0xB0] = '\u00D1'; // N with Tilde
		charTable[0xB1] = '\u00D2'; // O with Grave
		charTable[0xB2] = '\u00D3'; // O with Acute
		charTable[0xB3] = '\u00D4'; // O with Circumflex
		charTable[0xB4] = '\u00D6'; // O with Umlaut
		charTable[0xB5] = '\u00D9'; // U with Grave
		charTable[0xB6] = '\u00DA'; // U with Acute
		charTable[0xB7] = '\u00DB'; // U with Circumflex
		charTable[0xB8] = '\u00DC'; // U with Umlaut
		charTable[0xB9] = '\u00DF'; // Eszett
		charTable[0xBA] = '\u00E0'; // a with Grave
		charTable[0xBB] = '\u00E1'; // a with Acute
		charTable[0xBC] = '\u00E2'; // a with Circumflex
		charTable[0xBD] = '\u00E4'; // a with Umlaut
		charTable[0xBE] = '\u00E7'; // c with Cedilla
		charTable[0xBF] = '\u00E8'; // e with Grave
		charTable[0xC0] = '\u00E9'; // e with Acute
		charTable[0xC1] = '\u00EA'; // e with Circumflex
		charTable[0xC2] = '\u00EB'; // e with Umlaut
		charTable[0xC3] = '\u00EC'; // i with Grave
		charTable[0xC4] = '\u00ED'; // i with Acute
		charTable[0xC5] = '\u00EE'; // i with Circumflex
		charTable[0xC6] = '\u00EF'; // i with Umlaut
		charTable[0xC7] = '\u00F1'; // n with Tilde
		charTable[0xC8] = '\u00F2'; // o with Grave
		charTable[0xC9] = '\u00F3'; // o with Acute
		charTable[0xCA] = '\u00F4'; // o with Circumflex
		charTable[0xCB] = '\u00F6'; // o with Umlaut
		charTable[0xCC] = '\u00F9'; // u with Grave
		charTable[0xCD] = '\u00FA'; // u with Acute
		charTable[0xCE] = '\u00FB'; // u with Circumflex
		charTable[0xCF] = '\u00FC'; // u with Umlaut
		charTable[0xD0] = ',';
		charTable[0xD1] = '\u0192'; // Latin Small Letter F with Hook
		charTable[0xD2] = '\u201E'; // Low-9 Double Quotation Mark
		charTable[0xD3] = '\u2026'; // Ellipsis
		charTable[0xD4] = '\u2018'; // Left Single Quotation Mark
		charTable[0xD5] = '\u2019'; // Right Single Quotation Mark
		charTable[0xD6] = '\u2022'; // Bullet
		charTable[0xD7] = '\u2010'; // Hyphen
		charTable[0xD8] = '\u02DC'; // Small Tilde
		charTable[0xD9] = '\u2122'; // Trademark Symbol
		charTable[0xDB] = '\u203A'; // Single Right-Pointing Angle Quotation Mark
		charTable[0xDC] = '\u00A7'; // Section Symbol
		charTable[0xDD] = '\u00A9'; // Copyright Symbol
		charTable[0xDE] = '\u00AA'; // Superscript a
		charTable[0xDF] = '\u00AE'; // Registered trademark Symbol
		charTable[0xE0] = '\u00B1'; // Plus-Minus Symbol
		charTable[0xE1] = '\u00B2'; // Superscript Two
		charTable[0xE2] = '\u00B3'; // Superscript Three
		charTable[0xE3] = '\u00BC'; // One-quarter fraction
		charTable[0xE4] = '\u00BD'; // One-half fraction
		charTable[0xE5] = '\u00BE'; // Three-quarters fraction
		charTable[0xE6] = '\u00D7'; // Multiplication symbol
		charTable[0xE7] = '\u00F7'; // Division symbol
		charTable[0xE8] = '\u2039'; // Single Left-Pointing Angle Quotation Mark
		charTable[0xE9] = '\u22EF'; // Midline ellipsis
	}

	/**
	 *  Reads the save slot from the open file.
	 *
	 *  @return The save slot number as a String, or "ERROR"
	 */
	public final String readSlotNumber() {
		// The slot is read from the container file, so when container is false this always returns
		// "ERROR".
		if (!container)
			return "ERROR";
		String slot = "";

		RandomAccessFile input = null;
		try {
			// Open the file
			input = new RandomAccessFile(file,"r");
		} catch (FileNotFoundException e) {
			// There was a problem finding the file
			JOptionPane.showMessageDialog(window,"ERROR: Could not find file",
										  "ERROR",JOptionPane.ERROR_MESSAGE);
			return "ERROR";
		}
		try {
			// Go to the slot offset
			input.seek(82L);
			// Read the two bytes
			char temp;
			// Two ASCII digit bytes at 0x52 (82) hold the zero-based slot. A leading '0' is
			// dropped and the result is shown one-based, so the bytes "04" give "5".
			if((temp = (char)(input.readUnsignedByte())) != '0')
				slot += temp;
			slot += (char)(input.readUnsignedByte());
		} catch (IOException e) {
			// After a read failure, slot may be empty or hold one character, and the parse below
			// then reports it as invalid.
			System.out.println("ERROR: Something was wrong with the file");
		}
		// The file is closed whether or not the read succeeded.
		try {
			input.close();
		} catch(IOException e) {
			System.out.println("ERROR: Input steam could not be closed!");
		}
		// Make sure the two bytes represent a number
		try {
			// Return the slot number
			return Integer.toString(Integer.parseInt(slot)+1);
		} catch (NumberFormatException e) {
			// The save slot bytes are not a valid number
			JOptionPane.showMessageDialog(window,
				"ERROR: Invalid save slot number","ERROR",
				JOptionPane.ERROR_MESSAGE);
			return "ERROR";
		}
	}

	/**
	 *  Modifies the save slot in the given file.
	 *
	 *  @param targetFile the file to modify the save slot of
	 *  @param slot the new save slot number
	 */
	public final void writeSlotNumber(File targetFile, String slot) {
		// slot must be two decimal digits, one-based, such as "07". Every offset used here was
		// found in the loaded file by loadFile, so targetFile must have the same layout.
		if (!container) {
			JOptionPane.showMessageDialog(window,"ERROR: Logic error!",
										  "ERROR",JOptionPane.ERROR_MESSAGE);
			return;
		}

		RandomAccessFile output = null;
		try {
			// Open the file
			output = new RandomAccessFile(targetFile,"rw");
		} catch (FileNotFoundException e) {
			// There was a problem finding the file
			JOptionPane.showMessageDialog(window,"ERROR: Could not find file",
										  "ERROR",JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			// Go to the save offset
			output.seek(slotOffset);
			// Write the two save slot bytes
			output.writeByte(slot.charAt(0)+31);
			// The digits at slotOffset are stored as their character code plus 31, with the byte
			// between them left as it is: '1' (49) is written as 80.
			output.skipBytes(1);
			output.writeByte(slot.charAt(1)+31);
			// Make Slot -1, 2 digits
			slot = Integer.toString(Integer.parseInt(slot)-1);
			// The slot is converted back to zero-based and padded to two digits: "07" becomes "6",
			// then "06", and "10" becomes "09".
			if (slot.length() != 2)
				slot = "0" + slot;
			// Go back to 0x52, write the original slot bytes
			output.seek(82L);
			// From here on, every copy holds the zero-based slot as plain ASCII digits, the same
			// form readSlotNumber parses at 0x52.
			output.writeByte(slot.charAt(0));
			output.writeByte(slot.charAt(1));
			// Go to the first FFX backup slot offset
			output.seek(dataOffset-430);
			// Write the backup slot bytes
			output.writeByte(slot.charAt(0));
			output.writeByte(slot.charAt(1));
			// Go to the second FFX backup slot offset
			output.seek(backupOffset1);
			// Write the backup slot bytes
			output.writeByte(slot.charAt(0));
			output.writeByte(slot.charAt(1));
			// Got to the third FFX backup slot offset
			output.seek(backupOffset2);
			// Write the backup slot bytes
			output.writeByte(slot.charAt(0));
			output.writeByte(slot.charAt(1));
			// Skip over some statically mirrored data
			output.skipBytes(62);
			// Write the backup slot bytes
			output.writeByte(slot.charAt(0));
			// Each copy after backupOffset2 lies 64 bytes further on (2 written plus 62 skipped):
			// with backupOffset2 at 1000, the copies land at 1000, 1064 and 1128.
			output.writeByte(slot.charAt(1));
			// Skip over some more statically mirrored data
			output.skipBytes(62);
			// Write the backup slot bytes
			output.writeByte(slot.charAt(0));
			output.writeByte(slot.charAt(1));
		} catch (IOException e) {
			// A failure partway through leaves the copies already written in place; nothing is
			// rolled back.
			System.out.println("ERROR: Something was wrong with the file");
		}
		try {
			output.close();
		} catch(IOException e) {
			System.out.println("ERROR: Output steam could not be closed!");
		}
	}

	/**
	 *  Reads the save name embedded in the save data (not the save game
	 *  filename). The save name is the name that appears in the header of
	 *  the in-game save interface.
	 *
	 *  @return The save name (header name) as a String, once again, not the
	 *      file name
	 */
	public final String readSaveName() {
		// When container is false, the file name stands in for the header name; file must already
		// have been set by loadFile.
		if (!container)
			return file.getName();
		String saveName = "";

		RandomAccessFile input = null;
		try {
			// Open the source file
			input = new RandomAccessFile(file,"r");
		} catch (FileNotFoundException e) {
			// There was a problem finding the source file
			JOptionPane.showMessageDialog(window,
				"ERROR: Could not find source file","ERROR",
				JOptionPane.ERROR_MESSAGE);
			return "ERROR";
		}
		try {
			// Go to the start of the embedded save game name (header)
			input.seek(dataOffset-448);
			// Read the name until a null character is encountered
			char temp;
			// The name starts 448 bytes before the save data. Each byte is taken as a char
			// directly, not through charTable, and reading stops at the first 0 byte.
			while ((temp = (char)(input.readUnsignedByte())) != 0)
				saveName += temp;
		} catch (IOException e) {
			// Reaching the end of the file before a 0 byte lands here, and the name read so far is
			// returned.
			System.out.println("ERROR: Something was wrong with the file");
		}
		try {
			input.close();
		} catch(IOException e) {
			System.out.println("ERROR: Input steam could not be closed!");
		}

		return saveName;
	}

	/**
	 *  Loads the file into memory. When container is set, the save data is
	 *  searched for inside a larger container file.
	 *
	 *  @param inputFile the file to load
	 *  @return true if an error occurred
	 */
	public final boolean loadFile(File inputFile) {
		// Returns true on failure, the opposite sense of saveFile and exportFile.
		if (!inputFile.exists()) {
			JOptionPane.showMessageDialog(window,"ERROR: File not found","ERROR",JOptionPane.ERROR_MESSAGE);
			return true;
		}
		try {
			// file is replaced before any check below, so it points at inputFile even when loading
			// fails.
			file = inputFile; // Set global file reference to required file

			boolean error = false; // Assume no errors until one is found
			if (container) { // Search the container file for the save data
				// fileLength is set only for container files; exportFile relies on it when copying
				// the original file.
				fileLength = (int)file.length();
				byte[] temp = new byte[2];

				// Variables used to check if the required data has been found
				boolean lookingForSlot = true;
				boolean lookingForData = true;
				boolean lookingForBackup = true;

				RandomAccessFile input;
				try {
					input = new RandomAccessFile(file,"r");
				} catch (Exception e) {
					JOptionPane.showMessageDialog(window,
						"ERROR: Could not open file. Check your permissions.",
						"ERROR",JOptionPane.ERROR_MESSAGE);
					return true;
				}

				dataOffset = -1;
				slotOffset = -1;
				backupOffset1 = -1;
				backupOffset2 = -1;
				// Iterate through the data looking for the required bytes
				try {
					while (input.getFilePointer() < fileLength) {
						// Each pass consumes one byte, or two when the first one matches 151.
						// After a 151,132 marker, two bytes are skipped and the next two name the
						// section.
						if (input.readByte() == (byte)151 && input.readByte() == (byte)132) {
							input.skipBytes(2);
							input.read(temp);
							// Look for the slot data
							if (lookingForSlot && temp[0] == (byte)196 && temp[1] == (byte)3) {
								// Positions are taken relative to the file pointer just after the
								// two section bytes; a pointer at 5000 gives a backupOffset2 of
								// 5772.
								backupOffset2 = (int)input.getFilePointer() + 772; // Static offset from the section header
								input.skipBytes(698);
								for (int i = 0; i < 20; i++) {
									// Up to 20 attempts, each reading one or two bytes; slotOffset
									// is one past the 129,109 pair. If nothing matches, later
									// sections are still searched for the slot.
									if (input.readByte() == (byte)129 && input.readByte() == (byte)109) {
										slotOffset = (int)input.getFilePointer()+1;
										lookingForSlot = false;
										break;
									}
								}
								// Skipping happens only while something is still missing; once all
								// three are found, the loop ends below.
								if (lookingForSlot || lookingForData || lookingForBackup)
									input.skipBytes(732); // Static offset from the section header
							}
							// Look for the beginning of the save data
							else if (lookingForData && temp[0] == (byte)248 && temp[1] == (byte)100) {
								lookingForData = false;
								// With the pointer at 3000 after the section bytes, data starts at
								// 3506, and the 25848 bytes are read from there.
								dataOffset = (int)input.getFilePointer()+506; // Static offset from the section header (this offset contains the first byte of the data)
								// Don't search through the rest of the file if other data was already found
								if (lookingForSlot || lookingForBackup)
									input.skipBytes(26354); // Static offset from the section header, up to the next possible section header with the next required data
							}
							// Look for the backup slot data
							else if (lookingForBackup && temp[0] == (byte)152 && temp[1] == (byte)131) {
								lookingForBackup = false;
								backupOffset1 = (int)input.getFilePointer()+64; // Static offset from the section header
								if (lookingForSlot || lookingForData)
									input.skipBytes(34194); // Static offset from the section header, up to the next possible section header with the next required data
							}
						}
						// All of the data has been found, stop searching
						if (!lookingForSlot && !lookingForData && !lookingForBackup)
							break;
					}
					// All three sections must be found, so a partial match is rejected before any
					// offset left at -1 can be used.
					if (lookingForSlot || lookingForData || lookingForBackup) {
						JOptionPane.showMessageDialog(window,
							"ERROR: Couldn't find valid FFX save in input file",
							"ERROR",JOptionPane.ERROR_MESSAGE);
						input.close();
						return true;
					} else {
						input.seek(dataOffset);
						input.read(data);
					}
				} catch (Exception e) {
					System.out.println("ERROR: Something was wrong with the file");
					error = true;
				}
				// Reached on both the success path and the read-failure path; the not-found path
				// closes the file before returning.
				input.close();
			} else { // The file holds the raw save data
				FileInputStream input = null;
				try {
					// Read the data into memory
					input = new FileInputStream(inputFile);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(window,
						"ERROR: Could not open file. Check your permissions.",
						"ERROR",JOptionPane.ERROR_MESSAGE);
					return true;
				}
				// Read the data into memory
				try {
					// A raw file is read from its start, and at most its first 25848 bytes land in
					// data.
					input.read(data);
				} catch (IOException e) {
					System.out.println("ERROR: Something was wrong with the file");
					error = true;
				}
				input.close();
			}
			return error;
		} catch (Exception e) {
			// Anything not handled above, such as a failed close, is reported here and counted as
			// a failure.
			JOptionPane.showMessageDialog(window, "ERROR: Problem loading file",
										  "ERROR",JOptionPane.ERROR_MESSAGE);
			return true;
		}
	}

	/**
	 *  Saves the data back into the file.
	 *
	 *  @return true if the data was saved
	 */
	public final boolean saveFile() {
		try {
			// An existing read-only file gives false with no dialog.
			if (file.exists() && !file.canWrite())
				return false;
			boolean success = true;

			// Clear these bytes before saving
			data[26] = 0;
			// These bytes are zeroed, and the signature restored, in data itself, so the changes
			// stay in memory after the write and alter hashCode.
			data[27] = 0;
			data[25844] = 0;
			data[25845] = 0;

			// Restore the signature bytes
			data[0x4000] = -2;
			// Byte 0x4000 (16384) is set to 0xFE (-2), and the 16 signature bytes go to
			// 0x20..0x2F.
			writeBytes(0x20,signature);

			if (container) { // Write the data back into the container file
				if (!file.exists()) {
					// There was a problem finding the file
					JOptionPane.showMessageDialog(window,"ERROR: Could not find source file",
												  "ERROR",JOptionPane.ERROR_MESSAGE);
					return false;
				}

				RandomAccessFile output;
				try {
					// Overwrite the data into the input save game
					output = new RandomAccessFile(file,"rw");
				} catch (Exception e) {
					JOptionPane.showMessageDialog(window,
						"ERROR: Could not save data. Check your permissions.",
						"ERROR",JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// Overwrite the data into the input save game
				try {
					// Only the 25848-byte block at dataOffset is overwritten; the rest of the
					// container stays as it was.
					output.seek(dataOffset);
					output.write(data);
				} catch (Exception e) {
					System.out.println("ERROR: Something was wrong with the file");
					success = false;
				}
				output.close();
			} else {
				FileOutputStream output = null;
				try {
					// Overwrite the data into the input save game
					output = new FileOutputStream(file);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(window,
						"ERROR: Could not save data. Check your permissions.",
						"ERROR",JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// Overwrite the data into the input save game
				try {
					// FileOutputStream truncates the file, so a raw file ends up exactly 25848
					// bytes long.
					output.write(data);
				} catch (Exception e) {
					System.out.println("ERROR: Something was wrong with the file");
					success = false;
				}
				output.close();
			}
			// Returns true on success, the opposite sense of loadFile.
			return success;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(window, "ERROR: Problem saving file",
										  "ERROR",JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 *  Save the data into the specified target location.
	 *
	 *  @param targetFile new file
	 *  @param originalSave does the target file need to contain the
	 *      original save bytes or can it be copied from the program's
	 *      raw save copy
	 *  @return true if the data was saved
	 */
	public final boolean exportFile(File targetFile, boolean originalSave) {
		try {
			// This does the same write preparation as saveFile, and it also changes data in
			// memory.
			if (targetFile.exists() && !targetFile.canWrite())
				return false;
			boolean success = true;

			// Clear these bytes before saving
			data[26] = 0;
			data[27] = 0;
			data[25844] = 0;
			data[25845] = 0;

			// Restore the signature bytes
			data[0x4000] = -2;
			writeBytes(0x20,signature);

			// originalSave needs a prior container load, because fileLength and dataOffset come
			// from loadFile.
			if (originalSave) {
				if (!file.exists()) {
					// There was a problem finding the source file
					JOptionPane.showMessageDialog(window,"ERROR: Could not find source file",
												  "ERROR",JOptionPane.ERROR_MESSAGE);
					return false;
				}

				FileInputStream input = null;
				byte[] fileData = null;
				// Read the source game into memory
				try {
					// The whole loaded file, fileLength bytes, is copied to targetFile first so
					// that everything outside the save block is kept.
					fileData = new byte[fileLength];
					input = new FileInputStream(file);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(window,
						"ERROR: Could not save data. Check your permissions.",
						"ERROR",JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// Read the source game into memory
				try {
					input.read(fileData);
				} catch (IOException e) {
					System.out.println("ERROR: Something was wrong with the file");
					success = false;
				}
				input.close();
				// Throwing hands the failure to the outer catch, which shows the generic save
				// dialog.
				if (!success)
					throw new Exception();

				FileOutputStream output = null;
				try {
					// Save the source game into the target location
					output = new FileOutputStream(targetFile);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(window,
						"ERROR: Could not save data. Check your permissions.",
						"ERROR",JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// Save the source game into the target location
				try {
					output.write(fileData);
				} catch (IOException e) {
					System.out.println("ERROR: Something was wrong with the file");
					success = false;
				}
				output.close();
				if (!success)
					throw new Exception();

				RandomAccessFile output2;
				// The copy is reopened with "rw" so the block can be written at dataOffset without
				// truncating what was just copied.
				try {
					// Overwrite the data into the target save game
					output2 = new RandomAccessFile(targetFile,"rw");
				} catch (Exception e) {
					JOptionPane.showMessageDialog(window,
						"ERROR: Could not save data. Check your permissions.",
						"ERROR",JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// Overwrite the data into the target save game
				try {
					output2.seek(dataOffset);
					output2.write(data);
				} catch (IOException e) {
					System.out.println("ERROR: Something was wrong with the file");
					success = false;
				}
				output2.close();
			} else {
				FileOutputStream output = null;
				try {
					// Save the program copied game into the target location
					output = new FileOutputStream(targetFile);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(window,
						"ERROR: Could not save data. Check your permissions.",
						"ERROR",JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// Save the program copied game into the target location
				try {
					// Without originalSave, the target gets only the bare 25848-byte block, the
					// same form as a raw save.
					output.write(data);
				} catch (IOException e) {
					System.out.println("ERROR: Something was wrong with the file");
					success = false;
				}
				output.close();
			}
			return success;
		} catch (Exception e) {
			JOptionPane.showMessageDialog(window, "ERROR: Problem saving file",
										  "ERROR",JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 *  Gets the data byte at the specified offset.
	 *
	 *  @param offset The offset in the data to get the byte from
	 *  @return The byte in the data at the specified offset (signed)
	 */
	public final byte getByte(int offset) {
		return data[offset];
	}

	/**
	 *  Gets the data byte at the specified offset as an int with its
	 *  'signedness' removed.
	 *
	 *  @param offset The offset in the data to get the byte from
	 *  @return The byte in the data at the specified offset, converted to an
	 *      int (unsigned)
	 */
	public final int getUnsignedByte(int offset) {
		return data[offset]&0xFF;
	}

	/**
	 *  Gets a byte array (with length defined by the user) in a backward
	 *  order from the specified offset, i.e. a byte array with reversed
	 *  Endianness.
	 *
	 *  @param offset The offset in the data to get the byte array's first
	 *      element from
	 *  @param length The length of the byte array to be returned
	 *  @return The byte array in the reverse Endian order of the original
	 *      order
	 */
	public final byte[] getBytesBackward(int offset, int length) {
		// Reads toward lower offsets: offset 10 with length 3 gives data[10], data[9], data[8].
		// offset must be at least length-1.
		byte[] newData = new byte[length];
		for (int i = 0; i < length; i++)
			newData[i] = data[offset-i];
		return newData;
	}

	/**
	 *  Copies the data bytes from the specified offset into the given array,
	 *  in the original Endian order.
	 *
	 *  @param offset The offset in the data to get the array's first
	 *      element from
	 *  @param readTo The array to fill
	 */
	public final void readBytes(int offset, byte[] readTo) {
		// readTo's length sets the count, and offset plus that length must not pass 25848.
		for (int i = 0; i < readTo.length; i++)
			readTo[i] = data[offset+i];
	}

	/**
	 *  Gets a proper signed int from a value shorter than 4 bytes. The
	 *  bytes are read backward from the offset, and the int's "missing"
	 *  high bytes are filled in with 0.
	 *
	 *  @param offset The offset to get the incomplete int from
	 *  @param length The number of bytes to read
	 *  @return A proper int, reading normally
	 */
	public final int getInt(int offset, int length) {
		byte[] newBytes = new byte[4]; // The array with filled in bytes
		// length must be 1..4. The byte at offset is the most significant, and lower bytes sit at
		// decreasing offsets: length 2 at offset 100, with data[100]=0x01 and data[99]=0x2C, gives
		// 300. Only length 4 can give a negative result, since only newBytes[0] carries the sign.
		int j = offset+(4-length);
		// Fill in all of the new bytes from the original data byte array
		for (int i = 4-length; i < 4; i++)
			newBytes[i] = data[j-i];
		// Put the bytes together into a new (proper int) and return it
		return newBytes[0] << 24 | (newBytes[1] & 0xFF) << 16 | (newBytes[2] & 0xFF) << 8 | (newBytes[3] & 0xFF);
	}

	/**
	 *  Sets the data byte at the specified offset (signed).
	 *
	 *  @param offset The offset in the data to write the byte to
	 *  @param value The signed byte to be written into the data
	 */
	public final void setByte(int offset, byte value) {
		data[offset] = value;
	}

	/**
	 *  Sets a sequence of bytes starting at offset and going towards
	 *  smaller offsets. This runs in a "backward" order from the specified
	 *  offset, i.e. with reversed Endianness.
	 *
	 *  @param offset The offset in the data to write the byte array's
	 *      first element to
	 *  @param value The byte array to be written
	 */
	public final void writeBytesBackward(int offset, byte[] value) {
		for (int i = 0; i < value.length; i++)
			data[offset-i] = value[i];
	}

	/**
	 *  Sets a proper signed int into an incomplete one. This function
	 *  ignores the extra bytes that occur due to the int being "too big"
	 *  instead. So for a 2 byte object, it writes the 2 least significant
	 *  bytes of the 4 byte int.
	 *
	 *  @param offset The offset to put the incomplete int
	 *  @param value The int to be broken up and set into the incomplete one
	 *  @param length The number of bytes to write
	 */
	public final void setInt(int offset, int value, int length) {
		// Split the int into 4 bytes
		byte[] intBytes = new byte[] {(byte)(value >> 24),(byte)(value >>> 16),(byte)(value >>> 8),(byte)value};
		// This mirrors getInt: with length 2 at offset 100, 300 is stored as data[100]=0x01 and
		// data[99]=0x2C, and 70000 (0x11170) keeps only 0x1170, so 4464 is stored.
		int j = offset+(4-length);
		for (int i = 4-length; i < 4; i++)
			data[j-i] = intBytes[i];
	}

	/**
	 *  Sets a sequence of data bytes starting at offset and going towards
	 *  bigger offsets. This runs in the normal order, i.e. with normal
	 *  Endianness.
	 *
	 *  @param offset The offset in the data to write the byte array's first
	 *      element to
	 *  @param value The byte array to be written
	 */
	public final void writeBytes(int offset, byte[] value) {
		// offset plus value.length must not pass 25848; the signature is written through here at
		// 0x20.
		for (int i = 0; i < value.length; i++)
			data[offset+i] = value[i];
	}

	/**
	 *  Reads a string from the save data. Assumes the string uses FFX's
	 *  custom single-byte character mapping. Strings end in 0x00, which is
	 *  not included in the result.
	 *
	 *  @param offset The offset to begin reading from
	 *  @return The string represented at the offset
	 */
	public final String readString(int offset) {
		StringBuilder newString = new StringBuilder();
		// The string must end with a 0 inside data. Masking with 0xFF keeps codes from 0x80 up
		// positive, and codes above 0xE9 fall outside the table and become '?'.
		while(data[offset] != 0) {
			try {
				newString.append(charTable[data[offset]&0xFF]);
			} catch (ArrayIndexOutOfBoundsException e) {
				newString.append('?');
			}
			offset++;
		}
		return newString.toString();
	}

	/**
	 *  Writes a string into the save data. Assumes the string uses FFX's
	 *  custom single-byte character mapping. A 0x00 byte is written after
	 *  the string; characters without a mapping become '?'.
	 *
	 *  @param offset The offset to begin writing to
	 *  @param value The string to write to the offset
	 */
	public final void writeString(int offset, String value) {
		int newOffset, j = -1;
		// Writes value.length()+1 bytes with no length check, so the field must have room for the
		// terminator; an empty string writes only the 0.
		for (newOffset = offset; newOffset < (offset + value.length()); newOffset++) {
			char c = value.charAt(++j);
			data[newOffset] = 0x4F; // '?'
			// The search starts at 0x30 and takes the first match, so '?' and any unmapped char
			// become 0x4F, and a duplicated char gets its lowest code.
			for(int ii = 0x30; ii < charTable.length; ii++) {
				if(charTable[ii] == c) {
					data[newOffset] = (byte)ii;
					break;
				}
			}
		}
		data[newOffset] = 0;
	}

	/**
	 *  Gets a bit from the flag block starting at offset 0x3D4D.
	 *
	 *  @param  bit the bit to get, counted from the start of the block
	 *  @return the value of the requested bit
	 */
	public final boolean getBit(final int bit) {
		// Bit 0 is the lowest bit of byte 0x3D4D (15693); bit 10 is bit 2 of byte 0x3D4E.
		return testBit(0x3D4D+(bit/8),bit%8);
	}

	/**
	 *  Write a new value to a bit in the data set.
	 *
	 *  @param offset the byte to write to
	 *  @param bit the bit's position within offset
	 *  @param content the boolean to write
	 */
	public final void setBit(final int offset, final int bit, final boolean content) {
		// bit may exceed 7 and carries into later bytes: offset 100 with bit 13 writes bit 5 of
		// byte 101.
		final int newOffset = offset + (bit / 8);
		final int newBit = bit % 8;
		writeBit(newOffset, newBit, content);
	}

	/**
	 *  Gets a bit's value from the data.
	 *
	 *  @param  offset the byte to read
	 *  @param  bit the bit's position within offset
	 *  @return true if the bit is 1, false if it is 0
	 */
	public final boolean testBit(final int offset, final int bit) {
		// bit must be 0..7, with no carry into the next byte. The byte is sign-extended before the
		// shift, which leaves bits 0..7 unchanged.
		if (((data[offset] >>> bit) & 1) == 1)
			return true;
		return false;
	}

	/**
	 *  Sets or clears a bit in the data.
	 *
	 *  @param offset the byte to change
	 *  @param bit the bit's position within offset
	 *  @param content new value of the bit
	 */
	public final void writeBit(final int offset, final int bit, final boolean content) {
		// bit must be 0..7; the compound assignment narrows the result back to a byte.
		if (content)
			data[offset] |= (1 << bit);
		else
			data[offset] &= ~(1 << bit);
	}

}
