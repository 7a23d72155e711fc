package app.ui;

/**
 * Owns items whose folder key grants arrive as elements.
 */
public interface ItemOwner {

	void applyGrants(FolderKeyGrants grants);

	void handleFailure(ElementException failure);
}
