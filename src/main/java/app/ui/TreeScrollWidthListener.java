/*
 * After any expand or collapse, resets the tree's internal scroll width to zero when it is wider
 * than the visible client area. The field is read and written by reflection, so this works only
 * where the tree's class declares a field named scrollWidth. When any of the four caught failures
 * occurs, it is logged as a warning and the scroll width is left unchanged.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.misc.FoldersPane;

import java.lang.reflect.Field;

import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Tree;

public class TreeScrollWidthListener extends TreeAdapter {

	final CompanyTree treeWrapper;
	final FoldersPane foldersPane;

	public TreeScrollWidthListener(FoldersPane foldersPane, CompanyTree treeWrapper) {
		this.foldersPane = foldersPane;
		this.treeWrapper = treeWrapper;
	}

	@Override
	public void treeCollapsed(TreeEvent e) {
		refreshScrollWidth(treeWrapper);
	}

	@Override
	public void treeExpanded(TreeEvent e) {
		refreshScrollWidth(treeWrapper);
	}

	// Clears the tree's internal scroll width when it exceeds the visible width.
	private void refreshScrollWidth(CompanyTree treeWrapper) {
		final Rectangle rect = treeWrapper.getTree().getClientArea();

		Tree tree = treeWrapper.getTree();
		try {
			// getDeclaredField searches only the tree's runtime class itself and not its
			// superclasses, so a field declared higher up fails with NoSuchFieldException.
			Field scrollWidth = tree.getClass().getDeclaredField("scrollWidth");
			scrollWidth.setAccessible(true);

			int oscrollWidth = ((Integer) scrollWidth.get(tree)).intValue();

			if (oscrollWidth > rect.width) {
				scrollWidth.set(tree, 0);
			}

		} catch (SecurityException e1) {
			FoldersPane.log.warn("can't set value", e1);
		} catch (NoSuchFieldException e1) {
			FoldersPane.log.warn("can't set value", e1);
		} catch (IllegalArgumentException e1) {
			FoldersPane.log.warn("can't set value", e1);
		} catch (IllegalAccessException e1) {
			FoldersPane.log.warn("can't set value", e1);
		}
	}

}
