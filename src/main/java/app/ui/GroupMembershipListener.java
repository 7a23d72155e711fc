/*
 * Lock-phase tracker for GroupInviteAction that writes its findings straight into the action's
 * package-private fields. On the first call it locks the group id and every access-list entry.
 * Later grants that name the group as member set left, and lockModeOf records the caller's own
 * grant as membership.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class GroupMembershipListener extends TargetFinder {
  final GroupInviteAction owner;

  GroupMembershipListener(GroupInviteAction groupInviteAction) {
    this.owner = groupInviteAction;
  }

  @Override
  public Collection<ElementKey> findTargets(Element2 meta, boolean first) {
    if (first) {
      KeyedFolder group = (KeyedFolder) meta;
      ArrayList<ElementKey> lockedItems = new ArrayList<ElementKey>();
      lockedItems.add(owner.groupId);
      lockedItems.addAll(group.getAccessList().entries());
      return lockedItems;
    } else {
      if (meta instanceof MemberGrant) {
        if (owner.groupId.equals(((MemberGrant) meta).getMember())) {
          owner.left = true;
          return null;
        }
      } else {
        return null;
      }
    }
    return null;
  }

  @Override
  public LockMode lockModeOf(Element2 meta) {
    // Type-72 elements are cast to MemberGrant and are never locked.
    if (meta.getEntry().getElementType() == 72) {
      if (owner.getRootKey().equals(((MemberGrant) meta).getMember())) {
        owner.membership = (MemberGrant) meta;
      }
      return LockMode.NONE;
    }
    if (meta.getEntry().isDirectoryLike()) {
      return LockMode.NONE;
    } else {
      return super.lockModeOf(meta);
    }
  }
}
