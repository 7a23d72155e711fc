package app.ui;

import java.util.Collection;

/**
 * Checks a planned folder sync against existing sync elements and rejects a conflict by throwing
 * ServiceException. For the source Room it returns the access list entries of THREE_TYPES_B as
 * further targets. For ScheduledRecord and RecurringEvent elements it compares their folders with
 * this sync's source and target, and it otherwise returns null. It never asks for a lock.
 */
class SyncConstraint extends TargetFinder {

  SyncConstraint(final FolderSyncRecord parent, Location sdesc, Location tdest, byte type) {
    super();
    this.owner = parent;
    this.syncType = type;
    this.sourceFolder = sdesc;
    this.targetFolder = tdest;
  }

  @Override
  public Collection<ElementKey> findTargets(Element2 elem, boolean isSource) throws ServiceException {
    if (isSource && elem instanceof Room) {
      return ((Room) elem).getAccessList().entriesOf(ElementTypes.THREE_TYPES_B);
    } else if (elem instanceof ScheduledRecord) {
      ScheduledRecord period = (ScheduledRecord) elem;
      Location s = period.buildSecondaryRef();
      Location t = period.buildPrimaryRef();
      // In mode 1, any sync whose source is the record's secondary folder is rejected. In other
      // modes it is rejected only if the target matches as well or this sync is type 55.
      if (period.getMode() == 1) {
        if (sourceFolder.equals(s))
          throw new ServiceException("Folder is already a backup folder.");
      } else {
        if (sourceFolder.equals(s)) {
          if (targetFolder.matches(t))
            throw new ServiceException("Folder is already synchronized on this machine.");
          if (syncType == 55)
            throw new ServiceException("Folder is already a backup");
        }
      }
    } else if (elem instanceof RecurringEvent) {
      RecurringEvent cs = (RecurringEvent) elem;
      // An event writing into our source conflicts if it reads from our target, or if either it or
      // this sync is type 55.
      if (cs.getTarget().equals(sourceFolder)) {
        if (cs.getSource().matches(targetFolder))
          throw new ServiceException("Can not create a sync for target with same sources");
        if (syncType == 55 || cs.getEntry().getElementType() == 55)
          throw new ServiceException("Target is already defined to be a " + cs.getEntry().getElementType() + "not a " + syncType);
      }
    }
    return null;
  }

  @Override
  public LockMode lockModeOf(Element2 elem) {
    return LockMode.NONE;
  }

  final Location sourceFolder;
  final FolderSyncRecord owner;
  final byte syncType;
  final Location targetFolder;
}
