import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

/**
 * Panel of editor rows that forwards refresh, commit, enable and alignment calls to every child in
 * array order. It keeps the array it was given.
 */
final class ControlGroup extends EditorRow {
   private EditorRow[] children;

   public ControlGroup(FFXED ffxed, EditorRow[] rows, LayoutManager layout) {
      super();
      this.children = rows;
      this.setLayout(layout);
      EditorRow[] items;
      int count = (items = this.children).length;

      for(int i = 0; i < count; ++i) {
         EditorRow row = items[i];
         this.add(row);
      }

   }

   public ControlGroup(FFXED ffxed, EditorRow[] rows) {
      super();
      this.children = rows;
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      EditorRow[] items;
      int count = (items = this.children).length;

      for(int i = 0; i < count; ++i) {
         EditorRow row = items[i];
         this.add(row);
      }

   }

   public ControlGroup(FFXED ffxed, String title, EditorRow[] rows, LayoutManager layout) {
      super();
      this.children = rows;
      this.setLayout(layout);
      // The title is drawn on a black line border around the whole group.
      this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), title));
      EditorRow[] items;
      int count = (items = this.children).length;

      for(int i = 0; i < count; ++i) {
         EditorRow row = items[i];
         this.add(row);
      }

   }

   public ControlGroup(FFXED ffxed, String title, EditorRow[] rows) {
      super();
      this.children = rows;
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), title));
      EditorRow[] items;
      int count = (items = this.children).length;

      for(int i = 0; i < count; ++i) {
         EditorRow row = items[i];
         this.add(row);
      }

   }

   @Override
   public final void refresh() {
      EditorRow[] rows = this.children;
      int count = rows.length;

      for(int i = 0; i < count; ++i) {
         rows[i].refresh();
      }

   }

   @Override
   public final void commit() {
      EditorRow[] rows = this.children;
      int count = rows.length;

      for(int i = 0; i < count; ++i) {
         rows[i].commit();
      }

   }

   @Override
   public final void setEnabled(boolean enabled) {
      EditorRow[] rows = this.children;
      int len = rows.length;

      for(int ctr = 0; ctr < len; ++ctr) {
         rows[ctr].setEnabled(enabled);
      }

   }

   public final void updateAll(int value) {
      EditorRow[] rows = this.children;
      int len = rows.length;

      for(int ctr = 0; ctr < len; ++ctr) {
         // Every child gets the same value through setAlignment2.
         rows[ctr].setAlignment2(value);
      }

   }

   /**
    * Left empty, so an offset change never reaches the children here, unlike ScrollableGroup.
    */
   @Override
   public final void setOffset(int offset) {
   }
}
