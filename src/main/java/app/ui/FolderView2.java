package app.ui;

import java.util.List;

/**
 * One titled group of child nodes as the browser lists it under a folder: its children, its kind,
 * whether it is expanded, and the window of children shown when only part of it is loaded.
 */
public interface FolderView2 {

	String getTitle();

	ItemKind getKind();

	List<FileNode3> getChildren();

	int size();

	boolean isSelectable();

	boolean isExpanded();

	void setExpanded(boolean expanded);

	FolderType getContext();

	void setContext(FolderType context);

	/** True while more children exist than are held. */
	boolean isBusy();

	boolean isPending();

	boolean isCollapsible();

	int getFirstIndex();

	int getLastIndex();
}
