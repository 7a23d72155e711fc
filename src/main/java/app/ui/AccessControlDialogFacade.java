/*
 * Builds the editable sharing-rights model for one folder and applies the user's changes to it.
 * The constructor loads the group's existing clearances and fills two shared key sets: owners
 * holding a clearance on the folder (allowed) and owners holding one on an ancestor (restricted).
 * It then turns contacts and clearances into access candidates sorted into user and group lists;
 * each candidate receives the same two sets. The dialog page reads these lists and flips the
 * public, private and secret-link state through the setters. process() converts the granted
 * candidates into a share-group transaction plus batch and password tasks, and waits for all of
 * them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AccessControlDialogFacade extends AccessRights
{
  private String folderName = Messages.getString("AccessControlDialogFacade.0");

  private final List<AccessCandidate> userEntries, otherEntries, groups;

  private final HashSet<KeyPair> restrictedEntries, allowedEntries;
  private final ShareAccessChecker folderAccess;
  private final boolean inherited;

  private final EntryNode folder;
  private final Password2 parentSecretLink;
  private Password2 secretLink;
  private final EncryptedFolder sharingInfo;
  private final BrowserContext context;
  private UserSelectionFacade accessDialogPage;
  private boolean publicAccess, isPrivate;

  /**
   * Fails with ContentException if the existing clearances cannot be fetched or sorted.
   */
  public AccessControlDialogFacade(ShareLink mw, BrowserContext vz) throws ContentException
  {
    context = vz;
    assert mw.getItem().allowsSubfolders() : mw.getItem();
    mw.getItem().getItemAt(0);
    this.folderName = mw.getItem().getShortName();
    // A null name is left as is; otherwise each ampersand is doubled, so "A&B" becomes "A&&B".
    if (folderName != null)
      folderName = folderName.replaceAll("&", "&&");
    folder = mw.getItem();
    // Only a password set on this folder counts as its secret link. The parent's password is kept
    // so that updateSecretLink can treat a link equal to it as no link.
    secretLink = folder.hasPassword() ? folder.getSharePassword() : null;
    parentSecretLink = folder.getContainer().getSharePassword();
    sharingInfo = folder.getFolder().getFolderData();

    this.userEntries = new ArrayList<AccessCandidate>();
    this.groups = new ArrayList<AccessCandidate>();
    this.otherEntries = new ArrayList<AccessCandidate>();
    restrictedEntries = new HashSet<KeyPair>();
    allowedEntries = new HashSet<KeyPair>();
    Session2 remote = context.getSession().getSyncController();
    Collection<ShareBase> contacts = remote.getNodeSpace().getAllEntries();
    List<? extends ShareBase> existingDevices = null;
    GroupElement owner = (GroupElement) folder.getLink().getGroupContext();
    // Any failure while loading or sorting the existing entries aborts construction as an
    // ContentException.
    try
    {
      existingDevices = owner.getCacheHolder().fetchGroupClearances(remote.getHandler(), owner);
      collectEntries(owner, folder.getFolder(), existingDevices, allowedEntries, restrictedEntries);
    }
    catch (Exception e)
    {
      throw new ContentException(e);
    }
    // The raw keys of the group link's current members become the restrictedTo list, so addEbtries
    // skips any candidate whose owner is already a member.
    Collection<AbstractLink> ao = ((Group2) folder.getLink()).getAllMembers();
    List<ElementKey> ids = new ArrayList<ElementKey>();
    for (AbstractLink link : ao)
      ids.add(link.getRawKey());
    folderAccess = new ShareAccessChecker(folder);
    publicAccess = folderAccess.isPublic();
    // The folder's own link key is taken out before inherited is computed, so it can never make
    // restrictedEntries non-empty.
    restrictedEntries.remove(folder.getLink().getKey());
    // Access counts as inherited only when no ancestor clearance remains and the container is not
    // public.
    inherited = restrictedEntries.isEmpty() && !folder.getContainer().isPublic();
    // Both root keys are removed from both sets before addEbtries, because each candidate reads
    // these sets in its constructor to work out its inherited and editable flags.
    allowedEntries.remove(KeyPair.ROOT);
    restrictedEntries.remove(KeyPair.ROOT);
    allowedEntries.remove(remote.getNodeSpace().getRootKey());
    restrictedEntries.remove(remote.getNodeSpace().getRootKey());
    addEbtries(contacts, existingDevices, ids, restrictedEntries, allowedEntries);
    // The folder starts as private only when nothing grants access: access is inherited, it is not
    // public, there are no groups, both sets are empty and there is no secret link.
    isPrivate = inherited && !publicAccess && groups.isEmpty()
        && restrictedEntries.isEmpty() && allowedEntries.isEmpty() && secretLink == null;
  }

  /**
   * For each entry, adds its owner to allowedEntries when it holds a clearance for the folder
   * itself. It then walks upward from the folder's parent and adds the owner to restrictedEntries
   * for every ancestor clearance, stopping at the first node whose key is link-like; that node is
   * not checked. One owner can end up in both sets. The walk relies on a link-like ancestor
   * existing above fragment.
   */
  public void collectEntries(GroupElement owner, SharedFolder fragment,
      Collection<? extends ShareBase> entries, Set<KeyPair> allowedEntries, Set<KeyPair> restrictedEntries)
  {
    for (ShareBase entry : entries)
    {
      final boolean join = entry.findEntry(fragment.getElementKey()) != null;
      if (join)
        allowedEntries.add(entry.ownerPointer());
      TreeNode fbo = fragment;
      while (!(fbo = fbo.getParentNode()).getElementKey().isLinkLike())
        if (entry.findEntry(fbo.getElementKey()) != null)
          restrictedEntries.add(entry.ownerPointer());
    }
  }

  @Override
  public ActionItem getHeader()
  {
    // The guidelines anchor is marked as external and then placed, with the folder name, into the
    // header message.
    String out = StringUtil.anchor(
        Messages.createLink(LinkTarget.EXTERNAL, ButtonStyles.guidelinesUrl()),
        Messages.getString("AccessControlDialogFacade.guidelines2"));
    out = Messages.markExternalLinks(out);
    return new ActionItem(
        Messages.getString("AccessControlDialogFacade.folderName", folderName),
        Messages.getString("AccessControlDialogFacade.msgvisibility", folderName, out));
  }

  @Override
  public String getTitle()
  {
    return Messages.getString("AccessRightsFacade.DialogTitle");
  }

  @Override
  public String getChangeAccessMessage()
  {
    return Messages.getString("ShareDialog.ChangingAccessright");
  }

  /**
   * The order users, groups, others is fixed. hasExplicitEntries, process and disposeIcons all
   * iterate over this array.
   */
  private List<AccessCandidate>[] getAccessLists()
  {
    List<AccessCandidate>[] list = new ArrayList[3];
    list[0] = userEntries;
    list[1] = groups;
    list[2] = otherEntries;
    return list;
  }

  @Override
  public boolean isInherited()
  {
    return inherited;
  }

  @Override
  public boolean canUseLink()
  {
    // A link can be used only while the checker reports the folder as shared.
    return folderAccess.isShared();
  }

  @Override
  public boolean isEditable()
  {
    return false;
  }

  @Override
  public void setPublic(boolean b)
  {
    assert isEditable() : folder + " - " + folderAccess.isPublic();
    // Turning public on clears the private flag; turning it off leaves that flag as it was.
    if (b)
      isPrivate = false;
    this.publicAccess = b;
  }

  @Override
  public boolean isPublic()
  {
    return publicAccess;
  }

  @Override
  public boolean isPrivate()
  {
    return isPrivate;
  }

  @Override
  public void setPrivate(boolean isPrivate)
  {
    // Mirrors setPublic: turning private on clears public access, and turning it off leaves
    // publicAccess unchanged.
    if (isPrivate)
      publicAccess = false;
    this.isPrivate = isPrivate;
  }

  /**
   * Both loops skip a new candidate whose owner already appears in its target list or is listed in
   * restrictedTo. A skipped candidate is disposed unless an equal one is already in the list,
   * which releases whatever it set up; for an IdentityAccessEntry that is its listener on the
   * target container.
   */
  private void addEbtries(Collection<? extends ShareBase> entries, Collection<? extends ShareBase> cts,
      List<ElementKey> restrictedTo, Set<KeyPair> restrictedEntries, Set<KeyPair> allowedEntries)
  {
    // Clearances of type DerivedRelation always become IdentityAccessEntry objects in userEntries.
    for (ShareBase ct : cts)
      if (ct instanceof DerivedRelation)
      {
        AccessCandidate ia = new IdentityAccessEntry(this, (DerivedRelation) ct, folder, allowedEntries, restrictedEntries);
        boolean contains = false;
        for (AccessCandidate a : userEntries)
          contains |= a.getOwner().equals(ia.getOwner());
        if (contains || restrictedTo.contains(ia.getOwner()))
        {
          if (!userEntries.contains(ia))
            ia.dispose();
          continue;
        }
        userEntries.add(ia);
      }
    // Contacts of type ElementAccess are routed by listFor, so list elements join userEntries and
    // all others join groups.
    for (ShareBase ct : entries)
      if (ct instanceof ElementAccess)
      {
        ElementAccess ea = (ElementAccess) ct;
        List<AccessCandidate> list = listFor(ea);
        AccessCandidate ia = new IdentityAccessCandidate(this, ea, folder, allowedEntries, restrictedEntries);
        boolean contains = false;
        for (AccessCandidate a : list)
          contains |= a.getOwner().equals(ia.getOwner());
        if (list.contains(ia) || contains || restrictedTo.contains(ia.getOwner()))
        {
          if (!list.contains(ia))
            ia.dispose();
          continue;
        }
        list.add(ia);
      }
  }

  private List<AccessCandidate> listFor(ElementAccess ea)
  {
    List<AccessCandidate> list;
    if (ea.isListElement())
      list = userEntries;
    else
      list = groups;
    return list;
  }

  /**
   * Returns true as soon as any candidate in any of the three lists is granted.
   */
  private boolean hasExplicitEntries()
  {
    List<AccessCandidate>[] lists = getAccessLists();
    for (List<AccessCandidate> list : lists)
      for (Iterator<AccessCandidate> it = list.iterator(); it.hasNext(); )
      {
        AccessCandidate a = it.next();
        if (a.isGranted())
          return true;
      }
    return false;
  }

  @Override
  public List<AccessCandidate> getUsers()
  {
    return userEntries;
  }

  @Override
  public List<AccessCandidate> getOthers()
  {
    return otherEntries;
  }

  @Override
  public List<AccessCandidate> getGroups()
  {
    return groups;
  }

  @Override
  public void process() throws UserException
  {
    Transaction secretLinkTx = null;
    Transaction batchTx = null;
    List<Transaction> list = new ArrayList<Transaction>();
    try
    {
      if (false) throw (ServiceException) null; // the awaited transaction throws its failure unchecked
      try
      {
        // Making the folder private drops the secret link and ungrants every candidate, so the
        // loop below requests no grants and only produces denials.
        if (isPrivate)
        {
          secretLink = null;
          List<AccessCandidate>[] lists = getAccessLists();
          for (List<AccessCandidate> accessCandidates : lists)
            for (Iterator<AccessCandidate> it = accessCandidates.iterator(); it.hasNext(); )
            {
              AccessCandidate a = it.next();
              a.setGranted(false);
            }
        }

        boolean requestFlags = false;
        List<ElementKey> allowedEntries = new ArrayList<ElementKey>();
        List<ElementKey> deniedEntries = new ArrayList<ElementKey>();
        List<AccessCandidate>[] lists = getAccessLists();
        for (List<AccessCandidate> accessCandidates : lists)
          for (Iterator<AccessCandidate> it = accessCandidates.iterator(); it.hasNext(); )
          {
            AccessCandidate a = it.next();
            // Non-editable candidates are left out entirely, so they cause neither a grant nor a
            // denial.
            if (a.isEditable())
            {
              ElementKey key = a.getOwner();
              GroupElement sf = (GroupElement) folder.getFolder().getSessionItem();
              // look up an existing entry for the key
              ElementKey entry = sf.getCacheHolder().getClearance(key);
              // A granted owner reuses its existing clearance or gets a new one. An ungranted
              // owner is denied only when it is inherited and already has a clearance; an
              // ungranted owner with no clearance needs nothing.
              if (a.isGranted())
              {
                if (entry == null)
                // does not exist: create entry
                  entry = sf.getCacheHolder().resolveClearance(sf, key);
                allowedEntries.add(entry);
                requestFlags = true;
              }
              else if (a.isInherited() && entry != null)
                deniedEntries.add(entry);
            }
          }
        Transaction tx = new ShareGroupTransaction(folder.getFolder(), allowedEntries,
            deniedEntries);
        // The transaction is put in the list so that the finally block waits for it, even if a
        // later step throws.
        tx.registerNonBlocking();
        list.add(tx);
        // The user flag is posted only when at least one grant was requested.
        if (requestFlags)
          RequestDispatcher.post(new NodeFlags(folder.getOwner().toLong(), (byte) ShareLinkType.USER.ordinal()));
        folder.beginBatch();
        // endBatch is told whether the folder has no secret link. The secret-link flag is posted
        // only when a password task was actually created.
        batchTx = folder.endBatch(secretLink == null);
        if (secretLink != null)
        {
          Transaction task = folder.createSetPasswordTask(secretLink);
          if (task != null)
          {
            RequestDispatcher.post(new NodeFlags(folder.getOwner().toLong(),
                                                 (byte) ShareLinkType.FOLDER_SECRET_LINK.ordinal()));
            secretLinkTx = task;
          }
        }
      }
      catch (ContentException e)
      {
        throw new UserException(e);
      }
      catch (ElementException e)
      {
        throw new UserException(e);
      }
      catch (Exception e)
      {
        throw new UserException(e);
      }
      finally
      {
        // The waits run in a fixed order: the secret link first, then the batch, then the
        // share-group transactions.
        if (secretLinkTx != null)
          secretLinkTx.awaitCompletion();
        if (batchTx != null)
          batchTx.awaitCompletion();
        for (Transaction transaction : list)
          transaction.awaitCompletion();
      }
    }
    catch (AbortException e)
    {
      return;
    }
    catch (ServiceException e)
    {
      throw new UserException(e);
    }
  }

  @Override
  public String getTitleMessage()
  {
    return Messages.getString("AccessControlDialogFacade.11");
  }

  @Override
  public UserSelectionFacade createDialogPage()
  {
    // The page is kept so that disposeIcons can release its icons as well.
    accessDialogPage = new UserSelectionFacade(this, context);
    return accessDialogPage;
  }

  @Override
  public void reloadAccess()
  {
    // Only schedules a refresh; IdentityAccessEntry calls this whenever its container reports an
    // event.
    scheduleUpdate();
  }

  @Override
  public void disposeIcons()
  {
    super.disposeIcons();
    if (accessDialogPage != null)
      accessDialogPage.disposeIcons();
    // Disposing every candidate also removes the listeners they registered.
    for (List<AccessCandidate> list : getAccessLists())
      for (AccessCandidate a : list)
        a.dispose();
  }

  @Override
  public String getFolderName()
  {
    try
    {
      return folder.getNameString();
    }
    catch (ContentException e)
    {
      // The ContentException is rethrown unchecked, because the interface method declares no
      // exception.
      throw new LinkedRuntimeException(e);
    }
  }

  @Override
  public EntryNode getFolder()
  {
    return folder;
  }

  private boolean hasAnyAccess()
  {
    // Access exists when any candidate is granted or a secret link is set.
    return hasExplicitEntries() || secretLink != null;
  }

  @Override
  public boolean updateSecretLink(Password2 secretLink)
  {
    // A null link, or one equal to the parent's password, clears the folder's own link. For
    // example, passing the parent's password leaves secretLink null, so the result depends only on
    // the granted candidates.
    if (secretLink != null && !secretLink.equals(parentSecretLink))
      this.secretLink = secretLink;
    else
      this.secretLink = null;
    return hasAnyAccess();
  }

  @Override
  public EncryptedFolder getSharingInfo()
  {
    return sharingInfo;
  }

  @Override
  public Password2 getSecretLink()
  {
    return secretLink;
  }

  @Override
  public HashSet<KeyPair> getRestrictedEntries()
  {
    // Returns the live set that every candidate also holds, not a copy.
    return restrictedEntries;
  }

  @Override
  public HashSet<KeyPair> getAllowedEntries()
  {
    return allowedEntries;
  }
}
