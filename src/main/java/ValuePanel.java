import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * A headed row whose choice is applied on commit; value is the character a preset picked.
 */
abstract class ValuePanel extends EditorRow implements ActionListener
{
	protected JLabel label;
	protected boolean changed, useFont;
	protected Font normalFont, highlightFont;
	protected int mode;
	protected byte value;
	private FFXED owner;
	public ValuePanel(FFXED parent, String header, int searchMode, byte value)
	{
		owner = parent;
		label = new JLabel(header);
		add(label);
		mode = searchMode;
		this.value = value;
		normalFont = label.getFont();
		useFont = normalFont != null;
		if (useFont) highlightFont = normalFont.deriveFont(Font.BOLD);
	}
	public void setOffset(int offset) { value = (byte)offset; }
	/**
	 * Drops a pending choice, as reopening an editor drops what Cancel left unwritten.
	 */
	public void refresh()
	{
		changed = false;
		if (useFont) label.setFont(normalFont);
		if (mode == 5) owner.modeField.setEnabled(true);
	}
	public void setEnabled(boolean enabled) { for (Component c : getComponents()) c.setEnabled(enabled); }
}
