/*
 * Supplies the owning operation's root key, read again on each getKey call.
 */
package app.ui;

class DeleteClearanceKeySource implements KeyProvider {
	final DeleteClearanceOperation owner;

	DeleteClearanceKeySource(DeleteClearanceOperation owner) {
		this.owner = owner;
	}

	@Override
	public ElementKey getKey() {
		return owner.getRootKey();
	}
}
