/*
 * A target finder used by RenameFileTransaction. Going forward, it returns the renamed item's key
 * on the first call and nothing on later calls. Going back, it returns the owner of any public
 * SharedFolder it visits. The parent element is locked and every other element is marked as a
 * target.
 */
package app.ui;

import java.util.Collection;
import java.util.Collections;

class RenameLockFilter extends TargetFinder
  {
    /**
     * Makes the forward target list one-shot for each instance.
     */
    boolean done = false;
    final RenameFileTransaction owner;

    RenameLockFilter(RenameFileTransaction renameFileTransaction)
    {
      this.owner = renameFileTransaction;
    }

    @Override
    public Collection<ElementKey> findTargets(Element2 element, boolean forward)
    {
      if (forward)
      {
        if (!done)
        {
          done = true;
          return Collections.singleton(owner.targetRef.getElement());
        }
      }
      else
      {
        if (element instanceof SharedFolder
            && ((SharedFolder) element).getFolderData().isPublicFolder())
        {
          return Collections.singleton(element.getOwner());
        }
      }

      return null;
    }

    @Override
    public LockMode lockModeOf(Element2 element)
    {
      if (element.getEntry().equals(owner.parentRef.getElement()))
        return LockMode.LOCK;
      return LockMode.TARGET;
    }
  }
