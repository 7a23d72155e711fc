/*
 * Runnable queued by TransferNotifier.addInternal that tells every registered FolderListener2
 * about a task added to a tree node's internal transfer set.
 */
package app.ui;

class InternalPutTask implements Runnable {
  final ObserverList listeners;
  final TreeNode node;
  final TransferSet transfers;
  final Task3 task;
  final TransferNotifier owner;

  InternalPutTask(TransferNotifier owner, ObserverList listeners, TreeNode node, TransferSet transfers,
      Task3 task) {

    this.owner = owner;
    this.listeners = listeners;
    this.node = node;
    this.transfers = transfers;
    this.task = task;
  }

  @Override
  public void run() {
    for (FolderListener2 cb : (ObserverList<FolderListener2>) listeners) {
      // The key is rebuilt from the node's owner and ref for each listener, so every listener gets
      // its own KeyPair.
      cb.onInternalPut(new KeyPair(node.getOwner(), node.getRef()), transfers, task);
    }
  }

  @Override
  public String toString() {
    return "internalPut " + task.toString();
  }
}
