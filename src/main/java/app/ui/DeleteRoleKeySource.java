/*
 * Supplies the owning operation's root key on each getKey call.
 */
package app.ui;

class DeleteRoleKeySource implements KeyProvider {
	final DeleteRoleOperation owner;

	DeleteRoleKeySource(DeleteRoleOperation owner) {
		this.owner = owner;
	}

	@Override
	public ElementKey getKey() {
		return owner.getRootKey();
	}
}
