/*
 * A text field that shows and edits an unsigned integer of length bytes at address, or float bits
 * after useFloat is called. text holds the last value read or written, so commit writes only when
 * the field's text differs from it. When disabled, the field shows "N/A" instead of a value. A
 * popup trigger opens app.popupMenu only when the press and the trigger land on the same component
 * without the pointer leaving it.
 */
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

class NumberField extends LabeledField implements FocusListener, MouseListener
{
	protected JTextField textField;
	public String text;
	private boolean floatMode = false;
	private boolean pressed = false;
	private Component popupSource = null;
	public int value;
	private float floatValue;
	private FFXED app;
	public NumberField(FFXED parent, String name, int start, int l)
	{
		super(parent, name, start, l);
		app = parent;
		textField = new JTextField(9);
		textField.addMouseListener(this);
		textField.addFocusListener(this);
		add(textField);
	}
	/**
	 * A one-byte field with a narrower box and custom layout gaps.
	 */
	public NumberField(FFXED parent, String name, int start, int hgap, int vgap)
	{
		super(parent, name, start, 1);
		app = parent;
		textField = new JTextField(3);
		((FlowLayout)this.getLayout()).setHgap(hgap);
		((FlowLayout)this.getLayout()).setVgap(vgap);
		textField.addMouseListener(this);
		textField.addFocusListener(this);
		add(textField);
	}
	public NumberField(FFXED parent, String name)
	{
		// Reads 4 bytes at 0x6f with kind -2, so PresetComboField enables it only for choices 0 to
		// 6 and steps its offset by 4 per choice.
		super(parent, name, 0x6f, 4);
		this.setKind(-2);
		app = parent;
		textField = new JTextField(9);
		textField.addMouseListener(this);
		textField.addFocusListener(this);
		add(textField);
	}
	public void refresh()
	{
		if (textField.isEnabled())
		{
			if (floatMode) textField.setText(Float.toString(floatValue = Float.intBitsToFloat(app.saveData.getInt(address, length))));
			else textField.setText(Integer.toString(value = app.saveData.getInt(address, length)));
		}
		else textField.setText("N/A");
		text = textField.getText();
	}
	/**
	 * Like refresh, but it updates only text and value and leaves the shown text alone, so any
	 * shown difference later counts as an edit in commit.
	 */
	public final void load()
	{
		if (textField.isEnabled())
		{
			if (floatMode) text = Float.toString(floatValue = Float.intBitsToFloat(app.saveData.getInt(address, length)));
			else text = Integer.toString(value = app.saveData.getInt(address, length));
		}
		else text = "N/A";
	}
	public void commit()
	{
		if (!(text.equals(textField.getText())) && textField.isEnabled())
		{
			int i;
			// data is used here only for its length, which indexes max.
			for (i = 0; i < length; i++) data[i] = (byte)0;
			// The cap depends on the byte count: 1 byte allows 255, 2 bytes 65535, 3 bytes
			// 16777215 and 4 bytes 999999999.
			int[] max = {0, (1<<8) - 1, (1<<16) - 1, (1<<24) - 1, 999999999};
			if (floatMode)
			{
				try { floatValue = Float.parseFloat(textField.getText()); }
				catch(NumberFormatException e)
				{
					textField.setText("ERROR");
					return;
				}
				// Negative floats become 0, and the field is reset to the stored float's text; for
				// example, "1.50" becomes "1.5".
				if (floatValue < 0)
				{
					floatValue = 0;
				}
				value = Float.floatToIntBits(floatValue);
				textField.setText(Float.toString(Float.intBitsToFloat(value)));
			}
			else
			{
				try {value = Integer.parseInt(textField.getText()); }
				catch(NumberFormatException e)
				{
					textField.setText("ERROR");
					return;
				}
				// Out-of-range integers are clamped and the field shows the clamped value; for
				// example, 300 in a one-byte field becomes 255.
				if (value < 0)
				{
					value = 0;
					textField.setText("0");
				}
				else if (value > max[data.length])
				{
					value = max[data.length];
					textField.setText(Integer.toString(value));
				}
			}
			// In float mode value holds the float's bit pattern, so setInt stores those raw bits.
			app.saveData.setInt(address, value, length);
			text = textField.getText();
		}
	}
	public final void setText(String newText, boolean clean)
	{
		textField.setText(newText);
		if (clean) text = newText;
	}
	/**
	 * Disabling also sets text to "N/A"; re-enabling keeps "N/A" until the next refresh.
	 */
	public void setEnabled(boolean enabled)
	{
		if (!enabled)
		{
			textField.setText("N/A");
			text = "N/A";
		}
		textField.setEnabled(enabled);
	}
	public final JLabel getLabel() { return label; }
	public final int getPreferredWidth() { return textField.getPreferredSize().width; }
	public final void useFloat() { floatMode = true; }
	public void mousePressed(MouseEvent e)
	{
		popupSource = e.getComponent();
		pressed = true;
		maybeShowPopup(e);
	}
	public void mouseReleased(MouseEvent e) { maybeShowPopup(e); }
	private void maybeShowPopup(MouseEvent e)
	{
		// mouseExited clears pressed and popupSource, so leaving the field between press and
		// release cancels the popup.
		if (e.isPopupTrigger() && pressed && e.getComponent() == popupSource && textField.isEnabled())
		{
			e.getComponent().requestFocus();
			app.popupMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e)
	{
		popupSource = null;
		pressed = false;
	}
	public void focusGained(FocusEvent e)
	{
		// Text is not selected when focus arrives from the root pane.
		if (this.getRootPane() != e.getOppositeComponent()) ((JTextField)e.getSource()).selectAll();  
	}
	public void focusLost(FocusEvent e) { }
}
