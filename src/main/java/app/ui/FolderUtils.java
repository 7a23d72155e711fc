/*
 * Places a file item relative to sync and backup roots by walking up the parent chain through
 * FileNode2 and EntryNode items. The root tests read the folder's shared keys and the BackupInfo
 * tasks those keys reference. getSyncTasks loads those tasks and, as a side effect, registers a
 * transfer for any task whose load fails temporarily; that side effect reaches every method that
 * calls it, the root tests included. The two path finders also build the path from the task's
 * folder down to the starting item.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderUtils {

  public static final String SEPARATOR = String.valueOf('/');

  /**
   * Returns true when this item, or an ancestor reached only through FileNode2 or EntryNode items,
   * is a sync root. The first ancestor of any other type, or a null parent, ends the walk with
   * false.
   */
  public static boolean isUnderSyncRoot(AbstractFileItem2 node) {

    if(node instanceof EntryNode && isSyncRootNode((EntryNode) node))
      return true;

    if(!(node instanceof FileNode2) && !(node instanceof EntryNode))
      return false;
    else
      return isUnderSyncRoot(node.getParentItem());
  }

  public static boolean isSyncRootNode(EntryNode node) {

    // Three routes are tried in order: the node's key is among the user's sync root keys; a shared
    // key has element type 55; or, when the owner is not link-like, the first sync task runs in
    // mode 1.
    if (ArrayUtil.contains(node.getModel().getUser().getSyncRootKeys(), node.getRawKey()))
      return true;

    KeyPair[] sharedKeys = node.getFolder().getSharedKeys();
    if (sharedKeys != null && sharedKeys.length > 0) {
      for ( KeyPair pair : sharedKeys ) {
        // element type 55 is a backup task
        if(pair.getElementType()==55)
          return true;
      }
    }
    if(node.getOwner().isLinkLike())
      return false;
    else {
      // Only the first task in the list decides, and building the list may register transfers for
      // tasks that fail to load.
      List syncTasks = getSyncTasks(node);
      // sync mode 1 is backup
      return (syncTasks.size() > 0 && ((BackupInfo) syncTasks.get(0)).getSyncMode() == 1);
    }
  }
  
  public static boolean isSyncFolder(AbstractFileItem2 node) {
    return node instanceof EntryNode && isBackupRootNode((EntryNode) node);
  }

  public static boolean isBackupFolder(AbstractFileItem2 node) {
    return node instanceof EntryNode && isSyncRootNode((EntryNode) node);
  }

  public static boolean isUnderBackupRoot(AbstractFileItem2 node) {

    // Same walk as isUnderSyncRoot, but each level is tested with isBackupRootNode.
    if(node instanceof EntryNode && isBackupRootNode((EntryNode) node))
      return true;

    if(!(node instanceof FileNode2) && !(node instanceof EntryNode))
      return false;
    else
      return FolderUtils.isUnderBackupRoot(node.getParentItem());
  }

  public static boolean isBackupRootNode(EntryNode node) {

    // Requires at least one sync task and a non-empty shared key list. After that, any key whose
    // type is in ElementTypes.TWO_TYPES gives true; otherwise a link-like owner, or a first task
    // not in mode 1, does.
    List syncTasks = getSyncTasks(node);
    if (syncTasks.size() > 0) {
      KeyPair[] sharedKeys = node.getFolder().getSharedKeys();
      if (sharedKeys != null && sharedKeys.length > 0) {
        for ( KeyPair pair : sharedKeys ) {
          if (ArrayUtil.contains(ElementTypes.TWO_TYPES, pair.getElementType()))
            return true;
        }
        return (syncTasks.size() > 0 && (node.getOwner().isLinkLike() || ((BackupInfo) syncTasks.get(0)).getSyncMode() != 1));
      }
    }
    return false;
  }
  
  public static List<BackupInfo> getSyncTasks(EntryNode node) {
    SharedFolder folder = node.getFolder();
    List<BackupInfo> syncTasks;
    KeyPair[] sharedKeys = folder.getSharedKeys();

    if (sharedKeys != null) {
      syncTasks = new ArrayList(sharedKeys.length);
      for ( KeyPair pair : sharedKeys ) {
        // Each shared key is resolved to an entry, and that entry is added to the list before it
        // is loaded.
        Source entry = node.getModel().getEntryByRef(pair);
        BackupInfo task = (BackupInfo) entry;
        syncTasks.add(task);
        try {
          entry.load();
        } catch (ContentException e) {
          // A temporary load failure drops the task from the list and registers the transfer the
          // task creates for this folder. Any other ContentException leaves the task in the list
          // even though its load failed.
          if(e.isTemporary()) {
            syncTasks.remove(task);
            task.createTransfer(folder).registerNonBlocking();
          }
        }
      }
    } else {
      // A null key array yields the immutable empty list, so callers must not modify the result.
      syncTasks = Collections.emptyList();
    }
    return syncTasks;
  }
  
  public static BackupInfo findActiveTask(EntryNode node) {

    KeyPair[] sharedKeys = node.getFolder().getSharedKeys();
    if (sharedKeys != null && sharedKeys.length > 0) {
      ElementKey invitee = node.getModel().getNodeSpace().getOwner();
      List visible = node.getModel().getNodeSpace().getElementIds();
      for ( KeyPair pair : sharedKeys ) {
        // A task is active when its key's owner is the node space owner, its element is among the
        // node space's visible element ids, and isSameOwner holds. The first key that meets all
        // three wins.
        if(invitee.equals(pair.getOwner()) && visible.contains(pair.getElement())) {
          BackupInfo task = (BackupInfo) node.getModel().getEntryByRef(pair);
          if(task.isSameOwner())
            return task;
        }
      }
    }
    return null;
  }

  public static BackupInfo findBackupTask(EntryNode node) {
    // For folder ids matching type 20 the search is skipped. Otherwise only the first sync task is
    // considered, and it is returned only in mode 1.
    if(node.getFolderId().matchesType((byte) 20))
      return null;
    List syncTasks = getSyncTasks(node);
    if (syncTasks.size() > 0) {
      if(((BackupInfo) syncTasks.get(0)).getSyncMode() == 1)
        return (BackupInfo) syncTasks.get(0);
    }
    return null;
  }
  
  public static Transaction runTasks(EntryNode node) {
    List syncTasks;
    try {
      // Registers the transfer of every sync task without waiting and returns the last one. It
      // returns null when there are no tasks or when getSyncTasks throws ContentException.
      syncTasks = getSyncTasks(node);
    } catch (ContentException e) {
      return null;
    }
    Transaction event = null;
    for ( BackupInfo task : (List<BackupInfo>) syncTasks ) {
      event = task.createTransfer(node.getFolder());
      event.registerNonBlocking();
    }
    return event;
  }

  public static boolean canSyncNode(AbstractFileItem2 node) throws ContentException {
    // The single & operators evaluate getAccessLevel and findActiveTask even when the first group is
    // false.
    if(node instanceof EntryNode )
      return (node.getRawKey().matchesAnyType(ElementTypes.SPECIAL_TYPES) && 
           !isUnderSyncRoot(node) && 
           !node.isInBin()  && 
           (!node.isPublic() || !node.isSpecialFolder())) & 
           node.getAccessLevel().allows(Permission.WRITE) & 
           (findActiveTask((EntryNode) node) == null);
    else
      return false;
  }
  
  public static boolean canSyncNodeNow( AbstractFileItem2 node ) throws ContentException {
    // canSyncNode is true only for EntryNode, so the casts below hold. Only a backup root whose
    // active task is suspended turns the answer to false; items below such a root still return
    // true.
    if(canSyncNode(node)) {
      if(isUnderBackupRoot(node)) {
        if(isBackupRootNode((EntryNode) node)) {
          BackupInfo active = findActiveTask((EntryNode) node);
          return active==null || !((Source)active).isSuspended(); 
        }
        else
          return true;
      }
      else
        return true;
    }
    return false;
  }

  public static Pair<BackupInfo,Path> findTaskWithPath(AbstractFileItem2 start) {
    if(start instanceof GroupModel || start instanceof Container)
      return null;
    if(start instanceof EntryNode) {
      BackupInfo task = findActiveTask((EntryNode) start);
      if(task!=null) {
        return new Pair(task,Path.ROOT_PATH);
      }
    }
    // Recurses upward until an EntryNode with an active task, then appends each name on the way
    // back. For example, file b inside folder a, where a has an active task, gives the task with
    // ROOT_PATH followed by b. A GroupModel or Container ends the walk with null.
    Pair<BackupInfo,Path> child = findTaskWithPath(start.getParentItem());
    return child!=null?new Pair(child.first,new Path(child.second, start.getNameInfo())):null;
  }
  
  public static Pair<BackupInfo,Path> findBackupTaskWithPath(AbstractFileItem2 start) {
    // Same walk as findTaskWithPath, but a folder qualifies through findBackupTask.
    if(start instanceof GroupModel || start instanceof Container)
      return null;
    if(start instanceof EntryNode) {
      BackupInfo task = findBackupTask((EntryNode) start);
      if(task!=null) {
        return new Pair(task,Path.ROOT_PATH);
      }
    }
    Pair<BackupInfo,Path> child = findBackupTaskWithPath(start.getParentItem());
    return child!=null?new Pair(child.first,new Path(child.second, start.getNameInfo())):null;
  }


  /**
   * A deleted item stays shown in a pinned view unless its container is deleted as well; items of
   * a deleted container show under that container.
   */
  public static boolean isShownWhenPinned(AbstractFileItem2 item) {
    try {
      // A ContentException while checking the parent hides the item.
      return !item.isParentInBin();
    } catch (ContentException e) {
      return false;
    }
  }

}
