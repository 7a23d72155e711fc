package app.ui;

/**
 * Told by a completed transaction what it changed.
 */
public interface ChangeHandler {

	void onRefresh();

	void onPostedFile(Link3 entry);

	void onLinkChanged(KeyPair parentAndChild);
}
