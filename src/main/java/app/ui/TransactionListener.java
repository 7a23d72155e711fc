/*
 * Lock-phase tracker for GroupTransactionAction that reports which targets to lock and flags
 * cancellation on the action. On the first call it locks the sender, the member role's last key,
 * any pending member and the group's context id, skipping nulls. On later calls a PageEntry marks
 * the action cancelled.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;

class TransactionListener extends TargetFinder {
  final GroupTransactionAction owner;

  TransactionListener(GroupTransactionAction groupTransactionAction) {
    this.owner = groupTransactionAction;
  }

  @Override
  public Collection<ElementKey> findTargets(Element2 meta, boolean first) {
    if (first) {
      GroupElement file = (GroupElement) meta;
      ArrayList<ElementKey> lockedItems = new ArrayList<ElementKey>();
      lockedItems.add(owner.ownerId);
      GroupRoles roles = file.getRoles();
      // The group must carry roles; the member role's snapshot supplies the last key that is
      // locked below.
      assert roles != null : roles + " was null for " + file.getKey();
      Role role = roles.getRole(roles.getMemberRoleId());
      PageChain sessionRole = role.getSnapshot();
      ElementKey lastKey = sessionRole.getLastKey();
      if (lastKey != null) {
        lockedItems.add(lastKey);
      }
      if (owner.pendingMemberId != null) {
        lockedItems.add(owner.pendingMemberId);
      }
      ElementKey triggerId = file.getContextId();
      if (triggerId != null) {
        lockedItems.add(triggerId);
      }
      return lockedItems;
    } else {
      if (meta instanceof PageEntry) {
        owner.cancelled = true;
        return null;
      }
    }
    return null;
  }

  @Override
  public void fail(ElementException event) throws ElementException {
    // terminal failures of the pending member are ignored
    if (!event.getMachineId().equals(owner.pendingMemberId) || !event.isTerminal()) {
      // With no pending member, every event is rethrown, since equals against null is false.
      throw event;
    }
  }

  @Override
  public LockMode lockModeOf(Element2 meta) {
    // Type-67 elements are locked as targets, while directory-like entries and subkeys are never
    // locked.
    if (meta.getEntry().getElementType() == 67) {
      return LockMode.TARGET;
    }
    if (meta.getEntry().isDirectoryLike()) {
      return LockMode.NONE;
    } else if (meta.getEntry().isSubkey()) {
      return LockMode.NONE;
    } else {
      return super.lockModeOf(meta);
    }
  }
}
