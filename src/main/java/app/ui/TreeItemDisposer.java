/*
 * Disposes a sync tree row. If the row was selected, it clears the selection first; afterwards it
 * tells the parent row through onChildRemoved.
 */
package app.ui;

import org.eclipse.swt.widgets.TreeItem;

class TreeItemDisposer implements Runnable
{
  final SyncTreeItem treeItem;

  TreeItemDisposer(SyncTreeItem treeItem)
  {
    this.treeItem = treeItem;
  }

  @Override
  public void run()
  {
    TreeItem item = this.treeItem.getItem();
    if (!item.isDisposed())
    {
      // The parent is read before dispose, because a disposed item can no longer be queried.
      TreeItem parent = item.getParentItem();
      if (ArrayUtil.contains(item.getParent().getSelection(), item))
      {
        item.getParent().deselectAll();
      }
      item.dispose();
      if (parent != null)
        ((SyncTreeItem)parent.getData()).onChildRemoved();
    }
  }
}
