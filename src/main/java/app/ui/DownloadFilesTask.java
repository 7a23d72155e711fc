/*
 * Export thread that downloads the chosen file items into a directory and reports the outcome in
 * the UI. It asks before overwriting existing files, collects the names of items that succeed and
 * counts the ones that fail. onExported then shows a notification listing the names and stores the
 * target folder in the dialog settings. It also opens a failure message when any item failed, and
 * in every case queues a refresh of the window.
 */
package app.ui;

import java.io.File;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

class DownloadFilesTask extends ExportThread {
   /**
    * Shared across all items: once the user gives an always answer, later conflicts reuse it
    * without asking again.
    */
   private PromptAnswer overwriteAnswer;
   private int failureCount;
   private String successNames;
   final DownloadProgressDialog dialogWindow;
   final Display display;
   final File target;
   final DownloadAction3 owner;

   DownloadFilesTask(DownloadAction3 owner, CancellableMonitor monitor, List items, File directory, long byteCount, boolean firstOption, boolean secondOption, DownloadProgressDialog dialogWindow, Display display, File target) {
      super(monitor, items, directory, byteCount, firstOption, secondOption);
      this.owner = owner;
      this.failureCount = 0;
      this.successNames = "";
      this.dialogWindow = dialogWindow;
      this.display = display;
      this.target = target;
   }

   protected File getSiblingFile(File file) {
      boolean alwaysAnswer = this.overwriteAnswer != null && this.overwriteAnswer.isAlways();
      if(!alwaysAnswer) {
         ControlRequest request = new ControlRequest(Messages.getString("Exporter.AgainQuestion.Title"), Messages.getString("Exporter.questionoverride", file.getName()), false);
         FacadeApplication.getRootApp().showControlRequest(this.dialogWindow.getDialog().getControl(), request);
         this.overwriteAnswer = request.getResult();
      }

      // An affirmative answer returns the same file so that it is overwritten; any other answer
      // returns null.
      return this.overwriteAnswer.isAffirmative()?file:null;
   }

   @Override
   protected void onItemExported(FileNode2 item, File file) {
      ErrorDetail.log.info("download successful: " + item);
      // Names collect as "a, b, " and the trailing separator is cut off in onExported.
      this.successNames = this.successNames + item.getDisplayName() + ", ";
      // The downloaded fragment is removed from the window.
      this.owner.parent.deleteDownloaded(item);
   }

   @Override
   protected void onItemFailed(FileNode2 item, File file, Throwable error) {
      ErrorDetail.log.warn("download failed: " + item);
      // Only counted here; the message dialog that shows this count opens once, in onExported.
      ++this.failureCount;
   }

   protected void onExported(List<AbstractLink> results, File folder) {
      if(!this.successNames.isEmpty()) {
         // drop the trailing ", "
         this.successNames = this.successNames.substring(0, this.successNames.length() - 2);
         // The folder path is stored whenever something succeeded, even when notifications are
         // off.
         if(this.owner.getWorkbench().getRepository().getPreferences().isNotificationsOn()) {
            ActivateComponent notice = new ActivateComponent(this, Messages.getString("FileDownloadAction.Download.Title"), this.successNames);
            FacadeApplication.getRootApp().showNotice(notice);
         }

         this.owner.getWorkbench().getRepository().getDialogSettings().setFilePath(folder.getAbsolutePath());
      }

      if(this.failureCount > 0) {
         Control control = ((BaseDialog<?>)this.owner.parent.getListener()).getShell();
         // The listener's control may be a shell itself or a widget inside one, so its shell is
         // resolved before the dialog is built.
         Shell shell = control instanceof Shell?(Shell)control:control.getShell();
         String title = Messages.getString("FragmentFilesWindow.Failed.Title");
         String message = Messages.getString("FragmentFilesWindow.Failed.Message", new Object[]{Integer.valueOf(this.failureCount)});
         this.owner.parent.runOnControl(this.owner.parent.getListener(), new MessageDialogTask(this, shell, title, message));
      }

      this.owner.parent.runOnControl(this.owner.parent.getListener(), new RefreshTask9(this));
   }
}
