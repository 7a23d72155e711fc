/*
 * Supplies the owning operation's root key on each getKey call.
 */
package app.ui;

class InviteMembersKeySource implements KeyProvider {
	final InviteMembersOperation owner;

	InviteMembersKeySource(InviteMembersOperation owner) {
		this.owner = owner;
	}

	@Override
	public ElementKey getKey() {
		return owner.getRootKey();
	}
}
