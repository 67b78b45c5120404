/**
 * Item label with a fixed name and an int array; its mode stays 0, so updateLabel never renames
 * it.
 */
final class ArrayItemLabel extends ItemLabel {
   int[] values;

   public ArrayItemLabel(FFXED ffxed, String name, int[] values) {
      super(ffxed);
      this.name = name;
      this.values = values;
   }
}
