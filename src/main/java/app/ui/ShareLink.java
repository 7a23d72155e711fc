package app.ui;

import java.util.HashSet;

/** Represents a link to a folder or file which is shared with another user.
 */
public class ShareLink
{
  /** Folder entry. */
  private final EntryNode item;

  /** Instantiates new instance.
   * 
   * @param e the nodes to share.
   * 
   * @throws UserException exception if construction failed.
   * @throws NullPointerException if arg is null.
   */
  public ShareLink(AbstractFileItem2... e) throws UserException
  {
    if(e.length == 0) throw new UserException();
    try{
      EntryNode fd;
      if(e.length == 1){
        FolderItem2 ee =  e[0] instanceof FolderItem2 ? (FolderItem2)e[0] : e[0].getParentItem();
        // Non-folder parents, differing parents, and non-shareable folders all fail.
        if(!(ee instanceof EntryNode)) throw new UserException();
        fd = (EntryNode) ee;
      }
      else{
        fd = commonParent(e);
        if(fd == null) throw new UserException();
      }
      if(!fd.canAccessContents()) throw new UserException();
      this.item = fd;
    } catch (ContentException e1) {
        throw new UserException(e1);
    }
  }

  /*
   * internal
   */
  private EntryNode commonParent(AbstractFileItem2 ... e){
    FolderItem2 p = null;
    for(AbstractFileItem2 ee : e){
      if(ee instanceof EntryNode) return null;
      if(p == null) p = ee.getParentItem();
      else if(p != ee.getParentItem()) return null;
    }
    return p instanceof EntryNode ? (EntryNode)p : null;
  }
  /*
   * methods
   */

  /** Returns folder entry instance to which this object is connected.
   * 
   * @return the parent EntryNode item.
   */
  public EntryNode getItem()
  {
    return item;
  }

  /** Revokes the link to folder.
   * 
   * @param k the key of the link.
   * 
   * @throws UserException if removal of link failed.
   */
  public void revokeLink(Password2 k)
      throws UserException
  {
    try {
      Transaction l = item.findLink(k);
      if (l != null) {
        l.revoke();
        // Usage is logged only after a revoke succeeds.
        RequestDispatcher.post(new NodeFlags(item.getOwner().toLong(), (byte) ShareLinkType.FOLDER_SECRET_LINK.ordinal()));
      }
    } catch (ContentException e) {
      throw new UserException(e);
    }
  }

  /** Gives the folder the secret key and waits until the change is done.
   * 
   * @param password the key of the link.
   * 
   * @throws UserException if setting the key failed.
   */
  public void publish(Password2 password)
      throws UserException, InterruptedException
  {
    try {
      Transaction task = item.createSetPasswordTask(password);
      // An unchanged key gives no task, and nothing is posted or awaited.
      if (task != null) {
        RequestDispatcher.post(new NodeFlags(item.getOwner().toLong(), (byte) ShareLinkType.FOLDER_SECRET_LINK.ordinal()));
        task.awaitCompletion();
      }
    } catch (ContentException e) {
      throw new UserException(e);
    }
  }

  /**
   * Returns the secret key for this share. Returns null if share is public.
   */
  public Password2 getAccessKey() {
    return isPublic() ? null : item.getTreeRoot();
  }

  /** Returns whether the folder is public.
   * 
   * @return true if the folder is public.
   */
  private boolean isPublic() {
    return item.isPublic();
  }

  /** Returns whether the folder is share-accessible.
   * 
   * @return flag.
   */
  public boolean hasSecret() throws ContentException
  {
    return item.isShareAccessible();
  }

  /** Returns current folder name. 
   * 
   * @return current folder name.
   */
  public String getTitle()
  {
    try {
      return item.getNameInfo().getTruncatedName();
    } catch (ContentException e) {
      return item.getNameSafely();
    }
  }

  /** Flag indicating that the folder is not public.
   * 
   * @return flag.
   */
  public boolean isPrivate(){
    return !isPublic();
  }
  
  /** Returns true if folder or any of its subfolders are not shared with anybody else.
   * 
   * 
   * @return flag.
   */
  public boolean isSoleShare() throws ContentException{
    // Only sub is read afterwards; ref is filled but not used here.
    HashSet<ElementKey[]> ref = new HashSet<ElementKey[]>();
    HashSet<ElementKey> sub = new HashSet<ElementKey>();
    item.findKey(ref, sub);
    //exclude root from set:
    sub.remove(item.getRootItem().getKey());
    // Needs shared or public, no other keys below the root, and a non-public parent.
    return (item.isShared() || this.isPublic()) && sub.isEmpty() && !item.getParentItem().isPublic();
  }

  @Override
  public String toString()
  {
    try {
      return item.getNameInfo().getTruncatedName();
    } catch (ContentException e) {
      return item.getRawKey().toBracketedString();
    }
  }
}
