/*
 * Drop handler for an SWT Tree. Over an item it requests expand, scroll and select feedback before
 * the base handling runs. The drop data is the FileTreeNode stored as that item's data, or null
 * over empty space; clearing feedback needs no extra work.
 */
package app.ui;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Tree;

/** 
 * Drop target that implements tree drop target default behavior.
 */
public class TreeDropTarget extends AbstractDropHandler {

	public TreeDropTarget(Tree tree) {
		super(tree);
	}

	@Override
	public void dragOver(DropTargetEvent e) {
		if (e.item != null) {
			e.feedback = DND.FEEDBACK_EXPAND | DND.FEEDBACK_SCROLL | DND.FEEDBACK_SELECT;
		}
		super.dragOver(e);
	}

	@Override
	public void drop(DropTargetEvent e) {
		super.drop(e);
	}

	@Override
	protected DropPosition<?> createDropData(DropTargetEvent e, Point pointInCoordsOfNode) {
		return e.item == null ? null : (FileTreeNode) e.item.getData();
	}

	@Override
	protected void clearFeedback() {
	}
}
