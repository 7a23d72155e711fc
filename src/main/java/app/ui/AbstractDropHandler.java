package app.ui;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drop target on a control. Subclasses map the drop point to a DropPosition, which receives the
 * dropped items, links, files, text or image; a point without a position refuses the drop.
 */
public abstract class AbstractDropHandler extends DropTargetAdapter {
	private static final Logger log = LoggerFactory.getLogger(AbstractDropHandler.class);

	protected final Control control;

	public AbstractDropHandler(Control control) {
		this(control, true);
	}

	public AbstractDropHandler(Control control, boolean useFileTransfer) {
		this.control = control;
		DropTarget target = new DropTarget(control, DND.DROP_MOVE | DND.DROP_COPY | DND.DROP_LINK | DND.DROP_DEFAULT);
		Transfer[] transfers = useFileTransfer
				? new Transfer[] { DriveFileTransfer.getInstance(), DriveLinkTransfer.getInstance(), FileTransfer.getInstance(), TextTransfer.getInstance(), ImageTransfer.getInstance() }
				: new Transfer[] { DriveFileTransfer.getInstance(), DriveLinkTransfer.getInstance(), TextTransfer.getInstance(), ImageTransfer.getInstance() };
		target.setTransfer(transfers);
		target.addDropListener(this);
	}

	/**
	 * The position under the point (in the control's coordinates), or null where nothing takes a
	 * drop.
	 */
	protected abstract DropPosition<?> createDropData(DropTargetEvent event, Point site);

	protected abstract void clearFeedback();

	protected void redraw() {
		control.redraw();
	}

	private DropPosition<?> positionOf(DropTargetEvent e) {
		return createDropData(e, control.toControl(e.x, e.y));
	}

	@Override
	public void dragEnter(DropTargetEvent e) {
		// A plain drag copies; the modifier keys choose move or link.
		if (e.detail == DND.DROP_DEFAULT) {
			e.detail = (e.operations & DND.DROP_COPY) != 0 ? DND.DROP_COPY : DND.DROP_NONE;
		}
		dragOver(e);
	}

	@Override
	public void dragOver(DropTargetEvent e) {
		if (positionOf(e) == null) {
			e.detail = DND.DROP_NONE;
		}
		redraw();
	}

	@Override
	public void dragLeave(DropTargetEvent e) {
		clearFeedback();
		redraw();
	}

	@Override
	public void drop(DropTargetEvent e) {
		DropPosition<?> target = positionOf(e);
		clearFeedback();
		redraw();
		if (target == null || e.data == null) {
			e.detail = DND.DROP_NONE;
			return;
		}
		DropType op = e.detail == DND.DROP_MOVE ? DropType.MOVE : e.detail == DND.DROP_LINK ? DropType.LINK : DropType.COPY;
		try {
			if (e.data instanceof FileNode3[]) {
				target.transferItems((FileNode3[]) e.data, op);
			} else if (e.data instanceof AbstractLink[]) {
				target.transferEntries((AbstractLink[]) e.data, op);
			} else if (e.data instanceof String[]) {
				// Files go to the target itself where it takes them, else they are transferred by path.
				try {
					target.insertFiles((String[]) e.data);
				} catch (UnsupportedInsertException unsupported) {
					target.transferPaths((String[]) e.data, op);
				}
			} else if (e.data instanceof String) {
				target.receiveText((String) e.data);
			} else if (e.data instanceof ImageData) {
				target.receiveImage((ImageData) e.data);
			}
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		} catch (Exception ex) {
			log.error("Drop failed", ex);
			e.detail = DND.DROP_NONE;
		}
	}
}
