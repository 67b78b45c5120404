/*
 * A base for rows bound to a span of the save data. base is the fixed start, address is base plus
 * the current offset, and length and data give the span size.
 */
import javax.swing.JLabel;

abstract class LabeledField extends EditorRow
{
	protected int base, address;
	protected JLabel label;
	protected int length;
	protected byte[] data;
	public LabeledField(FFXED parent, String name, int start, int length)
	{
		base = start;
		address = start;
		label = new JLabel(name);
		add(label);
		this.length = length;
		data = new byte[length];
	}
	/**
	 * This form leaves base, address, length and data unset, so subclasses using it must supply
	 * them.
	 */
	public LabeledField(FFXED parent, String name)
	{
		label = new JLabel(name);
		add(label);
	}
	public void setOffset(int offset)
	{
		// Re-reads straight away, so the row always shows the bytes at its new address.
		address = base + offset;
		refresh();
	}
	public final void resetAddress() { address = base + 5; }
	public String getName() { return label.getText(); }
}
