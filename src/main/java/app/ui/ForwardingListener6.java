/*
 * When an element is ready, requests its folder for the task, unless the item is deleted, the task
 * is already complete or the item is a Room. A TreeNode that addInternal rejects is skipped as
 * well.
 */
package app.ui;

class ForwardingListener6 implements ElementListener
{
  final Task3 task;
  final TransferNotifier owner;

  ForwardingListener6(TransferNotifier notifier, Task3 task)
  {
    owner = notifier;
    this.task = task;
  }

  public void onElementUpdated(Element2 dh)
  {
  }

  public void onElementReady(Element2 dh)
  {
    FileItem fr = (FileItem)dh;
    if (fr.isDeleted() || task.getStatus().isComplete() || fr instanceof Room)
      return;
    if (dh instanceof TreeNode && !owner.addInternal((TreeNode)dh, task))
      return;
    owner.requestFolder(dh.peerPointer(), task);
  }

  public void onError(ElementException hr)
  {
  }
}
