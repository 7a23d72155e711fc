/*
 * Tracks transfer tasks per element in two maps: folderTransfers holds tasks registered by
 * addTransfer under a folder's element, and internalTransfers holds tasks registered on the
 * ancestor tree nodes of a transfer. Listener updates run either on the caller's thread or as
 * FolderPutTask, InternalPutTask and NotifyRemovedTask runnables on one SerialExecutor. Blob
 * upload callbacks map a blob back to its session key with BlobTransaction.decode, then find its
 * tasks through getTransfers. The folderTransfers monitor also guards runningTransfers, while
 * internalTransfers has its own monitor. Folder requests and the ancestor walk in removeTransfer
 * only take effect once setRootFolder has supplied a MetaStore.
 */
package app.ui;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransferNotifier implements ItemListener2, PieceCallback {
  static final Logger log = LoggerFactory.getLogger(TransferNotifier.class);

  private ObserverList<FolderListener2> folderListeners;
  /**
   * Each map holds one TransferSet per element key and drops that entry once its set becomes
   * empty.
   */
  private Map<ElementKey, TransferSet> folderTransfers, internalTransfers = new THashMap<ElementKey, TransferSet>();

  /**
   * Null until setRootFolder is called; while it is null, requestFolder does nothing and
   * removeTransfer skips the ancestor walk.
   */
  private MetaStore rootFolder;

  private HashSet<Task3> runningTransfers;
  /**
   * Cache for getCurrentTransfer, read and written without a lock.
   */
  private Task3 currentTransfer;
  private SerialExecutor executor;

  public TransferNotifier(ErrorListener2 errorListener) {
    folderListeners = new ObserverList<FolderListener2>();
    folderTransfers = new THashMap<ElementKey, TransferSet>();
    runningTransfers = new HashSet<Task3>();
    executor = new SerialExecutor("TransferNotifier");
    // With a null errorListener, no FailedTaskListener is registered.
    if (errorListener != null)
      addListener(new FailedTaskListener(errorListener));
  }

  /**
   * Queues one FolderPutTask per visible group of every registered task, so folders whose earlier
   * requests hit a null root folder are requested again; a task with two visible groups queues two
   * puts.
   */
  public void setRootFolder(MetaStore metaStore) {
    rootFolder = metaStore;
    synchronized (folderTransfers) {
      for (TransferSet transferSet : new ArrayList<TransferSet>(folderTransfers.values())) {
        for (Task3 task : transferSet.toArray()) {
          for (KeyPair putKey : task.getVisibleGroups())
            queuePut(putKey, task);
        }
      }
    }
  }

  public boolean hasRunningTransfers() {
    synchronized (folderTransfers) {
      return !runningTransfers.isEmpty();
    }

  }

  public boolean isBusy() {
    return hasRunningTransfers();
  }

  public Task3 getCurrentTransfer() {
    Task3 current = currentTransfer;
    if (current != null) {
      // The cached task is kept only while it is RUNNING and not hidden; otherwise the cache is
      // cleared and runningTransfers is scanned.
      if (current.getStatus().getState() != TaskState3.RUNNING || current.isHidden())
        current = currentTransfer = null;
      else
        return current;
    }
    synchronized (folderTransfers) {
      // HashSet iteration order decides which qualifying task is picked; null is returned when
      // none qualifies.
      for (Task3 task : runningTransfers) {
        if (task.getStatus().getState() == TaskState3.RUNNING && !task.isHidden()) {
          current = currentTransfer = task;
          break;
        }
      }
      return current;
    }
  }

  @SuppressWarnings("unchecked")
  public Set<Task3> getRunningTransfers() {
    synchronized (folderTransfers) {
      // The shallow copy lets callers iterate without holding the lock.
      return (HashSet<Task3>) runningTransfers.clone();
    }
  }

  public int getRunningTransferCount() {
    synchronized (folderTransfers) {
      return runningTransfers.size();
    }
  }

  public TransferSet getTransfers(ElementKey key) {
    // The key kind picks the map: isTypeEighteen keys read folderTransfers and all others read
    // internalTransfers, each under its own lock.
    if (key.isTypeEighteen()) {
      synchronized (folderTransfers) {
        return folderTransfers.get(key);
      }
    } else {
      synchronized (internalTransfers) {
        return internalTransfers.get(key);
      }
    }
  }

  /**
   * Only folderTransfers is scanned; a task is kept when its isActive equals active and it is not
   * hidden.
   */
  public ArrayList<Task3> listTransfers(final boolean active) {
    synchronized (folderTransfers) {
      ArrayList<Task3> allTransfers = new ArrayList<Task3>();
      for (TransferSet set : folderTransfers.values()) {
        for (Task3 t : set.toArray()) {
          if (t.isActive() == active && !t.isHidden())
            allTransfers.add(t);
        }
      }
      return allTransfers;
    }
  }

  private void queuePut(KeyPair folderKey, Task3 task) {
    executor.execute(new FolderPutTask(this, folderKey, task));
  }

  /**
   * Returns false for a completed task or for one already in the node's set; otherwise the
   * listeners are told through a queued InternalPutTask that carries the node's set.
   */
  boolean addInternal(TreeNode from, Task3 task) {
    if (!task.getStatus().isComplete()) {
      TransferSet transferSet;
      synchronized (internalTransfers) {
        transferSet = internalTransfers.get(from.getElementKey());
        if (transferSet == null) {
          transferSet = new TransferSet(task);
          internalTransfers.put(from.getElementKey(), transferSet);
        } else if (!transferSet.add(task))
          return false;

      }
      final TransferSet transfers = transferSet;
      ObserverList listeners = folderListeners;
      executor.execute(new InternalPutTask(this, listeners, from, transfers, task));
      return true;
    } else
      return false;
  }

  public void removeTransfer(KeyPair folderKey, Task3 task) {
    synchronized (folderTransfers) {
      // Only a stopped task leaves runningTransfers here.
      if (task.isStopped())
        runningTransfers.remove(task);
      TransferSet folderSet = folderTransfers.get(folderKey.getElement());
      // With no set for this element, the method returns before any listener is called.
      if (folderSet == null)
        return;
      folderSet.remove(task);
      if (folderSet.isEmpty())
        folderTransfers.remove(folderKey.getElement());
    }
    // onFolderRemoved runs on the caller's thread, after the lock has been released.
    for (FolderListener2 cb : folderListeners)
      cb.onFolderRemoved(folderKey, task);
    if (rootFolder != null) {
      TreeNode from = null;

      // An ElementException from the metadata lookup or during the walk ends the walk silently,
      // leaving the remaining ancestors unchanged.
      try {
        // The walk starts at the file item's parent and stops at the first Room, which is not
        // touched: for a file in folder A inside folder B inside a Room, A and B each lose the
        // task and each get a NotifyRemovedTask.
        from = ((FileItem) rootFolder.getMeta(folderKey)).getParentNode();
        // walk up the parent chain until the root node is reached
        while (!(from instanceof Room)) {
          final TransferSet nodeSet;
          synchronized (internalTransfers) {
            nodeSet = internalTransfers.get(from.getElementKey());
            if (nodeSet != null) {
              nodeSet.remove(task);
              if (nodeSet.isEmpty())
                internalTransfers.remove(from.getElementKey());
            }
          }
          final TreeNode node = from;
          ObserverList listeners = folderListeners;
          // nodeSet is null when the node had no internal set, and the notification is still
          // queued.
          executor.execute(new NotifyRemovedTask(this, listeners, node, nodeSet, task));
          from = from.getParentNode();
        }
        return;
      } catch (ElementException ignored) {
      }
    }
  }

  public void addTransfer(KeyPair folderKey, Task3 task) {
    TransferSet transferSet = null;
    // Tasks whose folder owner is a reserved machine are neither registered nor queued, yet
    // listeners still get onFolderPut, with a null set.
    if (!folderKey.getOwner().isReservedMachine()) {
      synchronized (folderTransfers) {
        transferSet = folderTransfers.get(folderKey.getElement());
        // A new element gets a fresh set; for an existing set the result of add is not checked, so
        // a task that is already present still queues another put and another onFolderPut.
        if (transferSet == null) {
          transferSet = new TransferSet(task);
          folderTransfers.put(folderKey.getElement(), transferSet);
        } else
          transferSet.add(task);

        if (task.isStopped())
          runningTransfers.add(task);
        queuePut(folderKey, task);
      }
    }
    for (FolderListener2 cb : folderListeners)
      cb.onFolderPut(folderKey, transferSet, task);
  }

  public void addListener(FolderListener2 listener) {
    folderListeners.add(listener);
  }

  public void removeListener(FolderListener2 listener) {
    folderListeners.remove(listener);
  }

  final void requestFolder(KeyPair folderKey, Task3 transfer) {
    // Called from FolderPutTask on the executor; ForwardingListener6 receives this notifier and
    // the transfer.
    if (rootFolder != null)
      rootFolder.requestMetaAsync(null, folderKey, new ForwardingListener6(this, transfer));
  }

  @Override
  public void onSuccess(BlobId blobId, TorrentProgress progress) {
    UploadTask2 ut = new UploadTask2(blobId, progress);
    // Registers a new UploadTask2 under its first visible group, so that array must not be empty.
    addTransfer(ut.getVisibleGroups()[0], ut);
  }

  @Override
  public void onFailure(BlobId blobId, TorrentProgress progress) {
    KeyPair sessionKey = BlobTransaction.decode(blobId.getMetadata().getTarget().getData());
    TransferSet transferSet = getTransfers(sessionKey.getElement());
    if (transferSet != null) {
      // Each task in turn becomes currentTransfer, so the last task in the set stays cached.
      for (Task3 task : transferSet.toArray()) {
        currentTransfer = task;
        task.notifyIfPercentChanged();
      }
    }
  }

  @Override
  public void onProgress(BlobId blobId, TorrentProgress progress) {
    // Progress is dispatched first, then the matching upload is finished with a null error.
    dispatchProgress(blobId, progress);
    applyResult(blobId, null);
  }

  private void dispatchProgress(BlobId blobId, TorrentProgress progress) {
    KeyPair sessionKey = BlobTransaction.decode(blobId.getMetadata().getTarget().getData());
    // Posts a ChunkCheckListener for this blob to the backend of the application queue.
    DomainApplication.getQueue().getBackend()
        .onEvent(new ChunkCheckListener(this, blobId, sessionKey, progress), blobId);
  }

  @Override
  public void onPartial(BlobId blobId, TorrentProgress progress, UploadException error) {
    // Takes the same completion path as onProgress, but passes the reported error.
    applyResult(blobId, error);
  }

  private void applyResult(BlobId blobId, UploadException error) {
    KeyPair sessionKey = BlobTransaction.decode(blobId.getMetadata().getTarget().getData());
    TransferSet transferSet = getTransfers(sessionKey.getElement());
    if (transferSet != null) {
      // Only UploadTask2 tasks whose blob id equals this one get onError and are removed; other
      // tasks in the set are left alone.
      for (Task3 task : transferSet.toArray()) {
        if (task instanceof UploadTask2) {
          if (((UploadTask2) task).getBlobId().equals(blobId)) {
            ((UploadTask2) task).onError(error);
            removeTransfer(sessionKey, task);
          }
        }
      }
    }
  }

  @Override
  public void onAdded(ProgressTracker pt) {
    if (pt.getSource() instanceof ArchiveEntryReader) {

    }
  }

  @Override
  public void onRemoved(ProgressTracker pt) {

  }

  @Override
  public void onChanged(ProgressTracker pt) {

  }
}
