/*
 * Drives the comments sidebar for the selected file item. While the sidebar is visible it follows
 * selection changes, observes the selected item for comment changes, and rebuilds reusable rows
 * that mix file versions and comments. refresh schedules a FacadeLoadTask on a pool thread, which
 * calls rebuild while holding the FacadeState monitor. rebuild fills the state's date-keyed
 * entries, binds them newest first onto rows, and posts the changed row indexes to the UI thread
 * through ListUpdateTask. The updatePending flag keeps at most one load task queued or running,
 * and loadMore raises the state's limit so later rebuilds show more rows.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommentsFacade extends RefreshController<VersionsListener> implements VisibilityState,
    ListEventListener, Listener2 {
  static final Logger log = LoggerFactory.getLogger(CommentsFacade.class);

  private final BrowserContext host;
  private final CommentEditor editor;
  /**
   * Rows are created on demand and reused across rebuilds; only the first visibleCount are bound,
   * and the rest are cleared.
   */
  private final List<CommentItem<? extends ElementVisitor>> items;
  private final FacadeState state;

  private AbstractFileItem2 item;
  private AbstractFileItem2 previousItem;
  private FileView<?> selection;
  /**
   * Written on the loader thread and read from the UI, hence volatile.
   */
  private volatile int visibleCount; // visible row count, may differ from {@link items.size()}

  public CommentsFacade(BrowserContext provider) {
    items = new ArrayList<CommentItem<? extends ElementVisitor>>();
    host = provider;
    editor = new CommentEditor(this);
    state = new FacadeState();
    // Selection tracking starts here only if the sidebar is already showing; otherwise setActive
    // registers the listener later.
    if (isVisible()) {
      SelectionManager wm = provider.getBrowserState().getSelectionManager();
      wm.addListener(this);
      loadSelection(wm.getSelection2());
    }
  }


  private void loadSelection(FileSelection selection) {
    // The first selected file, if any, becomes the view that rebuild passes into FileVersion
    // entries.
    setSelection(selection.getPrimaryItem(),
        selection.getFiles().length > 0 ? selection.getFiles()[0] : null);
  }

  private void setSelection(final AbstractFileItem2 item, FileView<?> selection) {
    assert isVisible();

    this.selection = selection;
    // previousItem is overwritten on every call, even when the item itself does not change.
    previousItem = this.item;

    // isNew is true when the old and new items are equal or both null; only otherwise are the
    // listeners moved and a resetting refresh scheduled.
    boolean isNew = this.item != null && this.item.equals(item) || this.item == null && item == null;
    if (!isNew) {
      if (this.item != null) {
        this.item.getListeners().remove(this);
      }
      this.item = item;
      if (this.item != null)
        this.item.getListeners().add(this);
      refresh(true);
    }
  }

  /**
   * Set while a load task is queued or running; FacadeLoadTask clears it when rebuild ends,
   * whether normally or by an exception.
   */
  AtomicBoolean updatePending = new AtomicBoolean(false);

  /**
   * Refresh the facade information.
   * 
   * @param reset whether the loaded entries are cleared first
   * @return TRUE
   */
  public boolean refresh(boolean reset) {
    FacadeState st = state;

    if (reset) {
      // clear entries after synchronizing on previous loader thread
      st.reset();
    }

    // If a task is already pending, no second one is submitted; the pending task still sees this
    // reset because rebuild reads the same FacadeState.
    if (!updatePending.getAndSet(true)) {
      TaskExecutor.submitToPool(new FacadeLoadTask(this, st, reset));
    }

    return true;
  }

  /**
   * Runs on the loader thread inside synchronized(state). Entries are keyed by date in a TreeMap,
   * so an entry with the same date as an earlier one replaces it.
   */
  final void rebuild() throws ContentException {
    List<Integer> updates = new ArrayList<Integer>();
    final AbstractFileItem2 item = this.item;

    if (item != null) {

      FacadeState mst = state;

      // Versions are loaded once per reset, because loaded stays true until refresh(true) clears
      // the state. pendingCount becomes the cached versions plus the current one, so 3 caches give
      // 4.
      if (item instanceof FileNode2 && !mst.isLoaded()) {
        // load the versions of the file
        FileNode2 node = (FileNode2) item;
        ManagedFile[] versions = node.getAllCaches();

        for (int i = 0; i < versions.length; i++) {
          FileVersion ve = new FileVersion(versions[i], selection, false);
          mst.getEntries().put(ve.date, ve);
        }
        FileVersion ve = new FileVersion(node.getCache(), selection, true);
        mst.getEntries().put(ve.date, ve);
        mst.setLoaded(true);
        mst.setPendingCount(versions.length + 1);
      }

      // if there are fewer comments now, drop all comment entries
      if (mst.getItemCount() > item.getCommentCount()) {
        // Keys are collected first and removed afterwards, so the map is not modified while its
        // key set is being iterated.
        List<Long> tm = new ArrayList<Long>();
        for (long l : mst.getEntries().keySet()) {
          if (mst.getEntries().get(l) instanceof NumberedItem) {
            tm.add(l);
          }
        }
        for (long l : tm) {
          mst.getEntries().remove(l);
        }
      }

      // Remembers the count seen on this pass so that the next rebuild can detect deleted
      // comments.
      mst.setItemCount(item.getCommentCount());

      // retrieve comments and prefetch even more
      for (int i = 0; i < Math.min(item.getCommentCount(), mst.getLimit() + 10); i++) {
        // At most limit + 10 comments are fetched; with a fresh state the limit is 0, so the first
        // pass loads at most 10.
        CommentNode holder = item.getComment(i);
        NumberedItem ce = new NumberedItem(holder);
        try {
          // make sure the comment data is loaded
          holder.ensureLoaded();
          // A comment whose load fails is skipped and never added to the entries.
          mst.getEntries().put(holder.getDate(), ce);
        } catch (ContentException e) {
          log.error("Unexpected error while loading comment.", e); //$NON-NLS-1$
        } catch (InterruptedException e) {
          log.error("InterruptedException while loading comment.", e); //$NON-NLS-1$
          // The interrupt flag is restored and the loop stops, leaving fewer comments than
          // requested.
          Thread.currentThread().interrupt();
          break;
        }
      }

      // create comments in descending order and assign row numbers
      int size = 0, i = 0;
      // Entries are walked newest date first, and row i gets index i + 1. visit reports whether
      // binding changed the row, which marks its index for redraw. The walk also stops at limit +
      // 10 rows, so 12 entries with a limit of 0 yield 10 visible rows.
      for (long l : mst.getEntries().descendingKeySet()) {
        ElementVisitor e = mst.getEntries().get(l);
        e.setIndex(i + 1);
        CommentItem<? extends ElementVisitor> baseRow = null;
        if (i < items.size()) {
          baseRow = items.get(i);
        } else {
          // New rows are ItemDelegator objects bound to the session's sync controller; the row
          // list only grows.
          items.add(baseRow = new ItemDelegator(host.getSession().getSyncController(), this));
        }
        if (e.visit(baseRow)) {
          updates.add(i);
        }
        if (++i >= mst.getLimit() + 10) {
          break;
        }
      }
      size = i;
      visibleCount = size;
    } else {
      // With no item selected, every existing row is cleared by the loop below.
      visibleCount = 0;
    }

    // Rows past the visible count are cleared, and only those that held data are reported as
    // changed.
    for (int i = visibleCount; i < items.size(); i++) {
      CommentItem<? extends ElementVisitor> baseRow = items.get(i);
      if (baseRow.clear()) {
        updates.add(i);
      }
    }

    // The collected indexes go to the UI thread, where ListUpdateTask passes them to the listener.
    final List changes = updates;
    // apply changes
    FacadeApplication.asyncExec(new ListUpdateTask(this, changes));
  }

  public boolean loadMore() {
    // The limit is left alone while a load is pending, and otherwise rises by 10 only while
    // comments plus pending versions exceed limit - 10. With 5 entries, a limit of 10 grows to 20
    // (5 > 0), but 20 stays (5 > 10 is false). The caller must still refresh for the extra rows to
    // load.
    if (!updatePending.get()) {
      try {
        FacadeState mst = state;
        if (item != null && item.getCommentCount() + mst.getPendingCount() > mst.getLimit() - 10) {
          mst.setLimit(mst.getLimit() + 10);
          return true;
        }
      } catch (ContentException i) {
        log.error("Information not yet arrived", i); //$NON-NLS-1$
      }
    }
    return false;
  }

  /**
   * @return the previously selected object or null
   */
  public AbstractFileItem2 getPreviousItem() {
    return previousItem;
  }

  /**
   * @return the selected object or null
   */
  public AbstractFileItem2 getItem() {
    return item;
  }

  public NavigationState getContext() {
    return host.getBrowserState();
  }

  public CommentEditor getEditor() {
    return editor;
  }

  public CommentItem<? extends ElementVisitor> getRow(int number) {
    // The number indexes the row list built by rebuild; a number beyond its size makes
    // ArrayList.get throw IndexOutOfBoundsException.
    return items.get(number);
  }

  public int getVisibleCount() {
    return visibleCount;
  }

  /**
   * Stops listening to the selection manager and to the item; the rows and the state are left
   * unchanged.
   */
  public void dispose() {
    host.getBrowserState().getSelectionManager().removeListener(this);
    if (item != null) {
      item.getListeners().remove(this);
      item = null;
    }
  }

  public void setActive(FileView<?> node, boolean active) {
    final FileView<?> target = node;
    // The folder is the item of the given view, or null when no view is passed.
    final FileNode3 folder = target == null ? null : target.getItem();
    SelectionManager wm = host.getBrowserState().getSelectionManager();

    if (active) {
      // When the sidebar is hidden it is only opened here, after switching to the folder if that
      // folder is not already the primary selection; tracking does not start in this branch.
      if (!isVisible()) {
        // show the folder and open the sidebar
        if (folder != wm.getSelection2().getPrimaryItem())
          host.getViewManager().showDirectory(folder, true);
        host.toggleSidebar();
      } else {
        // With the sidebar visible, tracking starts, the view refreshes, and the facade binds
        // either to the current selection or to the folder's item with the given view.
        wm.addListener(this);
        refreshView();
        // show the target folder
        if (folder != null && folder != wm.getSelection2().getPrimaryItem()) {
          host.getViewManager().showDirectory(folder, true);
        }
        if (folder == null) {
          loadSelection(wm.getSelection2());
        } else {
          // The folder must be a ResourceNode here, or the cast throws ClassCastException.
          setSelection(((ResourceNode) folder).getItem(), target);
        }
        dispatchUpdate();
      }
    } else {
      // deregister listeners
      wm.removeListener(this);

      // stop observing the current item
      if (item != null) {
        item.getListeners().remove(this);
        item = null;
      }

      // refresh the view to reflect the cleared state
      refreshView();
    }
  }

  private void refreshView() {
    if (getListener() != null) {
      getListener().refresh2();
    }
  }

  @Override
  public boolean isVisible() {
    return host.isSidebarVisible();
  }

  // facade implementation
  @Override
  public void setEnabled(boolean enable) {
    // NO effect
  }

  @Override
  public void onSelectionChanged(FileSelection oldSelection, FileSelection newSelection) {
    if (isVisible()) {
      loadSelection(newSelection);
      dispatchUpdate();
    }
  }

  @Override
  public void onItemChanged(AbstractFileItem2 item, Category type, Object data) {
  }

  @Override
  public void onGroupChanged(FolderItem2 group, Category type, Object data) {
    // not interested
  }

  @Override
  public void onEvent(Source source, Category eventType, Object data) {
    // Only general or comment-change events from the observed item are handled. Off the UI thread
    // the event is re-posted as a DataChangeTask, which calls this method again on the UI thread
    // so that the first branch runs refresh(false).
    if ((eventType == Category.GENERAL || eventType == Category.COMMENT_CHANGED) && source == item) {
      if (FacadeApplication.isUiThread()) {
        refresh(false);
      } else {
        FacadeApplication.asyncExecWidget(getListener() == null ? null : getListener().getControl(),
            new DataChangeTask(this, source, eventType, data));
      }
    }
  }

  public void openUrl(String url) {
    // Internal locations open inside the application; other URLs go to the launcher on the view's
    // display, which requires the host view to be a ShellView.
    if (LocationResolver.isInternalSite(url)) {
      AppLauncher.getInstance().openLocation(url);
    } else {
      FacadeApplication.getService(ImageLookup.class).launchUrl(
          ((ShellView) host.getView()).getControl().getDisplay(), url, false);
    }

  }
}
