package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of items shown as one folder; the given links or items become browser nodes.
 */
public class ItemGroup extends NodeListSource {
	private ItemKind kind = ItemKind.FILES;

	public ItemGroup(String title) {
		super(title, new ArrayList<FileNode3>(), true);
	}

	public ItemGroup(String title, List<?> items, boolean selectable) {
		super(title, toNodes(items), selectable);
	}

	public ItemGroup(String title, List<?> items, boolean selectable, boolean expanded) {
		this(title, items, selectable);
		setExpanded(expanded);
	}

	public ItemGroup(String title, List<?> items, boolean selectable, ItemKind kind) {
		this(title, items, selectable);
		this.kind = kind;
	}

	/** The links as one untitled group. */
	public static FolderView2[] wrap(List<AbstractLink> links) {
		return new FolderView2[] { new ItemGroup(null, links, true) };
	}

	public void addItem(AbstractLink link) {
		getChildren().add(ResourceNode.wrapNode(link));
	}

	@Override
	public ItemKind getKind() {
		return kind;
	}

	/** The page holding the rest of a busy group; a group that holds all its items has none. */
	public BrowsableItem findItem(ItemFactory factory) throws ServiceException2 {
		return null;
	}

	private static List<FileNode3> toNodes(List<?> items) {
		List<FileNode3> nodes = new ArrayList<FileNode3>(items.size());
		for (Object item : items) {
			nodes.add(item instanceof AbstractLink ? ResourceNode.wrapNode((AbstractLink) item) : ResourceNode.wrapItem((AbstractFileItem2) item));
		}
		return nodes;
	}
}
