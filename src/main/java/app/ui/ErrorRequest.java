/*
 * Abstract base for a transfer-list window controller. It keeps a browser context for the session
 * and defines shared table columns. Titles, columns, items, pause state, sort column and window
 * sizes are left to subclasses. It reports itself as never busy or loading, with the largest
 * possible timestamp. File-view changes in display-relevant categories schedule a refresh, a
 * deletion first removes the file's key from the session's store, and dispose releases subclass
 * resources before calling the onClose hook.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Point;

public abstract class ErrorRequest extends RefreshController<CloseableWindow> implements ViewHost, FolderListener2 {
   /**
    * Static instances shared by all subclasses; getNameColumnIndex finds the name column through
    * indexOf, so it returns -1 unless getColumns holds an element equal to nameColumn.
    */
   protected static final TableColumnModel iconColumn= new TableColumnModel("", 24);
   protected static final TableColumnModel nameColumn= new TableColumnModel(Messages.getString("AbstractTransferItemFacade.1"), 110); //$NON-NLS-1$
   protected static final TableColumnModel sizeColumn= new TableColumnModel(Messages.getString("AbstractTransferItemFacade.3"), 64); //$NON-NLS-1$
   protected static final TableColumnModel dateColumn= new TableColumnModel(Messages.getString("AbstractTransferItemFacade.4"), 70); //$NON-NLS-1$
   
   private BrowserContext context;

   public ErrorRequest(BrowserContext context) {
      super();
      this.context= context;
   }

   /**
    * Not being logged in is rethrown unchecked, wrapped in LinkedRuntimeException.
    */
   public ItemKey getConfig() {
      try {
         return FacadeApplication.getRootApp().getContext();
      } catch (NotLoggedInException e) {
         throw new LinkedRuntimeException(e);
      }
   }
   
   @Override
   public UserSession2 getWorkspace() {
      return context.getSession();
   }
   
   @Override
   public long getTimestamp() {
      // Long.MAX_VALUE makes this controller's timestamp compare as the newest possible value.
      return Long.MAX_VALUE;
   }
   
   @Override
   public boolean isBusy() {
      return false;
   }
   
   @Override
   public boolean isLoading() {
      return false;
   }
   
   public abstract String getTitle();
   
   public void dispose() {
      releaseResources();
      onClose();
   }

   protected void onClose() {
   }
   
   protected abstract void releaseResources();

   public abstract List<TableColumnModel> getColumns();

   public int getNameColumnIndex() {
      return getColumns().indexOf(nameColumn);
   }
   
   /**
    * Arrays.asList gives a fixed-size list backed by the given array, so adding or removing
    * columns through it throws.
    */
   protected List<TableColumnModel> asColumnList(TableColumnModel[] columns) {
      return Arrays.asList(columns);
   }
   
   public abstract ArrayList<DownloadItem> getItems(final int sortColumn);
   
   @Override
   public void onInternalPut(KeyPair key, TransferSet set, Task3 task) {
   }

   @Override
   public void onNotifyRemoved(KeyPair key, TransferSet set, Task3 task) {
   }
   
   public abstract void pause();
   
   public abstract void resumeDownloads();

   @Override
   public BrowserContext getController() {
      return context;
   }
   
   @Override
   public void onChange(FileView<?> src, Category category) {
      // Each of these categories only needs a redraw, so an update is scheduled and the method
      // returns without looking at deletion.
      if (category == Category.GENERAL || category == Category.THUMBNAIL_CHANGED
            || category == Category.ERROR || category == Category.MESSAGE
            || category == Category.TRANSFER_STATE) {
         scheduleUpdate();
         return;
      }
      if(category == Category.DELETED) {
         try {
            // If the store raises a ContentException, the entry is kept and no update is
            // scheduled.
            context.getSession().getStore().remove(src.getFileEntry().getKey());
            scheduleUpdate();
         } catch (ContentException exc) {
         }
      }
   }

   public void grabFocus() {
      getListener().grabFocus();
   }

   public void close() {
      getListener().close();
   }
   
   public int getPriority() {
      return 1;
   }
   
   @Override
   public void removeNode(FileView<?> memo) {
      // Only resets the view's status to OK; nothing is removed from any list here.
      memo.status= CheckState.OK;
   }
   
   public abstract Point getMinSize(ViewerSettings settings);
   
   public abstract Point getMaxSize(ViewerSettings settings);

   public abstract void saveMinSize(ViewerSettings settings, Point point);
   
   public abstract void saveMaxSize(ViewerSettings settings, Point point);
   
   public abstract boolean isPaused();
   
   public abstract int getSortColumn();
}
