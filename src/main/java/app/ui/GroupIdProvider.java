/*
 * Supplies the owning invite action's current root key each time a key is requested.
 */
package app.ui;

class GroupIdProvider implements KeyProvider {
  final GroupInviteAction owner;

  GroupIdProvider(GroupInviteAction groupInviteAction) {
    this.owner = groupInviteAction;
  }

  @Override
  public ElementKey getKey() {
    return owner.getRootKey();
  }
}
