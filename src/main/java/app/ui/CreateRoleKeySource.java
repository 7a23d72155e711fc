/*
 * Supplies, on each call, the current owner of the owning operation's role record as the key.
 */
package app.ui;

class CreateRoleKeySource implements KeyProvider {
	final CreateRoleOperation owner;

	CreateRoleKeySource(CreateRoleOperation owner) {
		this.owner = owner;
	}

	@Override
	public ElementKey getKey() {
		return owner.roleRecord.getOwner();
	}
}
