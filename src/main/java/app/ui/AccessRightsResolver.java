/*
 * Lists the accounts affected when a grant-access transaction changes its shared folder, and marks
 * elements that hold a grant on that folder as lock targets. Deleted elements are skipped during
 * lookup, while every other element error propagates.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class AccessRightsResolver extends TargetFinder
{
  final GrantAccessTransaction2 transaction;

  AccessRightsResolver(GrantAccessTransaction2 transaction)
  {
    this.transaction = transaction;
  }

  /**
   * Returns keys only when isTypeEleven holds for the transaction's entity key and the element is
   * the transaction's owner folder. The keys are the key of every binding in a cloned account
   * room's access policies, plus the room owner and access-list entry 10 when includeSelf is set.
   * In every other case it returns null.
   */
  public List<ElementKey> listAffectedAccounts(Element2 element, boolean b) {
    if ((this.transaction.getEntityKey().isTypeEleven()) && 
      (element.getElementKey().equals(this.transaction.owner))) {
      Room room = this.transaction.accountRoom.cloneRoom();
      List accounts = new ArrayList();
      Binding[] bindings = room.getAccessPolicies(this.transaction.getEntityKey());
      for (Binding binding : bindings) {
        accounts.add(binding.getKey());
      }
      if (this.transaction.includeSelf) {
        accounts.add(room.getOwner());
        accounts.add(room.getAccessList().getEntry((byte)10));
      }
      return accounts;
    }
    return null;
  }

  @Override
  public void fail(ElementException e)
    throws ElementException
  {
    if ((e instanceof ElementDeletedException)) return;
    throw e;
  }

  @Override
  public LockMode lockModeOf(Element2 element)
  {
    return hasGrantedAccess(element) ? LockMode.TARGET : super.lockModeOf(element);
  }

  public boolean hasGrantedAccess(Element2 element) {
    // Elements of type 11 or 10 count as granted without a lookup; any other element is cast to
    // ShareBase, and it counts as granted when it has an entry for the owner folder.
    if (element.getElementKey().matchesAnyType((byte)11, (byte)10)) return true;
    return ((ShareBase)element).findEntry(this.transaction.owner) != null;
  }

  @Override
  public Collection findTargets(Element2 element, boolean b)
  {
    return listAffectedAccounts(element, b);
  }
}
