/*
 * Access candidate for a derived relation, bound to the root folder container of the relation's
 * target. It listens to that container and asks settings to reload access on every event; dispose
 * must be called to unregister.
 */
package app.ui;

import java.util.Set;

public class IdentityAccessEntry extends AccessCandidate implements Listener2
{
  private Container candidate;

  public IdentityAccessEntry(RightsRequest settings, DerivedRelation ct, EntryNode folder,
      Set<KeyPair> allowedEntries, Set<KeyPair> restrictedEntries)
  {
    super(settings, ct, folder, allowedEntries, restrictedEntries);
    ElementKey container = ct.getTarget();
    candidate = folder.getModel().getRootFolder(container);
    candidate.getListeners().add(this);
    // Example: a key only in restrictedEntries gives inherited true, editable false and granted
    // true; a key in allowedEntries is inherited but stays editable.
    inherited = restrictedEntries.contains(node.getKey()) || allowedEntries.contains(node.getKey());
    editable = !this.inherited || allowedEntries.contains(node.getKey());
    granted = isInherited();
  }

  @Override
  public boolean contains(AccessCandidate ia)
  {
    // Only contact-set candidates are checked: the grant row for the container's raw key is tested
    // at the bit index of the other candidate's entry, and a ContentException counts as no access.
    if (ia instanceof ContactSetAccessCandidate)
      try
      {
        EntryTable table = candidate.getModel().getNodeSpace()
            .getContacts().getPowerLevels();
        return table.getGrant(candidate.getRawKey()).isBitSet(
            table.indexOf(ia.node.getEntry()));
      }
      catch (ContentException e)
      {
        return false;
      }
    else
      return false;
  }

  @Override
  public String getSimpleName()
  {
    try
    {
      return candidate.getNameString();
    }
    catch (ContentException e)
    {
      return "...";
    }
  }

  @Override
  public void onEvent(Source source, Category category, Object details)
  {
    settings.reloadAccess();
  }

  @Override
  public void dispose()
  {
    candidate.getListeners().remove(this);
  }

  @Override
  public ImageSource createIcon()
  {
    return IconFactory.getItemIcon(candidate, false);
  }

  @Override
  public String getType()
  {
    // Group2 is checked before the restricted-path test.
    if (candidate instanceof Group2)
      return Messages.getString("IdentityAccessCandidate.0");
    else if (candidate.isRestrictedPath())
      return Messages.getString("IdentityAccessCandidate.1");
    else
      return Messages.getString("IdentityAccessCandidate.2");
  }
}
