/*
 * Wraps one MenuAction in an SWT MenuItem. The constructor creates the item under the parent menu
 * and copies the action's name, image, enabled state, selection and accelerator onto it. It then
 * registers a MenuItemListener that runs the action when the item is selected. addEntries builds
 * several entries through MenuEntry.create, and create2 turns an SWTError raised during
 * construction into a logged null result.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseMenuEntry extends MenuEntry {
    private static final Logger log = LoggerFactory.getLogger(BaseMenuEntry.class);
   private final MenuItem menuItem;

   public BaseMenuEntry(Menu parentMenu, MenuAction action, int style) {
      super(action);
      assert parentMenu != null;
      
      // A null name is only logged, and the item gets an empty label instead of failing.
      if(action.getName() == null) {
          log.error("@morgan Action's name should not be null : " + (action.getDisplayName() != null ? action.getDisplayName() : " " + action));
      }
      boolean enabled = action.isEnabled();
      
      menuItem = new MenuItem(parentMenu, style);
      menuItem.setText(action.getName()==null ? "" : action.getName());
      
      Image image = getImage();
      if (image != null) {
         menuItem.setImage(image);
      }
      
      menuItem.setEnabled(enabled);
      // Only CHECK and RADIO items have a selection state, which mirrors isToggle.
      if (style==SWT.CHECK||style==SWT.RADIO) menuItem.setSelection(action.isToggle());
      // An accelerator of 0 means none, so it is left unset.
      if (action.getAccelerator()!=0) menuItem.setAccelerator(action.getAccelerator());
      // attach listener
      menuItem.addListener(SWT.Selection, new MenuItemListener(this, style, action));
   }

   
   @Override
   protected MenuItem getMenuItem() {
      return menuItem;
   }   
   
   /**
    * Adds one entry per action to the menu, each chosen by MenuEntry.create.
    */
   public static void addEntries(Menu parentMenu, MenuAction[] actions, int style) {
      for (MenuAction action : actions) {
         MenuEntry.create(parentMenu, action, style);
      }
   }

   public static MenuEntry create2(Menu parentMenu, MenuAction action, int style) {
      try {
         return new BaseMenuEntry(parentMenu, action, style);
      } catch (SWTError e) {
         // log and return null
         log.error(action.toString(),e);
         // Callers must handle a null result when the widget could not be created.
         return null;
      }
   }
}
