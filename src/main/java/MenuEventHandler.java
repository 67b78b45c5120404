/*
 * Dispatches menu commands and mouse gestures for the editor window held in owner, reading and
 * changing that object's fields directly. actionPerformed tells commands apart by comparing the
 * event source with owner's buttons and menu items, and treats any unmatched source as an entry in
 * one of the quick access directory menus. Those entries act on two parallel lists, directories
 * and directoryMenus, which must stay in the same order as the menus inside directoryPopup. The
 * mouse methods open that popup from the load button and record the popup position that later
 * commands reuse to reopen it.
 */
import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

final class MenuEventHandler implements 
ActionListener, MouseListener {

  /**
   * The editor window whose components, save data and directory lists every handler here reads and
   * updates; assigned only in the constructor.
   */
  private FFXED owner;
  /**
   * Component that received the last press, cleared when the mouse leaves; a release shows the
   * popup only when it happens on this same component.
   */
  private Component pressedComponent;
  
  MenuEventHandler(FFXED owner) {
  
    this.owner = owner;
    this.pressedComponent = null;

  }
  
  @Override
  public final void actionPerformed(ActionEvent actionEvent) {
  
    /* No difference between cancelling the save prompt
    and a failed save.
    In both cases, we just return immediately. */
    if(actionEvent.getSource()==this.owner.loadButton)
    {
      // A savedHash of zero means no saved state has been recorded, so opening proceeds without
      // any prompt.
      if(owner.savedHash!=0) // Saved state recorded?
      {
        // Changes count as unsaved when the save data hash differs from the one stored at the last
        // save, or when the slot field reports its own edits.
        int rval;
        // Ask before discarding unsaved changes
        if(owner.savedHash!=owner.saveData.hashCode() || 
           owner.slotField.isModified())
        {
          rval = 
              JOptionPane.showConfirmDialog(
                  owner.frame,
                  "Do you want to save your changes?", 
                  "Input", 
                  JOptionPane.YES_NO_CANCEL_OPTION
                  );
          // Cancelling and closing the dialog both abort the load and keep the current data.
          if(rval==JOptionPane.CANCEL_OPTION
            || rval==JOptionPane.CLOSED_OPTION)
            {
              return;
            }
          if(rval==JOptionPane.YES_OPTION)
          {
            // A failed save also aborts the load, so nothing is discarded. On success the new hash
            // is stored. Choosing No skips saving and falls through to open.
            if(!owner.saveFile())
            {
              return;
            }
            owner.savedHash = owner.saveData.hashCode();
          }
        }
      }
      // Reached when no state is recorded, nothing changed, the user declined to save, or the save
      // succeeded.
      owner.openFile();
    }
    else if(actionEvent.getSource()==this.owner.partyEditorItem) 
    {
      // Each editor window is refreshed from the current save data before being shown, so it
      // reflects the data loaded now.
      this.owner.partyEditor.refresh();
      this.owner.partyEditor.setVisible(true);
    }
    else if(actionEvent.getSource()==this.owner.itemsEditorItem) 
    {
      this.owner.itemsEditor.refresh();
      this.owner.itemsEditor.setVisible(true);
    }
    else if(actionEvent.getSource()==this.owner.equipmentEditorItem) 
    {
      this.owner.equipmentEditor.refresh();
      this.owner.equipmentEditor.setVisible(true);
    }
    else if(actionEvent.getSource()==this.owner.sphereGridEditorItem) 
    {
      this.owner.sphereGridEditor.refresh();
      this.owner.sphereGridEditor.setVisible(true);
    }
    else if(actionEvent.getSource()==this.owner.flagsEditorItem) 
    {
      this.owner.flagsEditor.refresh();
      this.owner.flagsEditor.setVisible(true);
    }
    else if(actionEvent.getSource()==this.owner.textEditorItem) 
    {
      this.owner.textEditor.refresh();
      this.owner.textEditor.setVisible(true);
    }
    else if(actionEvent.getSource()==this.owner.slotEditorItem) 
    {
      this.owner.slotEditor.refresh();
      this.owner.slotEditor.setVisible(true);
    }
    else if(actionEvent.getSource()==this.owner.copyEditorItem) 
    {
      this.owner.copyEditor.refresh();
      this.owner.copyEditor.setVisible(true);
    }
    else if(actionEvent.getSource()==this.owner.saveItem) 
    {
      // The stored hash changes only on success, so after a failed save the data still counts as
      // unsaved at the next load.
      if(this.owner.saveFile()) {
        /* Remember the hash of the saved state */
        owner.savedHash = this.owner.saveData.hashCode();
      }
    }
    else if(actionEvent.getSource()==this.owner.saveAsItem)
    {
      // If the dialog is cancelled, nothing is written and savedHash is unchanged.
      if(this.owner.saveChooser.showSaveDialog(this.owner.frame)
      ==JFileChooser.APPROVE_OPTION) {
        
        /* Avoid overwriting accidentally */
        if(this.owner.saveChooser.getSelectedFile().exists()) {
          if(JOptionPane.showConfirmDialog(
              this.owner.frame,
              "File already exists."
              +" Overwrite existing file?", 
              "Input", 
              JOptionPane.YES_NO_OPTION) 
              != JOptionPane.YES_OPTION)
          {
            return;
          }
        }

        // The file picked in the dialog; it may be replaced below when the .psu extension is
        // added.
        File targetFile = this.owner.saveChooser.getSelectedFile();
        // The .psu format also carries the slot number. The other filter writes the save data
        // alone.
        if(this.owner.saveChooser.getFileFilter()==this.owner.psuFilter) {

          // Append missing .psu extension
          if(!(targetFile.getName()
            .toLowerCase().endsWith(".psu")) ) 
          {
            // Example: "slot1" becomes "slot1.psu", while "SLOT1.PSU" is left alone because the
            // check is case-insensitive. The chooser is updated so the next dialog shows the final
            // name.
            targetFile = 
                new File(targetFile.getPath()+".psu");
            this.owner.saveChooser.setSelectedFile(targetFile);
          }
          // A failed export returns before the slot text is written or the hash is updated.
          if(!this.owner.saveData.exportFile(
              targetFile, 
              true
              )) 
          {
            return;
          }
          // The slot field writes into the file that was just exported, so it runs only after a
          // successful export.
          if(owner.slotField.isModified())
          {
            owner.slotField.save(targetFile);
            // The info area is reloaded only when the written file is the one whose information is
            // on show; moving the caret to 0 scrolls it back to the top.
            if(targetFile.getPath()
            .equals(owner.infoFile.getPath()))
            {
              // Refresh the displayed text
              owner.infoTextArea.setText(
                  owner.saveData.readSaveName()
                  );
              owner.infoTextArea.setCaretPosition(0);
            }
          }

        } else if(!this.owner.saveData.exportFile(
              targetFile, 
              false
              )) {return;}
          
          /* Remember the hash of the saved state */
          owner.savedHash = this.owner.saveData.hashCode();
          
        
      }
    }
    else if(actionEvent.getSource()==this.owner.aboutItem) 
    {
      // About
      JOptionPane.showMessageDialog(
        this.owner.frame, 
        "FFXED v0.738 by jdoe", 
        "About", 
        JOptionPane.INFORMATION_MESSAGE
        );
    }
    else if(actionEvent.getSource()==this.owner.addDirectoryItem) 
    {
      // Add to quick access menu
      if(this.owner.directoryChooser.showOpenDialog(this.owner.frame)
      ==JFileChooser.APPROVE_OPTION)
      {
        // Rejects a selection that is missing or is not a directory.
        if(!this.owner.directoryChooser.getSelectedFile().exists()
        || !this.owner.directoryChooser.getSelectedFile().isDirectory())
        {
          JOptionPane.showMessageDialog(
            this.owner.frame,
            "ERROR: Directory does not exist",
            "ERROR",
            JOptionPane.ERROR_MESSAGE
            );
        }
        else
        {
          String displayName = 
            this.owner.directoryChooser.getSelectedFile().getName();
          // getName is empty for a filesystem root, so the full path is shown instead; for
          // example, a root "C:\" displays as "C:\".
          if(displayName.length()==0)
          {
            displayName = 
              this.owner.directoryChooser.getSelectedFile().getPath();
          }
          // A backslash is appended when it is missing; for example, "Games" becomes "Games\".
          if(displayName.charAt(displayName.length()-1)
          != '\\') {displayName += '\\';}
          // The File, its menu and its popup entry are each added at the end of their list, which
          // keeps their positions aligned.
          JMenu newDir = new JMenu(displayName);
          this.owner.populateDirectoryMenu(newDir);
          this.owner.directories.add(this.owner.directoryChooser.getSelectedFile());
          this.owner.directoryMenus.add(newDir);
          this.owner.directoryPopup.add(newDir);
          // Reopens the popup at the last recorded point so the new entry is visible at once.
          this.owner.directoryPopup.show(
            this.owner.loadButton, 
            this.owner.popupX, 
            this.owner.popupY
            );
        }
      }
    }
    else 
    { 
      // Item of one of the quick access directory menus
      this.owner.selectedDirectoryIndex
      = this.owner.directoryMenus.indexOf(
        ((JPopupMenu)((JMenuItem)actionEvent.getSource())
        .getParent())
        .getInvoker());

      // The item's parent popup was opened by a directory JMenu, and that menu's position in
      // directoryMenus gives the index shared with directories. indexOf returns -1 for any other
      // invoker, and then the event is ignored.
      if(this.owner.selectedDirectoryIndex>=0)
      {
        Component invoker 
          = ((JPopupMenu)((JMenuItem)actionEvent.getSource())
            .getParent())
            .getInvoker();
        // The item's mnemonic, not its text, selects the operation. L opens a file from the
        // directory, O shows the directory through the desktop, R removes it, U and D move it one
        // place, and T and B move it to the top or bottom.
        int operation 
          = ((JMenuItem)actionEvent.getSource()).getMnemonic();
        if(operation==KeyEvent.VK_L)
        {
          File directory = 
            this.owner.directories.get(this.owner.selectedDirectoryIndex);
          if(directory.exists()) {
            /* Point the open dialog at this directory, then open */
            this.owner.openChooser.setCurrentDirectory(directory);
            this.owner.openFile();
          }
          else {
            JOptionPane.showMessageDialog(
              this.owner.frame,
              "ERROR: Cannot find "
              +directory.getPath(),
              "ERROR",
              JOptionPane.ERROR_MESSAGE
              );
          }
          return;
        }
        else if(operation==KeyEvent.VK_O)
        {
          File directory = 
            this.owner.directories.get(this.owner.selectedDirectoryIndex);
          if(directory.exists())
          {
            // Desktop.open can throw when the platform lacks the action or cannot open the
            // directory; any exception becomes one error dialog.
            try { Desktop.getDesktop().open(directory); }
            catch(Exception e) {
              JOptionPane.showMessageDialog(
                this.owner.frame,
                "ERROR: Probem opening directory",
                "ERROR",
                JOptionPane.ERROR_MESSAGE
                );
            }
            return;
          }
          JOptionPane.showMessageDialog(
            this.owner.frame,
            "ERROR: Cannot find "
            +directory.getPath(),
            "ERROR",
            JOptionPane.ERROR_MESSAGE
            );
          return;
        }
        else if(operation==KeyEvent.VK_R)
        {
          // The popup index is one higher than the list index because the popup holds one
          // component before the first directory menu. Without a return here, control reaches the
          // reshow at the end of the branch.
          this.owner.directories.remove(this.owner.selectedDirectoryIndex);
          this.owner.directoryMenus.remove(this.owner.selectedDirectoryIndex);
          this.owner.directoryPopup.remove(this.owner.selectedDirectoryIndex+1);
        }
        else if(operation==KeyEvent.VK_U)
        {
          // Example at index 2: both lists move element 2 to index 1, and the popup drops
          // component 3 and reinserts the same menu at 2, which is list index 1 plus the offset.
          // At index 0 the popup only reopens.
          if(this.owner.selectedDirectoryIndex>0)
          {
            this.owner.directories.add(
              this.owner.selectedDirectoryIndex-1, 
              this.owner.directories.remove(this.owner.selectedDirectoryIndex)
              );
            this.owner.directoryMenus.add(
              this.owner.selectedDirectoryIndex-1, 
              this.owner.directoryMenus.remove(this.owner.selectedDirectoryIndex)
              );
            this.owner.directoryPopup.remove(this.owner.selectedDirectoryIndex+1);
            this.owner.directoryPopup.insert(invoker, this.owner.selectedDirectoryIndex);
          }
          this.owner.directoryPopup.show(
            this.owner.loadButton, 
            this.owner.popupX, 
            this.owner.popupY
            );
          return;
        }
        else if(operation==KeyEvent.VK_D)
        {
          // Example with four menus at index 1: the element moves to list index 2. After popup
          // component 2 is removed, inserting at 3 places the menu at list index 2 plus one. The
          // last entry stays where it is.
          if(this.owner.selectedDirectoryIndex 
            < this.owner.directoryMenus.size()-1) {
            this.owner.directories.add(
              this.owner.selectedDirectoryIndex+1, 
              this.owner.directories.remove(this.owner.selectedDirectoryIndex)
              );
            this.owner.directoryMenus.add(
              this.owner.selectedDirectoryIndex+1, 
              this.owner.directoryMenus.remove(this.owner.selectedDirectoryIndex)
              );
            this.owner.directoryPopup.remove(this.owner.selectedDirectoryIndex+1);
            this.owner.directoryPopup.insert(
              invoker, 
              this.owner.selectedDirectoryIndex+2
              );
          }
          this.owner.directoryPopup.show(
            this.owner.loadButton, 
            this.owner.popupX, 
            this.owner.popupY
            );
          return;
        }
        else if(operation==KeyEvent.VK_T)
        {
          // Moves the entry to list index 0, which is popup position 1, just after the leading
          // component.
          if(this.owner.selectedDirectoryIndex > 0) {
            this.owner.directories.add(
              0, 
              this.owner.directories.remove(this.owner.selectedDirectoryIndex)
              );
            this.owner.directoryMenus.add(
              0, 
              this.owner.directoryMenus.remove(this.owner.selectedDirectoryIndex)
              );
            this.owner.directoryPopup.remove(this.owner.selectedDirectoryIndex+1);
            this.owner.directoryPopup.insert(invoker, 1);
          }
          this.owner.directoryPopup.show(
            this.owner.loadButton, 
            this.owner.popupX, 
            this.owner.popupY
            );
          return;
        }
        else if(operation==KeyEvent.VK_B)
        {
          // Appends the entry to the end of both lists and the popup; the last entry stays where
          // it is.
          if(this.owner.selectedDirectoryIndex 
            < this.owner.directoryMenus.size()-1) {
            this.owner.directories.add(
              this.owner.directories.remove(this.owner.selectedDirectoryIndex)
            );
            this.owner.directoryMenus.add(
              this.owner.directoryMenus.remove(this.owner.selectedDirectoryIndex)
            );
            this.owner.directoryPopup.remove(this.owner.selectedDirectoryIndex+1);
            this.owner.directoryPopup.add(invoker);
          }
          this.owner.directoryPopup.show(
            this.owner.loadButton, 
            this.owner.popupX, 
            this.owner.popupY
            );
          return;
        }
        else {return;}
        // Reached only after a removal, to reopen the popup without the removed menu.
        this.owner.directoryPopup.show(
          this.owner.loadButton, 
          this.owner.popupX, 
          this.owner.popupY
          );
      }
    }
  }

  /* Implement MouseListener to show the
   * quick access directory popup on the load button
   */
  @Override
  public final void mousePressed(
  MouseEvent mouseEvent) {
    // Swing reports the popup trigger on press on some platforms and on release on others, so both
    // handlers check for it.
    pressedComponent = mouseEvent.getComponent();
    if(mouseEvent.isPopupTrigger()
    && pressedComponent==mouseEvent.getComponent()) 
    {
      if(mouseEvent.getComponent()!=this.owner.loadButton) {return;}
      // The coordinates are relative to the load button and are kept in owner so later commands
      // can reopen the popup at the same spot.
      this.owner.popupX = mouseEvent.getX();
      this.owner.popupY = mouseEvent.getY();
      this.owner.directoryPopup.show(
          mouseEvent.getComponent(), 
          this.owner.popupX, 
          this.owner.popupY
          );
    }
  }
  
  /* Use popupTrigger events for menu popups */
  @Override
  public final void mouseReleased(
  MouseEvent mouseEvent) {
    // The popup opens only when the press started on this same component and the mouse has not
    // left it since.
    if(mouseEvent.isPopupTrigger()
    && pressedComponent==mouseEvent.getComponent()) 
    {
      if(mouseEvent.getComponent()!=this.owner.loadButton) {return;}
      this.owner.popupX = mouseEvent.getX();
      this.owner.popupY = mouseEvent.getY();
      this.owner.directoryPopup.show(
          mouseEvent.getComponent(), 
          this.owner.popupX, 
          this.owner.popupY
          );
    }
  }

  @Override
  public final void mouseEntered(MouseEvent mouseEvent) {
  }
  @Override
  public final void mouseExited(MouseEvent mouseEvent) {
    // Leaving the component cancels the recorded press, so a release after dragging out opens no
    // popup.
    pressedComponent = null;
  } 
  @Override
  public final void mouseClicked(MouseEvent mouseEvent) {
  }

}
