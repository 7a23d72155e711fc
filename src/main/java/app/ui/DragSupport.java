/*
 * Captures what is being dragged out of the file views and decides what that drag permits. The
 * constructor inspects the selection once. It sets the draggable, movable and copyable flags,
 * records the owning storage and notes whether any non-link files are included. It then publishes
 * itself as the static instance that DropSupport reads at drop time, and dispose clears that
 * instance. The getters then supply OS paths, link text or the underlying nodes for the transfer.
 */
package app.ui;

import java.util.Arrays;

import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DragSupport {
	private static final Logger log = LoggerFactory.getLogger(DragSupport.class);

	private static DragSupport instance = null;

	private final Shell shell;

	private TypedElement owner;

	private FileView<?>[] selection;

	private boolean draggable;

	private boolean movable;

	private boolean copyable;

	private boolean hasFiles;

	public DragSupport(Shell shell, FileView<?>[] size) {
		this.selection = size;

		this.hasFiles = false;

		this.shell = shell;
		// The most recently constructed instance replaces any earlier one, even when its selection
		// is empty.
		instance = this;

		if (size == null || size.length == 0) {
			this.draggable = false;
			this.movable = false;
			this.copyable = false;
		} else {
			this.draggable = true;
			this.movable = true;
			this.copyable = true;
			try {
				RemoteNode parent = null;
				for (FileView<?> item : size) {
					// The owner is taken from the first item; the storages of later items are not
					// compared.
					if (this.owner == null)
						this.owner = item.getItem().getStorage();
					this.hasFiles = (this.hasFiles || !item.isLink());
					if (parent == null) {
						parent = item.getItem().getParentFolder();
					} else if (!parent.equals(item.getItem().getParentFolder())) {
						this.movable = false;
					}

					if (!item.canEdit())
						this.movable = false;
					if (!item.isPublic())
						this.copyable = false;
					// A shared item, or an item whose view is still loading, blocks the whole
					// drag.
					if (item.isShared() || ((ViewHost) item.getContext()).isLoading())
						this.draggable = false;
				}
			} catch (ContentException ex) {
				// A read failure disables all three operations. The owner and hasFiles may already
				// have been set from earlier items.
				this.draggable = false;
				this.movable = false;
				this.copyable = false;
			}
		}
	}

	/**
	 * Both helpers return true for an empty array, so allOwned and noneOwned can hold at the same
	 * time.
	 */
	public static boolean allOwned(FileView<?>[] items) {
		for (FileView item : items) {
			if (!item.isLocal())
				return false;
		}
		return true;
	}

	public static boolean noneOwned(FileView<?>[] items) {
		for (FileView item : items) {
			if (item.isLocal())
				return false;
		}
		return true;
	}

	public boolean isDraggable() {
		return this.draggable;
	}

	public boolean isCopyable() {
		return this.copyable;
	}

	public boolean isMovable() {
		return this.movable;
	}

	public TypedElement getOwner() {
		return this.owner;
	}

	public String[] getDragData() {
		assert (this.selection != null);
		String[] paths = new String[this.selection.length];
		for (int i = 0; i < paths.length; i++) {
			try {
				// The first path that fails ends the loop and yields a single placeholder path
				// instead of a partial array.
				paths[i] = this.selection[i].getOSPath();
			} catch (ContentException ex) {
				log.error("getDragData", ex);
				// The volume comes from the first item of this drag's selection. The
				// error dialog is shown later on the shell's UI thread.
				BrowserContext context = ((ViewHost) this.getSelection()[0]
						.getContext()).getController();
				FacadeApplication.asyncExecWidget(this.shell,
						new StartDragErrorTask(this, context, ex));

				return new String[] { "..." };
			} catch (PathException pe) {
				log.error("getDragData", pe);
				return new String[] { "..." };
			}
		}
		return paths;
	}

	public String getDropExcuse(int mode) {
		try {
			// When mode equals 2 and moving is not allowed, file entries that sit in different
			// folders produce the excuse. The folders are compared by identity, not with equals.
			if (mode == 2 && !this.movable) {
				FolderItem2 folder = null;
				for (FileView item : this.selection) {
					if (folder == null) {
						folder = item.getFileEntry().getFolder();
					} else if (folder != item.getFileEntry().getFolder()) {
						return Messages
								.getString("Error.DragSupport.dropExcuse");
					}
				}
			}

			return null;
		} catch (ContentException ex) {
		}
		// A read failure yields no excuse.
		return null;
	}

	public void dispose() {
		instance = null;
	}

	public static DragSupport getInstance() {
		return instance;
	}

	public String getLinkData() {
		try {
			return CopyTextAction.joinItemTexts(this.selection);
		} catch (ContentException ex) {
			return Messages.getString("Error.DragSupport.CreateLink", ex);
		}
	}

	public boolean containsFiles() {
		return this.hasFiles;
	}

	public FileNode3[] getLocations() {
		// Returns one node per view, in selection order.
		FileNode3[] r = new FileNode3[this.selection.length];

		for (int i = 0; i < r.length; i++) {
			r[i] = this.selection[i].getItem();
		}
		return r;
	}

	public FileView<?>[] getSelection() {
		return this.selection;
	}

	@Override
	public String toString() {
		return "DragSupport [selection=" + Arrays.toString(this.selection)
				+ ", hasFiles=" + this.hasFiles + ", copyable=" + this.copyable
				+ ", draggable=" + this.draggable + ", movable=" + this.movable
				+ ", owner=" + this.owner + "]";
	}
}
