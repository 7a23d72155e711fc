package app.ui;

/**
 * The record of a folder's owner, which lists the folders it grants access to.
 */
public interface AccessGrants {

	void removeGrant(ElementKey entry);
}
