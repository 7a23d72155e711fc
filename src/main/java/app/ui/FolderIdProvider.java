/*
 * Supplies the root key of a ChangeFolderPermissionsTransaction. It reads the key from the
 * transaction each time getKey is called, not once at construction.
 */
package app.ui;

class FolderIdProvider implements KeyProvider {
	final ChangeFolderPermissionsTransaction transaction;

	FolderIdProvider(ChangeFolderPermissionsTransaction transaction) {
		this.transaction = transaction;
	}

	@Override
	public ElementKey getKey() {
		return transaction.getRootKey();
	}

}
