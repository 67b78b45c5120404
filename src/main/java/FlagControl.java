import javax.swing.JCheckBox;

/**
 * A check-box row; a toggle reaches the save only when the dialog commits.
 */
abstract class FlagControl extends EditorRow
{
	protected JCheckBox checkBox;
	protected BitFlag[] flags;
	protected int offset;
	protected boolean checked;
	public FlagControl(FFXED owner, String text)
	{
		checkBox = new JCheckBox(text);
		add(checkBox);
	}
	public abstract void setValue(int offset);
	public abstract void onToggle();
	public final void setOffset(int offset) { setValue(offset); }
	public final void commit() { onToggle(); }
	public void setEnabled(boolean enabled) { checkBox.setEnabled(enabled); }
}
