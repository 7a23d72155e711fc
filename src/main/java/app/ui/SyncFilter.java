/*
 * Decides whether an element key still belongs to the shared folder of the node that a
 * LanladexAccessRule points to, and repairs membership along the way. A missing key is shared when
 * the access level allows adding files; otherwise its sync info is removed. register attaches one
 * listener so that later node events re-run the check.
 */
package app.ui;

public class SyncFilter implements SyncItemFilter2 {
  
  private Listener2 listener;
  private final EntryNode localNode;
  final LanladexAccessRule location;
  private final GroupModel owner;
  
  public SyncFilter(GroupModel owner, Session2 ctx, LanladexAccessRule zhis ) {
    this.localNode = (EntryNode) ctx.getEntryByRef(zhis.getEndpoint());
    this.location = zhis;
    this.owner = owner;
  }

  @Override
  public boolean matchesElement(KeyPair id) throws ContentException {
    
    ElementKey localNodeOwner = localNode.getOwner();
    // A node whose owner is link-like, or for which isTypeThirtyFive holds, is checked only when
    // the group has key access to that owner; otherwise the answer is false.
    if((!localNodeOwner.isLinkLike() && !localNodeOwner.isTypeThirtyFive()) || owner.hasKeyAccess(localNodeOwner)) {
      
      SharedFolder folder;
      Role2 accessLevel;
      try {
        folder = localNode.getFolder();
        // A node purged from the bin has no element left and reads as deleted.
        if(folder == null && localNode.isDeleted())
          return false;
        accessLevel = localNode.getAccessLevel();
      } catch(ContentException e) {
        if(e.isDeleted() && localNode.isDeleted())
          return false;
        else
          throw e;
      }
    
      KeyPair[] elements = folder.getSharedKeys();
      KeyPair[] pendingKeys = folder.getPendingKeys();
      // A key that is still pending never matches, even if it is also shared.
      if(ArrayUtil.contains(pendingKeys, id))
        return false;
      
      if(!ArrayUtil.contains(elements, id)) {
        // Both transactions are registered without waiting, so the returned answer reflects the
        // request, not its outcome.
        if(accessLevel.allows(Permission.ADD_FILES)) {
          new ShareTransaction2(folder, id, localNode.getModel().getHandler()).registerNonBlocking();
          return true;
        }
        else {
          new RemoveSyncInfoTransaction(owner.getOwnerSession(), id).registerNonBlocking();
          return false;
        }
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean register(ItemCallback3 callback, KeyPair id) {
    // Only the first call installs a listener; later calls return false and keep the first
    // callback and key.
    if(listener==null) {
      this.listener = new SyncFilterListener(this, id, callback);
      this.localNode.getListeners().add(listener);
      return true;
    }
    return false;
  }

}
