/*
 * Toggle menu action for filter settings whose label and checked state come from isFilterOff, plus
 * a static helper that shows a confirmation built from two fixed message strings.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

public class FilterSettingsAction extends MenuAction {
   @Override
   public MenuAction bindContext(BrowserContext context, ViewContext viewContext) {
      return super.init(context, ActionIdentifiers.FILTER_SETTINGS, viewContext);
   }

   @Override
   public String getDisplayName() {
      // isFilterOff returns false, so the "on" label is shown.
      if (this.isFilterOff()) {
         return Messages.getString("ToolsFilterSettingsAction.off");
      } else {
         return Messages.getString("ToolsFilterSettingsAction.on");
      }
   }

   private boolean isFilterOff() {
      return false;
   }

   @Override
   public void performAction(FileSelection selection, int mode) throws UserException {
      // Both branches throw: a UserException with a message when the family filter is off,
      // otherwise InternalStateException.
      if (this.getParentContext().getSelectionFilter().isFamilyFilterOff()) {
         throw new UserException(Messages.getString("Error.ToolsFilterSettingsAction.18"));
      } else {
         throw new InternalStateException();
      }
   }

   /**
    * Returns the user's answer from the root application's confirm dialog and needs no action
    * instance.
    */
   public static final boolean showConfirm(Shell shell) {
      String title = Messages.getString("ToolsFilterSettingsAction.1");
      String message = Messages.getString("ToolsFilterSettingsAction.2");
      return FacadeApplication.getRootApp().confirm(shell, title, message);
   }

   @Override
   public boolean isToggle() {
      // True whenever isFilterOff is false, which it always is here.
      return !this.isFilterOff();
   }
}
