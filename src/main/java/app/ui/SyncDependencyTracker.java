/*
 * A target finder for EditElementTransaction. Going forward, it returns a FileItem's access-list
 * entries of QUAD_TYPES_A plus the primary key of its share info, if any, and keeps that share
 * info. Going back, if the share-info element has neither share nor access, its key is added to
 * the owner's elements. chooseKey maps the share info's primary key to its target key. fail adds
 * the key of a deleted or never-existing element to the owner's elements and rethrows any other
 * failure.
 */
package app.ui;

import java.util.Collection;

class SyncDependencyTracker extends TargetFinder
{
  private Link3 shareInfo;
  final EditElementTransaction owner;

  SyncDependencyTracker(EditElementTransaction _owner)
  {
    owner = _owner;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Collection<ElementKey> findTargets(Element2 element, boolean forward)
  {
    if (forward)
    {
      FileItem node = (FileItem) element;
      CompositeCollection<ElementKey> keys = new CompositeCollection<ElementKey>();
      keys.addAll(node.getAccessList().entriesOf(ElementTypes.QUAD_TYPES_A));
      // shareInfo is overwritten on every forward call, so chooseKey and the backward check use
      // the last FileItem visited.
      shareInfo = node.getShareInfo();
      if (shareInfo != null)
      {
        keys.add(shareInfo.getPrimaryKey());
      }
      return keys;
    }
    else if (shareInfo != null && element.getEntry().equals(shareInfo.getPrimaryKey()))
    {
      FileItem niceNode = (FileItem) element;
      if (!niceNode.hasShareOrAccess())
      {
        owner.elements.add(shareInfo.getPrimaryKey());
      }
    }
    return null;
  }

  @Override
  public ElementKey chooseKey(ElementKey firstChoice, ElementKey fallBack)
  {
    // Only a fallback equal to the share info's primary key is redirected to its target key; any
    // other pair keeps the first choice.
    if (shareInfo != null && shareInfo.getPrimaryKey().equals(fallBack))
    {
      return shareInfo.getTargetKey();
    }
    else return firstChoice;
  }

  @Override
  public void fail(ElementException e) throws ElementException
  {
    assert e.getMachineId().matchesAnyType(ElementTypes.QUAD_TYPES_A)
        || shareInfo != null;
    if (e instanceof ElementDeletedException)
    {
      owner.elements.add(e.getMachineId());
    }
    else if (e instanceof ElementNeverExistedException)
    {
      owner.elements.add(e.getMachineId());
    }
    else
    {
      throw e;
    }
  }

  @Override
  public LockMode lockModeOf(Element2 element)
  {
    return LockMode.NONE;
  }
}
