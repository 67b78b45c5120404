import java.io.File;

/**
 * value2 holds the pending slot and savedValue the last loaded or written one. The slot is written
 * to file only when they differ.
 */
final class SaveSlotField extends NumberField {
   private String value2 = "";
   private String savedValue = "";
   private FFXED owner;

   public SaveSlotField(FFXED ffxed) {
      super(ffxed, "Save Slot Number:", -1, 0);
      this.owner = ffxed;
   }

   public final void reload() {
      // A disabled field reads nothing from the save, but drops the pending slot.
      if(this.textField.isEnabled()) {
         this.value2 = this.owner.saveData.readSlotNumber();
         this.savedValue = this.value2;
         this.textField.setText(this.value2);
      } else {
         this.value2 = this.savedValue;
      }

   }

   public final void save(File file) {
      if(this.value2.equals(this.savedValue)) return;
      this.savedValue = this.value2;
      // Pads one digit to two, so "7" is written as "07".
      if(this.value2.length() != 2) {
         this.owner.saveData.writeSlotNumber(file, "0" + this.value2);
         return;
      }
      this.owner.saveData.writeSlotNumber(file, this.value2);
   }

   @Override
   public final void setOffset(int ptr) {
   }

   @Override
   public final void refresh() {
      if(this.textField.isEnabled()) {
         this.textField.setText(this.value2);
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

         this.value2 = Integer.toString(slot);
         this.textField.setText(this.value2);
      } catch (NumberFormatException e) {
         // Non-numeric text shows ERROR and leaves value2 unchanged.
         this.textField.setText("ERROR");
      }

   }

   public final boolean isModified() {
      if(!this.savedValue.equals(this.value2)) {
         return true;
      }

      return false;
   }
}
