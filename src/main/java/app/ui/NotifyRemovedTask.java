/*
 * Runnable queued by TransferNotifier.removeTransfer for each ancestor node the task was removed
 * from; it forwards the node key and the node's remaining set to every FolderListener2.
 */
package app.ui;

class NotifyRemovedTask implements Runnable {
  final ObserverList listeners;
  final TreeNode node;
  final TransferSet transfers;
  final Task3 task;
  final TransferNotifier owner;

  NotifyRemovedTask(TransferNotifier owner, ObserverList listeners, TreeNode node,
      TransferSet transfers, Task3 task) {

    this.owner = owner;
    this.listeners = listeners;
    this.node = node;
    this.transfers = transfers;
    this.task = task;
  }

  @Override
  public void run() {
    // transfers may be null when the node had no internal set.
    for (FolderListener2 cb : (ObserverList<FolderListener2>) listeners) {
      cb.onNotifyRemoved(new KeyPair(node.getOwner(), node.getRef()), transfers, task);
    }
  }

  @Override
  public String toString() {
    return "notifyRemoved " + task.toString();
  }
}
