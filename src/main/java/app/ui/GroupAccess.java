package app.ui;

/**
 * Membership and key checks of a group.
 */
public interface GroupAccess {
	boolean isMember(ElementKey key);

	boolean verifyKeys(ElementKey[] keyIds) throws WrappedException;

	boolean containsKey(ElementKey keyId);

	boolean hasPassword(ElementKey memberId) throws WrappedException;
}
