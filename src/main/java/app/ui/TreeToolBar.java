/*
 * Section toolbar shown above a tree: it is created in the target's parent and moved just above
 * the target. Each addItem adds a push button that jumps to one tree root. The icon references
 * obtained for the buttons are kept in items, and ToolBarDisposeListener disposes them when the
 * toolbar goes away. Subclasses handle clicks in onItemSelected.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;

public abstract class TreeToolBar {
	private final ToolBar toolBar;
	final List<ImageRef> items;

	public TreeToolBar(final Composite target) {
		Composite parent = target.getParent();
		toolBar = new ToolBar(parent, SWT.NONE);
		// moveAbove places the toolbar before the target in the parent's child order, which the
		// parent's layout follows.
		toolBar.moveAbove(target);
		items = new ArrayList<ImageRef>();
		toolBar.setBackground(FacadeApplication.getRootApp().getTheme().getPanelAltBackground());
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		toolBar.addDisposeListener(new ToolBarDisposeListener(this));
	}

	public void addItem(final Tree tree, final AbstractTreeRootItem item, final int position) {
		final HomeSection section = item.getSource();

		// Each call obtains its own reference, which is recorded so the dispose listener can
		// dispose it.
		final ImageRef imageRef = IconFactory.getSectionIcon(item.getSource()).obtain();
		items.add(imageRef);

		// position is an index among the existing items and must lie between 0 and the current
		// item count, or SWT throws IllegalArgumentException.
		final ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH, position);
		toolItem.setImage(imageRef.getImage());
		toolItem.setToolTipText(section.getName());
		toolItem.addSelectionListener(new ToolItemSelectionListener(this, item, tree));
	}
	
	protected abstract void onItemSelected(AbstractTreeRootItem item);
	
	public void dispose() {
		// Disposing the toolbar also runs its dispose listener, which releases the icons.
		toolBar.dispose();
	}
}
