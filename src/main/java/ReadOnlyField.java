/*
 * A non-editable 19-column text row whose EditorRow operations do nothing; its content changes
 * only through setText.
 */
import java.awt.FlowLayout;

import javax.swing.JTextField;

final class ReadOnlyField extends EditorRow
{
	public JTextField display;
	public ReadOnlyField(FFXED parent, String text)
	{
		display = new JTextField(text, 19);
		display.setFont(parent.fieldFont);
		display.setEditable(false);
		((FlowLayout)this.getLayout()).setHgap(0);
		add(display);
	}
	public final void setOffset(int offset) {}
	public final void refresh() {}
	public final void commit() {}
	public final void setEnabled(boolean enabled) {}
	public final void setText(String text)
	{
		display.setText(text);
		// Moving the caret to 0 keeps the start of long text in view.
		display.setCaretPosition(0);
	}
}
