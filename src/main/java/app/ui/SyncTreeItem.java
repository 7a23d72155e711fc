/*
 * The base for sync tree rows. It binds an SWT TreeItem to a Source, listens on the Source and on
 * the item's disposal, and fills each column present in the pane's column map. Redraws are
 * coalesced: scheduleRedraw queues run on a 200 ms timer only when none is pending. Removal is
 * deferred to the display thread through TreeItemDisposer.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.TreeItem;

public abstract class SyncTreeItem
  implements Runnable, Listener2, DisposeListener
{
  protected final SyncOverviewPane2 treeContext;
  private final TreeItem item;
  private final Source info;
  /**
   * volatile, so a redraw request from another thread sees the flag set on the display thread.
   */
  private volatile boolean redrawPending = false;

  public SyncTreeItem(SyncOverviewPane2 treeContext, Source info, boolean first)
  {
    // When first is true the row is inserted at index 0; otherwise it is appended after the
    // existing items.
    this(treeContext, new TreeItem(treeContext.getTree(), 0, first ? 0 : treeContext.getTree().getItemCount()), info);
  }

  public SyncTreeItem(SyncOverviewPane2 treeContext, SyncTreeItem parent, Source info, boolean first)
  {
    this(treeContext, new TreeItem(parent.getItem(), 0, first ? 0 : parent.getItem().getItemCount()), info);
  }

  private SyncTreeItem(SyncOverviewPane2 treeContext, TreeItem item, Source info)
  {
    this.treeContext = treeContext;
    this.item = item;
    // setData lets TreeItemDisposer and parent rows get back from the TreeItem to this object.
    this.item.setData(this);
    this.item.addDisposeListener(this);
    this.info = info;
    info.getListeners().add(this);
    // run is called here, so subclass columnText and updateColumn execute before the subclass
    // constructor body has set its own fields.
    run();
  }


  public void scheduleRedraw()
  {
    if (!this.redrawPending)
    {
      this.redrawPending = true;
      FacadeApplication.timerExecWidget(this.item, this, 200);
    }
  }


  protected TreeItem getItem()
  {
    return this.item;
  }


  @Override
  public void run()
  {
    // The flag is cleared first, so a redraw requested during this run queues another one.
    this.redrawPending = false;
    for (SyncOverviewColumn col : SyncOverviewColumn.values())
    {
      // Columns missing from the map are skipped, and nothing is written once the item is
      // disposed.
      if ((!this.treeContext.getColumnIndexes().containsKey(col)) || (this.item.isDisposed())) continue;
      int index = ((Integer)this.treeContext.getColumnIndexes().get(col)).intValue();
      this.item.setText(index, columnText(col));
      updateColumn(col, index, this.item);
    }
  }


  protected abstract String columnText(SyncOverviewColumn column);


  protected abstract void updateColumn(SyncOverviewColumn column, int index, TreeItem item);


  public void remove()
  {
    // Disposal is posted with asyncExec, so it runs later on the display thread rather than inside
    // the caller.
    if (!this.item.isDisposed())
      this.item.getDisplay().asyncExec(new TreeItemDisposer(this));
  }


  protected Source getSyncInfo()
  {
    return this.info;
  }


  protected void onChildRemoved()
  {
  }


  protected void setDimmed(boolean forOnline)
  {
    // forOnline true restores the default color by passing null; false applies the theme's muted
    // text.
    Color col = forOnline ? null : FacadeApplication.getRootApp().getTheme().getMutedText();
    getItem().setForeground(col);
  }


  @Override
  public void widgetDisposed(DisposeEvent e)
  {
    // Unregistering on disposal stops the Source from calling a row whose item is gone.
    this.info.getListeners().remove(this);
  }
}
