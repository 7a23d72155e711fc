/*
 * Submenu for one group. Its entries link or copy the current selection into each of the group's
 * filtered children, followed by a NoOpAction and a create-folder entry. The menu's icon and label
 * come from the group, and the label falls back to other text when the group cannot be loaded.
 */
package app.ui;

import java.util.Arrays;
import java.util.List;

public class FileActionsMenu extends MenuCommandModel {
   /**
    * Set by configure; it must be set before the icon, items or name are requested.
    */
   private Group2 element;

   public MenuCommandModel configure(BrowserContext context, ViewContext viewContext, Group2 element) {
      super.configure(context, viewContext);
      this.element = element;
      return this;
   }

   @Override
   public ImageSource getChildren() {
      return IconFactory.getItemIcon(this.element, false);
   }

   @Override
   public List<MenuAction> loadItems() throws ContentException {
      AbstractFileItem2[] children = Session2.toNodes(this.element.getChildrenByFilter(false, (byte)15));
      // There are two extra slots, for the NoOpAction and the create-folder action: three children
      // give an array of five, with the children at indexes 0 to 2.
      MenuAction[] actions = new MenuAction[children.length + 2];
      int index = 0;
      AbstractFileItem2[] items = children;
      int count = children.length;

      for(int i = 0; i < count; ++i) {
         AbstractFileItem2 child = items[i];
         // Each child's index is set to 100 before it is wrapped.
         child.setIndex(100);
         // Each child must be an EntryNode, or this cast throws ClassCastException.
         actions[index++] = (new LinkOrCopyAction()).configure(this.getParentContext(), this.getSelectionSource(), this.element, (EntryNode)child);
      }

      actions[index++] = (new NoOpAction()).bindContext(this.getParentContext(), this.getSelectionSource());
      actions[index] = (new CreateFolderAction2()).configure(this.getParentContext(), this.getSelectionSource(), this.element);
      return Arrays.asList(actions);
   }

   @Override
   public boolean isVisible2() {
      // Returns false whatever the group.
      return false;
   }

   @Override
   public String getName() {
      try {
         // Waits on the group with a bound of 1000 before reading its name. A content failure
         // yields the DialogMessages fallback, and an interrupt yields "..." with the interrupt
         // flag restored.
         this.element.waitFor(1000);
         return Formatter.escapeAmpersands(this.element.getNameString());
      } catch (ContentException e) {
         return DialogMessages.getTextFive();
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
         return "...";
      }
   }
}
