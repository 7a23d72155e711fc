package app.ui;

import org.eclipse.swt.widgets.Tree;

/**
 * Tree root for one company of the user, showing the company's folders.
 */
public class MyCompaniesTreeItem extends AbstractTreeRootItem {

	public MyCompaniesTreeItem(ItemFilterListener hub, CompanyEntity company, Tree tree, int index, boolean showThumbnails) {
		super(hub, company, HomeSection.MY_COMPANIES, tree, index, showThumbnails);
	}

}
