/*
 * Modal dialog over the owner's frame that stacks editor rows above Edit, Done and Cancel buttons.
 * Edit commits every row, Done commits and then hides, and Cancel or Escape hides without
 * committing. refresh passes on to each row, and every hide re-enables the owner's file, edit and
 * view menus. When the packed dialog is taller than the screen, the rows are moved into a vertical
 * scroll pane sized to fit.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

final class EditDialog extends JDialog implements ActionListener {
   private FFXED owner;
   private EditorRow[] children;
   private JPanel contentPanel;
   private JPanel buttonPanel;
   private JButton editButton;
   private JButton doneButton;
   private JButton cancelButton;

   public EditDialog(FFXED ffxed, String title, EditorRow[] rowsIn) {
      // Modal, so a call to setVisible(true) blocks until the dialog is hidden again.
      super(ffxed.frame, title, true);
      this.owner = ffxed;
      this.children = rowsIn;
      this.contentPanel = new JPanel();
      this.contentPanel.setLayout(new BoxLayout(this.contentPanel, BoxLayout.Y_AXIS));
      for(EditorRow row : this.children) {
         this.contentPanel.add(row);
      }

      this.editButton = new JButton("Edit");
      this.editButton.setToolTipText("<html>Edit Data" + ffxed.shortcutPrefix + "Alt+E</small></html>");
      this.editButton.setMnemonic(KeyEvent.VK_E);
      this.doneButton = new JButton("Done");
      this.doneButton.setToolTipText("<html>Edit Data & Exit Menu" + ffxed.shortcutPrefix + "Alt+D</small></html>");
      this.doneButton.setMnemonic(KeyEvent.VK_D);
      this.cancelButton = new JButton("Cancel");
      // Cancel gets no mnemonic; Escape is bound to the same effect below.
      this.cancelButton.setToolTipText("<html>Exit Menu" + ffxed.shortcutPrefix + "Escape</small></html>");
      this.buttonPanel = new JPanel();
      this.buttonPanel.add(this.editButton);
      this.buttonPanel.add(this.doneButton);
      this.buttonPanel.add(this.cancelButton);
      this.editButton.addActionListener(this);
      this.doneButton.addActionListener(this);
      this.cancelButton.addActionListener(this);
      // Rows sit on the west edge and the buttons along the bottom.
      this.getContentPane().add(this.contentPanel, BorderLayout.WEST);
      this.getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);
      this.setResizable(false);
      CloseAction closeAction = new CloseAction(this);
      // Escape closes the dialog wherever focus is.
      this.buttonPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "esc");
      this.buttonPanel.getActionMap().put("esc", closeAction);
      // Packs first, so the preferred height checked below covers all rows and buttons.
      this.pack();
      // Too tall for the screen: wrap the rows in a scroll pane
      if(this.getPreferredSize().height - 10 > ffxed.screenSize.height) {
         Dimension size = this.contentPanel.getPreferredSize();
         // Rows get the screen height minus the part of the dialog that is not rows; for example,
         // screen 768, dialog 900 and rows 820 give 768 - (900 - 820) = 688.
         size.height = ffxed.screenSize.height - (this.getPreferredSize().height - this.contentPanel.getPreferredSize().height);
         JScrollPane scroll = new JScrollPane(this.contentPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
         // Widened by the scroll bar's minimum width plus 3 pixels, because the bar is always
         // shown beside the rows.
         size.width = size.width + scroll.getVerticalScrollBar().getMinimumSize().width + 3;
         scroll.setPreferredSize(size);
         // Putting contentPanel into the scroll pane takes it out of the content pane, and the
         // scroll pane now fills the west region in its place.
         this.getContentPane().add(scroll, BorderLayout.WEST);
         // Packs again so the dialog takes the scroll pane's new size.
         this.pack();
      }

   }

   public final void refresh() {
      for(EditorRow row : this.children) {
         row.refresh();
      }

   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // Edit and Done both commit every row in array order; Cancel commits nothing.
      if(event.getSource() == this.editButton || event.getSource() == this.doneButton) {
         for(EditorRow row : this.children) {
            row.commit();
         }
      }

      // Because this check comes after the commit, Done commits before it hides.
      if(event.getSource() == this.doneButton || event.getSource() == this.cancelButton) {
         this.setVisible(false);
      }

   }

   @Override
   public final void setVisible(boolean visible) {
      if(visible) {
         // Each time it is shown, the dialog's top-left corner moves to the frame's location.
         this.setLocation(this.owner.frame.getLocation());
         super.setVisible(visible);
      } else {
         // Hides first and then re-enables the menus; Done, Cancel and Escape all end here.
         super.setVisible(visible);
         this.owner.fileMenu.setEnabled(true);
         this.owner.editMenu.setEnabled(true);
         this.owner.viewMenu.setEnabled(true);
      }

   }
}
