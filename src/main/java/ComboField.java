/*
 * Binds a combo box of byte-pattern choices to a span of the save data. refresh reads the span
 * through getBytesBackward and selects the first choice whose bytes match it. commit writes the
 * selected choice's bytes back through writeBytesBackward. setCombo can swap in another combo at
 * runtime; it relies on the label being child 0 and the combo child 1.
 */
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

class ComboField extends LabeledField
{
	protected JComboBox combo;
	protected NamedBytes[] items;
	private FFXED app;
	public ComboField(FFXED parent, String name, int start, NamedBytes[] choices)
	{
		// The field length comes from the first choice, and refresh later compares that many bytes
		// of every choice; an empty choices array fails here.
		super(parent, name, start, choices[0].getData().length);
		app = parent;
		combo = new JComboBox(choices);
		add(combo);
	}
	public ComboField(FFXED parent, String name, NamedBytes[] choices)
	{
		super(parent, name);
		app = parent;
		items = choices;
		combo = new JComboBox(items);
		add(combo);
	}
	public ComboField(FFXED parent, String name)
	{
		super(parent, name, 0x44dd, 2);
		app = parent;
		// The combo is not built here: it is taken from the shared parent.comboSets, indexed by
		// the save byte at 0x44e0.
		combo = parent.comboSets[parent.saveData.getByte(0x44e0)];
		add(combo);
	}
	public void refresh()
	{
		data = app.saveData.getBytesBackward(address, length);
		int i, j;
		byte[] temp;
		boolean diff = true;
		boolean diffLocal;
		for (i = 0; i < combo.getItemCount(); i++)
		{
			temp = ((NamedBytes)combo.getItemAt(i)).getData();
			diffLocal = true;
			// Stops at the first mismatching byte, so diffLocal ends false only when all
			// data.length bytes match; with zero-length data no byte is compared and nothing is
			// matched.
			for (j = 0; j < data.length && !(diffLocal = (data[j] != temp[j])); j++);
			if (!diffLocal)
			{
				combo.setSelectedIndex(i);
				diff = false;
				break;
			}
		}
		// No choice matched, so the combo keeps its previous selection and the raw bytes are
		// reported in hex; for example, bytes 0x0A and 0xFF show as "A FF ".
		if (diff)
		{
			StringBuilder dataString = new StringBuilder();
			for (byte d : data) dataString.append(Integer.toHexString(d & 0xff).toUpperCase() + " ");
			JOptionPane.showMessageDialog(null, "ERROR: Unidentified value in " + getName() + " " + dataString.toString() + "\nAddress: 0x" + Integer.toHexString(address).toUpperCase(), "ERROR", JOptionPane.ERROR_MESSAGE);
		}
	}
	public void commit()
	{
		data = ((NamedBytes)combo.getSelectedItem()).getData();
		app.saveData.writeBytesBackward(address, data);
	}
	public final JComboBox getCombo() { return combo; }
	public final void setCombo(JComboBox newCombo)
	{
		if (combo != newCombo)
		{
			int index;
			// Keeps the old index, clamped to the new list's last entry; for example, index 5
			// becomes 2 for a combo with 3 items.
			if ((index = combo.getSelectedIndex()) >= newCombo.getItemCount()) index = newCombo.getItemCount() - 1;
			combo = newCombo;
			combo.setSelectedIndex(index);
			// Child 1 is the current combo, since the label was added first by LabeledField.
			remove(1);
			add(combo);
			this.revalidate();
			this.repaint();
		}
	}
	public final void select(int index) { combo.setSelectedIndex(index); }
	public void setEnabled(boolean enabled) { combo.setEnabled(enabled); }
	public final int getSelectedIndex() { return combo.getSelectedIndex(); }
	public final NamedBytes getSelectedItem() { return (NamedBytes)combo.getSelectedItem(); }
}
