/*
 * Fixed-content folder view over a list of file nodes, with a title and a selectable flag. The
 * expanded state is the enabled field, set at construction and by setExpanded. The remaining
 * answers are constants: never busy, always pending, and an index range from -1 to
 * Integer.MAX_VALUE.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class NodeListSource implements FolderView2 {
	private final String name;
        private ItemKind type;
	private List<FileNode3> files;
	private final boolean flagOne;
	private FolderType listener;
	private boolean enabled;

	/**
	 * Untitled and selectable; the array is copied into a new list.
	 */
	public NodeListSource(FileNode3[] list) {
		this(null, list, true);
	}

	/**
	 * Keeps the given list itself, not a copy.
	 */
	public NodeListSource(String title, List<FileNode3> list, boolean selectable) {
		this.enabled = true;
		this.files = list;
		this.name = title;
		this.flagOne = selectable;
		this.enabled = true;
	}

	public NodeListSource(String title, boolean selectable) {
		// The cast selects the List overload for null; size() then fails until setFiles supplies a
		// list.
		this(title, (List<FileNode3>) null, selectable);
	}

	public NodeListSource(String name, FileNode3[] list, boolean selectable) {
		this(name, list, selectable, true);
	}

	private NodeListSource(String title, FileNode3[] list, boolean selectable, boolean flag) {
		this.enabled = true;
		// A null array fails here, and later changes to the array do not reach the copy.
		List<FileNode3> temp = new ArrayList<>(list.length);
		for (FileNode3 node : list) {
			temp.add(node);
		}

		this.files = temp;
		this.name = title;
		this.flagOne = selectable;
		this.enabled = flag;
	}

	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	public void setExpanded(boolean flag) {
		this.enabled = flag;
	}

	@Override
	public boolean isExpanded() {
		return this.enabled;
	}

	@Override
	public void setContext(FolderType context) {
		this.listener = context;
	}

	@Override
	public FolderType getContext() {
		return this.listener;
	}

	@Override
	public List<FileNode3> getChildren() {
		return this.files;
	}

	@Override
	public String getTitle() {
		return this.name;
	}

	@Override
	public int size() {
		return this.files.size();
	}

	public void setFiles(List<FileNode3> list) {
		this.files = list;
	}

	@Override
	public boolean isSelectable() {
		return this.flagOne;
	}

	@Override
	public ItemKind getKind() {
		// Returns FILES while type is null.
		return this.type == null ?ItemKind.FILES :this.type;
	}

	@Override
	public boolean isPending() {
		return true;
	}

	@Override
	public boolean isCollapsible() {
		return false;
	}

	@Override
	public int getFirstIndex() {
		return -1;
	}

	@Override
	public int getLastIndex() {
		return Integer.MAX_VALUE;
	}
}
