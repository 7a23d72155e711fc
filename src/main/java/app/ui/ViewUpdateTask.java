/*
 * Runnable that refreshes the file tree of every browser context held by the root application, in
 * the order they are listed.
 */
package app.ui;

import java.util.Iterator;

class ViewUpdateTask implements Runnable {
   final CreateFolderListener updater;

   ViewUpdateTask(CreateFolderListener updater) {
      this.updater = updater;
   }

   @Override
   public void run() {
      Iterator contexts = FacadeApplication.getRootApp().getContexts().iterator();

      while(contexts.hasNext()) {
         BrowserContext context = (BrowserContext)contexts.next();
         context.refreshFileTree();
      }

   }
}
