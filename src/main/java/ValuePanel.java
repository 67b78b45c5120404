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
	public ValuePanel(FFXED parent, String header, int searchMode, byte value)
	{
		label = new JLabel(header);
		add(label);
		mode = searchMode;
		this.value = value;
		normalFont = label.getFont();
		useFont = normalFont != null;
		if (useFont) highlightFont = normalFont.deriveFont(Font.BOLD);
	}
	public void setOffset(int offset) { value = (byte)offset; }
	public void refresh() {}
	public void setEnabled(boolean enabled) { for (Component c : getComponents()) c.setEnabled(enabled); }
}
