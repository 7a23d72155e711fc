/*
 * Lists the members of a group folder as links. loadChildren fetches the folder's metadata from
 * its host, reads its access list, and wraps each member together with the folder item found in
 * the session. Only writable grants are remembered, so getChildren and hasSelfEntry, which build
 * on that list, see writable members only, while loadChildren's own result holds every member.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

public class ChildListingFolder
    extends Source
{
  private ArrayList<MemberGrant> children;

  public ChildListingFolder(Session2 session, KeyPair key)
  {
    super(session, key);
  }

  /**
   * Looks the folder item up in the session by the context's owner and peer key on every call; the
   * result is not kept.
   */
  public FolderItem2 getFolderItem()
  {
    ElementKey owner = getFolderContext().getOwner();
    ElementKey peerKey = getFolderContext().getPeerKey();
    return (FolderItem2)getSession().getEntryFor(owner, peerKey);

  }

  public GroupElementFile getFolderContext()
  {
    return (GroupElementFile)super.getRawItem();
  }

  public final Collection<AbstractLink> loadChildren()
      throws ContentException
  {
    try
    {
      KeyedFolder folder = (KeyedFolder)getFolderContext().getHost().requestMeta(null, new KeyPair(getOwner(), getFolderContext().getOwnerId()));
      ArrayList<MemberGrant> list = folder.getAccessList().collect(getFolderContext().getHost(), null, getOwner(), (byte)72);
      ArrayList<AbstractLink> result = new ArrayList<AbstractLink>();
      ArrayList<MemberGrant> lst = new ArrayList<MemberGrant>();
      for (MemberGrant i : list) {
        result.add(new WrappedItem(getFolderItem(), i.getMember()));
        if (i.getWritable())
          lst.add(i);
      }
      // Replaces any earlier list with the writable subset before all members are returned.
      children = lst;
      return result;
    } catch (ElementException hr) {
      throw ErrorClassifier.toErrorWithFlags(hr);
    } catch (InterruptedException e) {
      // Restores the interrupt flag before wrapping, so callers further up can still see the
      // interruption.
      Thread.currentThread().interrupt();
      throw new ContentException(e);
    }
  }

  public final Collection<AbstractLink> getChildren()
      throws ContentException
  {
    // Loads only on first use; later calls reuse the stored grants without asking the host again.
    if (children == null) loadChildren();
    ArrayList<AbstractLink> result = new ArrayList<AbstractLink>();
    for (MemberGrant i : children)
      result.add(new WrappedItem(getFolderItem(), i.getMember()));
    return result;
  }

  public final boolean hasSelfEntry() throws ContentException {
    Collection<AbstractLink> children = getChildren();
    for (AbstractLink item : children)
      if (item.getRawKey().equals(getSession().getUser().getRawKey())) {
        return true;
      }
    return false;
  }

  @Override
  public AbstractFileItem2 getParent() {
    return getFolderItem();
  }

  @Override
  public Element2 getRawItem()
  {
    return getFolderContext();
  }
}
