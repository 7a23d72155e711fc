/*
 * Supplies the root key of a CreateFolderTransaction, read from it each time getKey is called.
 */
package app.ui;

class TargetIdProvider implements KeyProvider {
	final CreateFolderTransaction transaction;

	TargetIdProvider(CreateFolderTransaction transaction) {
		this.transaction = transaction;
	}

	@Override
	public ElementKey getKey() {
		return this.transaction.getRootKey();
	}

}
