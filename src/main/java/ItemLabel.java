/**
 * Builds a display name for one save record as prefix plus a looked-up name, chosen by mode, with
 * index added to every save offset read. Mode 1 matches two bytes against itemNames, mode 2 names
 * a record through namesByType or characterNames and can add a trailing asterisk, and mode 3 maps
 * one byte through indexTable into mappedNames. Any other mode, including the 0 left by the two
 * shorter constructors, leaves name as it was.
 */
class ItemLabel extends NamedBytes {
   private int index;
   private FFXED game;
   private String prefix;
   private int mode;

   public ItemLabel(FFXED ffxed, String prefix, int index, int mode) {
      this.game = ffxed;
      this.name = prefix;
      this.prefix = prefix;
      this.index = index;
      this.mode = mode;
   }

   public ItemLabel(FFXED ffxed) {
      this.game = ffxed;
   }

   public ItemLabel(FFXED ffxed, String prefix, int index) {
      this.game = ffxed;
      this.name = prefix;
      this.prefix = prefix;
      this.index = index;
   }

   public final void updateLabel() {
      int secondByte;
      int firstByte;
      if(this.mode == 1) {
         secondByte = this.game.saveData.getUnsignedByte(16140 + this.index);
         // When firstByte, read at 16141, is 32, secondByte alone indexes itemNames.
         if((firstByte = this.game.saveData.getUnsignedByte(16141 + this.index)) == 32) {
            this.name = this.prefix + this.game.itemNames[secondByte];
            return;
         }

         // The pair 255 and 0 maps to the last itemNames entry.
         if(secondByte == 255 && firstByte == 0) {
            this.name = this.prefix + this.game.itemNames[this.game.itemNames.length - 1];
            return;
         }

         // Otherwise it searches from entry 112 up to but not including the last, matching data[0]
         // to firstByte and data[1] to secondByte; if nothing matches, name stays as it was.
         for(int ctr = 112; ctr < this.game.itemNames.length - 1; ++ctr) {
            if(this.game.itemNames[ctr].getData()[0] == firstByte && this.game.itemNames[ctr].getData()[1] == secondByte) {
               this.name = this.prefix + this.game.itemNames[ctr];
               return;
            }
         }
      } else if(this.mode == 2) {
         byte type = this.game.saveData.getByte(17632 + this.index);
         // Types 0 to 6 index namesByType. Larger types show a character name with Weapon or
         // Armor, picked by the byte at 17633. A type of 128 and above reads negative and shows "-",
         // as an unused record does.
         if(type <= 6) {
            // A zero byte at 17629 marks an unused record; otherwise the byte at 17628 picks the
            // entry in namesByType[type].
            if(type < 0 || this.game.saveData.getUnsignedByte(17629 + this.index) == 0) {
               this.name = this.prefix + "-";
            } else {
               this.name = this.prefix + this.game.namesByType[type][this.game.saveData.getUnsignedByte(17628 + this.index)].toString();
            }
         } else {
            this.name = this.prefix + this.game.characterNames[type].toString() + (this.game.saveData.getByte(17633 + this.index) == 0?" Weapon":" Armor");
         }

         // In every branch, a zero byte at 17630 adds a trailing asterisk.
         if(this.game.saveData.getByte(17630 + this.index) == 0) {
            this.name = this.name + "*";
         }

         return;
      }

      if(this.mode == 3) {
         // Mode 3 goes through indexTable before indexing mappedNames.
         this.name = this.prefix + this.game.mappedNames[this.game.indexTable[this.game.saveData.getUnsignedByte(8748 + this.index)]];
      }

   }

   public final int getIndex() {
      return this.index;
   }
}
