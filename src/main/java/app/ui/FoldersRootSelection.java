/*
 * Opens the chosen node in the folders pane's tree model, then points the pane's controller at
 * that node's source section and this tree's current selection. With no node it falls back to the
 * My Files section and an empty selection.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import org.eclipse.swt.widgets.Composite;

/**
 * Tree that switches the folders pane to the selected root.
 */
public class FoldersRootSelection extends CompanyTree {

	final FoldersPane foldersPane;

	public FoldersRootSelection(FoldersPane foldersPane, Composite parent, SearchPerspective model) {
		super(parent, model);
		this.foldersPane = foldersPane;
	}

	@Override
	protected void applySelection(FileTreeNode node) {
		// A null node means nothing is selected.
		if (node == null) {
			foldersPane.getTreeModel().openSection(HomeSection.MY_FILES);
			FoldersPane.getController(this.foldersPane).setPerspectiveType(HomeSection.MY_FILES);
			FoldersPane.getController(this.foldersPane).setListener(FileSelection.EMPTY_SELECTION);
		} else {
			foldersPane.getTreeModel().openNode(node.getRemoteNode(), null,node.getSource());
			FoldersPane.getController(this.foldersPane).setPerspectiveType(node.getSource());
			// The selection is read only after openNode has run and is passed on as the
			// controller's listener.
			FileSelection selection = getSelection();
			FoldersPane.getController(this.foldersPane).setListener(selection);
		}
	}

}
