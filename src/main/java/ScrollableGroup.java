/*
 * Stacks editor rows in a vertical panel inside a titled scroll pane whose vertical bar is always
 * shown, and sizes the pane to show about visibleRows rows. It passes commit, refresh, setOffset
 * and setEnabled on to each child. The ComboField constructor puts only each field's combo box
 * into the panel, yet still sends those calls to the fields themselves.
 */
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

final class ScrollableGroup extends EditorRow {
   private EditorRow[] children;
   private JScrollPane scrollPane;

   public ScrollableGroup(FFXED ffxed, String title, ComboField[] fields, int visibleRows) {
      this.children = fields;
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      this.scrollPane = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      this.scrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), title));
      for(ComboField field : fields) {
         // Only the field's combo box is added to the panel, not the row itself.
         panel.add(field.getCombo());
      }

      // The scroll pane's preferred size beyond its view size is the room it adds for border,
      // title and scroll bar.
      Dimension viewSize = this.scrollPane.getViewport().getViewSize();
      Dimension preferredSize = this.scrollPane.getPreferredSize();
      int extraWidth = preferredSize.width - viewSize.width;
      int extraHeight = preferredSize.height - viewSize.height;
      // Height is the average row height times visibleRows plus the extra; for example, 10 fields
      // totalling 250 px with visibleRows 4 give 250 / 10 * 4 = 100, plus extraHeight. Integer
      // division truncates first, and fields must not be empty.
      this.scrollPane.setPreferredSize(new Dimension(panel.getPreferredSize().width + extraWidth, panel.getPreferredSize().height / fields.length * visibleRows + extraHeight));
      this.add(this.scrollPane);
   }

   public ScrollableGroup(FFXED ffxed, String title, EditorRow[] rowsIn, int visibleRows) {
      this.children = rowsIn;
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      this.scrollPane = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      this.scrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black), title));
      for(EditorRow row : this.children) {
         panel.add(row);
      }

      Dimension viewSize = this.scrollPane.getViewport().getViewSize();
      Dimension preferredSize = this.scrollPane.getPreferredSize();
      int extraWidth = preferredSize.width - viewSize.width;
      int extraHeight = preferredSize.height - viewSize.height;
      // Same sizing as the ComboField constructor, except 3 pixels wider; rowsIn must not be
      // empty.
      this.scrollPane.setPreferredSize(new Dimension(panel.getPreferredSize().width + extraWidth + 3, panel.getPreferredSize().height / rowsIn.length * visibleRows + extraHeight));
      this.add(this.scrollPane);
   }

   @Override
   public final void commit() {
      for(EditorRow row : this.children) {
         row.commit();
      }

   }

   @Override
   public final void refresh() {
      for(EditorRow row : this.children) {
         row.refresh();
      }

   }

   @Override
   public final void setOffset(int offset) {
      for(EditorRow row : this.children) {
         // Every child gets the same offset.
         row.setOffset(offset);
      }

   }

   @Override
   public final void setEnabled(boolean enabled) {
      // Does not call the superclass, so only the children toggle and the group keeps its own
      // state.
      for(EditorRow row : this.children) {
         row.setEnabled(enabled);
      }

   }
}
