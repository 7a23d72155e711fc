/*
 * Observer of TransferNotifier: onFolderPut and onFolderRemoved are called directly from
 * addTransfer and removeTransfer, while the other two are called from queued executor tasks.
 */
package app.ui;

public interface FolderListener2 {
  public void onFolderPut(KeyPair folderKey, TransferSet transfers, Task3 task);

  public void onFolderRemoved(KeyPair folderKey, Task3 task);

  public void onInternalPut(KeyPair folderKey, TransferSet transfers, Task3 task);

  public void onNotifyRemoved(KeyPair folderKey, TransferSet transfers, Task3 task);
}
