import java.io.File;

/**
 * savedValue is the last loaded or written slot. The slot is written to file only when
 * pendingValue differs from it.
 */
final class SaveSlotField extends NumberField {
   private String pendingValue = "";
   private String savedValue = "";
   private FFXED owner;

   public SaveSlotField(FFXED ffxed) {
      super(ffxed, "Save Slot Number:", -1, 0);
      this.owner = ffxed;
   }

   public final void reload() {
      // A disabled field reads nothing from the save, but drops the pending slot.
      if(this.textField.isEnabled()) {
         this.pendingValue = this.owner.saveData.readSlotNumber();
         this.savedValue = this.pendingValue;
         this.textField.setText(this.pendingValue);
      } else {
         this.pendingValue = this.savedValue;
      }

   }

   public final void save(File file) {
      if(this.pendingValue.equals(this.savedValue)) return;
      this.savedValue = this.pendingValue;
      // Pads one digit to two, so "7" is written as "07".
      if(this.pendingValue.length() != 2) {
         this.owner.saveData.writeSlotNumber(file, "0" + this.pendingValue);
         return;
      }
      this.owner.saveData.writeSlotNumber(file, this.pendingValue);
   }

   @Override
   public final void setOffset(int ptr) {
   }

   @Override
   public final void refresh() {
      if(this.textField.isEnabled()) {
         this.textField.setText(this.pendingValue);
      }

   }

   @Override
   public final void commit() {
      if(!this.textField.isEnabled()) return;
      try {
         int slot = Integer.parseInt(this.textField.getText());
         // Clamps the slot to 1..99: 0 or below becomes 1, and 150 becomes 99.
         if(slot <= 0) {
            slot = 1;
         } else if(slot > 99) {
            slot = 99;
         }

         this.pendingValue = Integer.toString(slot);
         this.textField.setText(this.pendingValue);
      } catch (NumberFormatException e) {
         // Non-numeric text shows ERROR and leaves pendingValue unchanged.
         this.textField.setText("ERROR");
      }

   }

   public final boolean isModified() {
      if(!this.savedValue.equals(this.pendingValue)) {
         return true;
      }

      return false;
   }
}
