/*
 * A preset selector that stores nothing itself. Choosing an item re-targets every row in targets
 * according to that row's kind. refreshPreset and resetAll redraw the item labels after edits
 * elsewhere.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PresetComboField extends ComboField implements ItemListener
{
	private EditorRow[] targets;
	public PresetComboField(FFXED parent, String name, ItemLabel[] choices, EditorRow[] panels)
	{
		super(parent, name, choices);
		targets = panels;
		combo.addItemListener(this);
	}
	public final void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() == ItemEvent.SELECTED) applyToTargets();
	}
	public final void commit() {}
	public final void refresh() {}
	public final void applyToTargets()
	{
		// Kind 0 uses the item's index. Kind k>0 uses values[k-1] of an ArrayItemLabel. Kind -1
		// steps 0x14 per choice. Kind -2 is enabled only for choices 0 to 6, with offset choice*4;
		// for example, choice 3 gives 12. Any other kind uses the raw index.
		for (EditorRow t : targets) if (t.getKind() == 0) t.setOffset(((ItemLabel)combo.getSelectedItem()).getIndex());
			else if (t.getKind() > 0) t.setOffset(((ArrayItemLabel)combo.getSelectedItem()).values[t.getKind() - 1]);
				else if (t.getKind() == -1) t.setOffset(combo.getSelectedIndex()*0x14);
				else if (t.getKind() == -2)
				{
					boolean check = combo.getSelectedIndex() < 7;
					t.setEnabled(check);
					if (check) t.setOffset(combo.getSelectedIndex()<<2);
				}
				else t.setOffset(combo.getSelectedIndex());
	}
	public final void refreshPreset()
	{
		((ItemLabel)getSelectedItem()).updateLabel();
		getCombo().repaint();
	}
	public final void resetAll()
	{
		for (NamedBytes item : items) ((ItemLabel)item).updateLabel();
	}
	/**
	 * Only items is replaced while the combo keeps its entries, so resetAll then updates the new
	 * array's labels.
	 */
	public final void setPresets(ItemLabel[] newItems) { items = newItems; }
}
