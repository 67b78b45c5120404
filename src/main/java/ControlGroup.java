/*
 * Lays editor rows out in one panel, optionally inside a black titled border, and passes refresh,
 * commit, enabling and alignment on to every child row in array order. The constructors that take
 * no layout stack the rows vertically with BoxLayout. The group itself holds no data; all work is
 * done by the children.
 */
import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

final class ControlGroup extends EditorRow {
   /**
    * Children in display order; every delegating method walks this array.
    */
   private EditorRow[] children;

   public ControlGroup(FFXED ffxed, EditorRow[] rows, LayoutManager layout) {
      this.children = rows;
      this.setLayout(layout);
      for(EditorRow row : this.children) {
         this.add(row);
      }

   }

   public ControlGroup(FFXED ffxed, EditorRow[] rows) {
      this.children = rows;
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      for(EditorRow row : this.children) {
         this.add(row);
      }

   }

   public ControlGroup(FFXED ffxed, String title, EditorRow[] rows, LayoutManager layout) {
      this.children = rows;
      this.setLayout(layout);
      this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), title));
      for(EditorRow row : this.children) {
         this.add(row);
      }

   }

   public ControlGroup(FFXED ffxed, String title, EditorRow[] rows) {
      this.children = rows;
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), title));
      for(EditorRow row : this.children) {
         this.add(row);
      }

   }

   /**
    * Refresh, commit and enabling reach nested groups too, since a child may itself be a
    * ControlGroup.
    */
   @Override
   public final void refresh() {
      for(EditorRow row : this.children) {
         row.refresh();
      }

   }

   @Override
   public final void commit() {
      for(EditorRow row : this.children) {
         row.commit();
      }

   }

   /**
    * Does not call the superclass, so only the children toggle and the group panel keeps its own
    * enabled state.
    */
   @Override
   public final void setEnabled(boolean enabled) {
      for(EditorRow row : this.children) {
         row.setEnabled(enabled);
      }

   }

   /**
    * The alignment value is passed unchanged to each child's setAlignment.
    */
   public final void alignAll(int alignment) {
      for(EditorRow row : this.children) {
         row.setAlignment(alignment);
      }

   }

   /**
    * Empty, so offset changes are not passed to the children, unlike ScrollableGroup.
    */
   @Override
   public final void setOffset(int offset) {
   }
}
