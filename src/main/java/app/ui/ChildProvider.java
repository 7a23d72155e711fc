package app.ui;

/**
 * Source of the grouped children shown under a node of the browser.
 */
public interface ChildProvider {

	FolderView2[] listChildren(boolean reload);

	int countChildren();

	FolderType getContext();

	void refresh();
}
