/*
 * An abstract base for one editor row panel. Each subclass supplies offset, refresh, commit and
 * enable behaviour. kind is a plain tag that PresetComboField reads to decide how to re-offset the
 * row.
 */
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

abstract class EditorRow extends JPanel
{
	private int kind;	
	public EditorRow() { }
	public EditorRow(LayoutManager layout) { super(layout); }
	public final int getKind() { return kind; }
	public final void setKind(int value) { kind = value; }
	public abstract void setOffset(int offset);
	public abstract void refresh();
	public abstract void commit();
	public abstract void setEnabled(boolean enabled);
	/**
	 * Casts the layout to FlowLayout, so this works only for rows that keep a FlowLayout, which is
	 * the JPanel default.
	 */
	public final void setAlignment(int alignment) { ((FlowLayout)this.getLayout()).setAlignment(alignment); }
}
