package app.ui;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEffect;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Control;

/**
 * Drag source on a control: a drag starting over items carries those items; elsewhere no drag
 * starts.
 */
public abstract class SelectionDragSource extends DragSourceAdapter {

	private FileView<?>[] dragged;

	public SelectionDragSource(Control control) {
		this(control, null);
	}

	public SelectionDragSource(Control control, DragSourceEffect effect) {
		DragSource source = new DragSource(control, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK);
		source.setTransfer(new Transfer[] { DriveFileTransfer.getInstance() });
		if (effect != null) {
			source.setDragSourceEffect(effect);
		}
		source.addDragListener(this);
	}

	/**
	 * The items dragged from the point (in the control's coordinates); null or empty for none.
	 */
	protected abstract FileView<?>[] itemsAt(int x, int y);

	@Override
	public void dragStart(DragSourceEvent e) {
		dragged = itemsAt(e.x, e.y);
		e.doit = dragged != null && dragged.length > 0;
	}

	@Override
	public void dragSetData(DragSourceEvent e) {
		e.data = DriveFileTransfer.toItems(dragged);
	}

	@Override
	public void dragFinished(DragSourceEvent e) {
		dragged = null;
	}
}
