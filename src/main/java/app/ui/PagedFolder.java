package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged listing: the items of the page shown as one folder, holding at most the
 * page size.
 */
public class PagedFolder extends NodeListSource {

	private final int pageSize;

	public PagedFolder(String title, int pageSize) {
		super(title, new ArrayList<FileNode3>(), true);
		this.pageSize = pageSize;
	}

	/** Takes the links of the page as its items; links beyond the page size are left out. */
	public void setChildren(List<AbstractLink> links) {
		List<FileNode3> nodes = new ArrayList<FileNode3>(Math.min(links.size(), pageSize));
		for (AbstractLink link : links) {
			if (nodes.size() >= pageSize) {
				break;
			}
			nodes.add(ResourceNode.wrapNode(link));
		}
		setFiles(nodes);
	}

	/** The number of items on this page. */
	public int getPageSize() {
		return size();
	}
}
