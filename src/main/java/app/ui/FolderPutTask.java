/*
 * Runnable queued by TransferNotifier.queuePut that calls its owner's requestFolder for the folder
 * key and task; toString labels it with the task.
 */
package app.ui;

class FolderPutTask implements Runnable {
  final KeyPair folder;
  final Task3 task;
  final TransferNotifier owner;

  FolderPutTask(TransferNotifier owner, KeyPair folderKey, Task3 task) {
    this.owner = owner;
    this.folder = folderKey;
    this.task = task;
  }

  @Override
  public void run() {
    owner.requestFolder(folder, task);
  }

  @Override
  public String toString() {
    return "folderPut " + task.toString();
  }
}
