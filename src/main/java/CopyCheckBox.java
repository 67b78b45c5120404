/**
 * A row of the copy editor: when checked and enabled, Edit copies its byte ranges and bits from
 * the source save into the loaded one.
 */
final class CopyCheckBox extends FlagControl
{
	private FFXED owner;
	private SaveSlotFile source;
	private int[][] ranges, bits;
	public CopyCheckBox(FFXED owner, String text, SaveSlotFile source, int[][] ranges, int[][] bits)
	{
		super(owner, text);
		this.owner = owner;
		this.source = source;
		this.ranges = ranges;
		this.bits = bits;
	}
	public final void setValue(int offset) {}
	public final void refresh() {}
	public final void onToggle()
	{
		if (!checkBox.isSelected() || !checkBox.isEnabled()) return;
		for (int[] r : ranges) owner.saveData.copyRange(source, r[0], r[1]);
		for (int[] b : bits) owner.saveData.copyBit(source, b[0], b[1]);
		owner.updateAll();
	}
}
