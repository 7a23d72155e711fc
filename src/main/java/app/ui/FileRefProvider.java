package app.ui;

/**
 * A node whose element and children can be read: the element, its children as sources or as
 * listed groups, and the folder type they are shown with.
 */
public interface FileRefProvider {

	FileItem getFile();

	Element2 getTreeNodeElement();

	Source getChildAt(int index);

	Source getChildRefAt(int index);

	int countChildren() throws ContentException;

	FolderView2[] getChildHandles(boolean withFiles) throws ContentException;

	FolderType getContext();
}
