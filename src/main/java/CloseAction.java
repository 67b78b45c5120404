/*
 * Swing action that hides the given EditDialog when performed; EditDialog binds it to Escape.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction extends AbstractAction {
   private EditDialog dialog;

   CloseAction(EditDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // Goes through EditDialog.setVisible, so hiding this way also re-enables the owner's menus.
      this.dialog.setVisible(false);
   }
}
