package app.ui;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads an image file dropped on the icon preview into the icon model.
 */
class FileDropListener extends DropTargetAdapter {
	private static final Logger log = LoggerFactory.getLogger(FileDropListener.class);

	private final CreateIconFacade model;

	FileDropListener(ImagePanPane preview, CreateIconFacade model) {
		this.model = model;
		if (preview != null) {
			DropTarget target = new DropTarget(preview.getContent(), DND.DROP_COPY | DND.DROP_DEFAULT);
			target.setTransfer(new Transfer[] { FileTransfer.getInstance() });
			target.addDropListener(this);
		}
	}

	@Override
	public void dragEnter(DropTargetEvent event) {
		if (event.detail == DND.DROP_DEFAULT) {
			event.detail = DND.DROP_COPY;
		}
	}

	@Override
	public void drop(DropTargetEvent event) {
		if (event.data instanceof String[] && ((String[]) event.data).length > 0) {
			try {
				model.loadFromFile(((String[]) event.data)[0]);
			} catch (UserException e) {
				log.warn("Could not load dropped image", e);
			}
		}
	}
}
