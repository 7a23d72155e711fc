/*
 * Runnable posted by RestoreAction that opens the parent folder of the restored items; it takes
 * the first key of a map that holds exactly one entry when it is posted.
 */
package app.ui;

import java.util.Map;

class RestoreRunnable implements Runnable {
   final FileSelection selection;
   final Map entries;
   final RestoreAction owner;

   RestoreRunnable(RestoreAction owner, FileSelection selection, Map entries) {
      this.owner = owner;
      this.selection = selection;
      this.entries = entries;
   }

   @Override
   public void run() {
      this.owner.openElement(this.selection, (FolderItem2)this.entries.keySet().iterator().next());
   }
}
