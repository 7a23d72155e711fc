/*
 * Supplies the root key of a SetMemberAdminTransaction, read from it each time getKey is called.
 */
package app.ui;

class MemberIdProvider implements KeyProvider {

	final SetMemberAdminTransaction transaction;
	MemberIdProvider(SetMemberAdminTransaction transaction) {
		this.transaction = transaction;
	}

	@Override
	public ElementKey getKey() {
		return transaction.getRootKey();
	}

}
