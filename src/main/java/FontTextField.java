/*
 * Edits a text string at 0x638c that may carry a font prefix: the marker byte 0xa, then a font
 * number byte, with the string starting two bytes later. refresh splits the save bytes into the
 * two text fields and records both texts. commit writes only when either field differs from that
 * record, then re-reads.
 */
import javax.swing.JLabel;
import javax.swing.JTextField;

final class FontTextField extends NumberField
{
	private JTextField fontField;
	private String savedFont;
	private FFXED app;
	public FontTextField(FFXED parent, String name)
	{
		super(parent, name, 0x638c, 0);
		app = parent;
		// 19 characters in total; a font prefix uses 2 of them.
		length = 19;
		fontField = new JTextField(3);
		textField.setToolTipText("Max length without font = " + length + ", with font = " + (length - 2));  
		add(new JLabel("Font:"));
		fontField.addMouseListener(this);
		fontField.addFocusListener(this);
		add(fontField);
	}
	public final void refresh()
	{
		if (app.saveData.getByte(address) == (byte)0xa)
		{
			fontField.setText(Integer.toString(app.saveData.getUnsignedByte(address + 1)));
			textField.setText(app.saveData.readString(address + 2));
		}
		else
		{
			fontField.setText("");
			textField.setText(app.saveData.readString(address));
		}
		text = textField.getText();
		savedFont = fontField.getText();
	}
	public final void commit()
	{
		int lengthValue = 0;
		if (fontField.getText().length() > 0) lengthValue += 2;
		lengthValue += textField.getText().length();
		// For example, font "3" with 18 characters of text gives 2 + 18 = 20, which is over 19, so
		// nothing is written.
		if (lengthValue > length)
		{
			textField.setText("ERROR");
			return;
		}
		if (!text.equals(textField.getText()) || !savedFont.equals(fontField.getText()))
		{
			// writeFont runs first and returns where the string starts: 2 after a valid font,
			// otherwise 0.
			app.saveData.writeString(address + writeFont(), textField.getText());
			refresh();
		}	
	}
	private int writeFont()
	{
		int value;
		if (fontField.getText().equals("")) return 0;
		else
		{
			try
			{
				// The font must parse as an integer from 0 to 255; any other text makes the method
				// return 0.
				app.saveData.setByte(address, (byte)0xa);
				value = Integer.parseInt(fontField.getText());
				if (value < 0 || value > (1<<8) - 1) throw new NumberFormatException();
				app.saveData.setByte(address + 1, (byte)value);
				return 2;
			}
			catch(NumberFormatException e) { return 0; }
		}
	}
}
