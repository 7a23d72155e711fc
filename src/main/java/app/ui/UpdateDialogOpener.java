/*
 * Shows the dialog for a pending update. For an optional update whose installation was not
 * started, it records that version in the general settings and saves them, and UpdateNotifier
 * compares against that value to skip prompting for the same version.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

public class UpdateDialogOpener {
   private final MoveRequest update;

   public UpdateDialogOpener(MoveRequest update) {
      this.update = update;
   }

   public void onMenuAction(ShellView vi) {
      openUpdateDialog(vi.getControl().getShell());
   }

   public void openUpdateDialog(Shell shell) {
      FacadeApplication.getRootApp().showMoveRequest(shell, update);
      boolean postpone = !update.isInstallationStarted() && update.isUpdate() && !update.isMandatoryUpdate();
      if (postpone) {
         SettingsHolder.getInstance().getConfig().getGeneralSettings().setRemoteName(update.getAvailableVersion());
         SettingsHolder.getInstance().getConfig().save();
      }
   }
}
