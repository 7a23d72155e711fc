package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Folder listing its access-list members as children.
 */
public class ChildListingFolder
    extends Source
{
  /**
   * Only the writable members from the last load; null until loadChildren runs.
   */
  private ArrayList<MemberGrant> children;

  public ChildListingFolder(Session2 session, EntryPair key)
  {
    super(session, key);
  }

  public FolderItem getFolderItem()
  {
    Id owner = getFolderContext().getOwner();
    Id peerKey = getFolderContext().getPeerKey();
    return (FolderItem)getSession().findItem(owner, peerKey);

  }

  public GroupElementFile getFolderContext()
  {
    return (GroupElementFile)super.getRootContext();
  }

  public final Collection<ChildCursor> loadChildren()
      throws ItemException2
  {
    try
    {
      // Each call reloads from the host; results include every member, but only writable ones are
      // cached.
      KeyedFolder folder = (KeyedFolder)getFolderContext().getHost().load(null, new EntryPair(getOwner(), getFolderContext().getOwnerId3()));
      ArrayList<MemberGrant> list = folder.getAccessList().queryMembers(getFolderContext().getHost(), null, getOwner(), (byte)72);
      ArrayList<ChildCursor> result = new ArrayList<ChildCursor>();
      ArrayList<MemberGrant> lst = new ArrayList<MemberGrant>();
      for (MemberGrant i : list) {
        result.add(new WrappedItem(getFolderItem(), i.getMember()));
        if (i.getWritable())
          lst.add(i);
      }
      children = lst;
      return result;
    } catch (Failure hr) {
      throw ErrorUtil.wrap(hr);
    }
  }

  /**
   * Built from the cached writable members, so it can return fewer entries than loadChildren.
   */
  public final Collection<ChildCursor> getChildren()
      throws ItemException2
  {
    if (children == null) loadChildren();
    ArrayList<ChildCursor> result = new ArrayList<ChildCursor>();
    for (MemberGrant i : children)
      result.add(new WrappedItem(getFolderItem(), i.getMember()));
    return result;
  }

  /**
   * True when the current user is among the writable members.
   */
  public final boolean hasSelfEntry() throws ItemException2 {
    Collection<ChildCursor> children = getChildren();
    for (ChildCursor item : children)
      if (item.getRawKey().equals(getSession().getCurrentUser().getRawKey())) {
        return true;
      }
    return false;
  }

  @Override
  public Node getContextNode() {
    return getFolderItem();
  }

  @Override
  public GroupMessage getRootContext()
  {
    return getFolderContext();
  }
}
