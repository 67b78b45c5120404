import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Puts child rows in a vertical scroll pane sized to show visibleRows rows at once.
 */
final class ScrollableGroup extends EditorRow {
   private EditorRow[] children;
   private JScrollPane scrollPane;

   public ScrollableGroup(FFXED ffxed, String title, ComboField[] fields, int visibleRows) {
      super();
      this.children = fields;
      JPanel panel;
      (panel = new JPanel()).setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      this.scrollPane = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      this.scrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), title));
      EditorRow[] rows;
      int count = (rows = this.children).length;

      for(int i = 0; i < count; ++i) {
         // Every child must be a ComboField, or this cast throws. Only its combo box is added to
         // the panel, not the row itself.
         ComboField field = (ComboField)rows[i];
         panel.add(field.getCombo());
      }

      Dimension viewSize = this.scrollPane.getViewport().getViewSize();
      Dimension preferredSize;
      // The pane's extra width and height over its view cover the border, title and scroll bar.
      int extraWidth = (preferredSize = this.scrollPane.getPreferredSize()).width - viewSize.width;
      int extraHeight = preferredSize.height - viewSize.height;
      // This assumes equal-height rows. A 200 px panel with 10 fields and visibleRows 4 gives 80
      // px plus extraHeight. An empty array divides by zero and throws ArithmeticException.
      this.scrollPane.setPreferredSize(new Dimension(panel.getPreferredSize().width + extraWidth, panel.getPreferredSize().height / fields.length * visibleRows + extraHeight));
      this.add(this.scrollPane);
   }

   public ScrollableGroup(FFXED ffxed, String title, EditorRow[] rowsIn, int visibleRows) {
      super();
      this.children = rowsIn;
      JPanel panel;
      (panel = new JPanel()).setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      this.scrollPane = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      this.scrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), title));
      EditorRow[] rows;
      int count = (rows = this.children).length;

      for(int i = 0; i < count; ++i) {
         EditorRow row = rows[i];
         panel.add(row);
      }

      Dimension viewSize = this.scrollPane.getViewport().getViewSize();
      Dimension preferredSize;
      int extraWidth = (preferredSize = this.scrollPane.getPreferredSize()).width - viewSize.width;
      int extraHeight = preferredSize.height - viewSize.height;
      // Same sizing as the ComboField constructor, with 3 more pixels of width.
      this.scrollPane.setPreferredSize(new Dimension(panel.getPreferredSize().width + extraWidth + 3, panel.getPreferredSize().height / rowsIn.length * visibleRows + extraHeight));
      this.add(this.scrollPane);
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
   public final void refresh() {
      EditorRow[] rows = this.children;
      int count = rows.length;

      for(int i = 0; i < count; ++i) {
         rows[i].refresh();
      }

   }

   @Override
   public final void setOffset(int offset) {
      EditorRow[] rows = this.children;
      int count = rows.length;

      for(int i = 0; i < count; ++i) {
         // Each child gets the same offset.
         rows[i].setOffset(offset);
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
}
