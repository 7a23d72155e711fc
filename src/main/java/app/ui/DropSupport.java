/*
 * Decides whether the items of the current DragSupport can be moved, linked or copied onto a drop
 * position, explains a refusal, and performs the drop. The drag is captured once from
 * DragSupport.getInstance at construction, while setCurrent can swap the position as the pointer
 * moves. With no drag instance, drop treats the data as OS paths or text and inserts files or
 * receives text instead of transferring nodes. Most failures during a drop are shown through the
 * position's controller rather than thrown.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DropSupport {
	private static final Logger log = LoggerFactory.getLogger(DropSupport.class);

	private DropPosition<?> current;

	private DragSupport drag;

	public DropSupport(DropPosition<?> current) {
		// Captured once, so a drag that starts after construction is not seen here.
		this.drag = DragSupport.getInstance();

		this.current = current;
	}

	public void setCurrent(DropPosition<?> current) {
		this.current = current;
	}

	public boolean canMove() {
		try {
			if (this.current == null)
				return false;
			if (this.drag == null)
				return false;
			if (!this.drag.isMovable())
				return false;
			if (!this.current.isTopLevel())
				return false;
			if (!this.current.getPermissions().allows(Permission.MOVE)) {
				return false;
			}
			// On a local position the target must be a real item that is not a group. The move is
			// then allowed when the drag's owner is the target's storage, or when no dragged item
			// is local.
			if (this.current.isLocal()) {
				if ((this.current.getLocalItem() == null)
						|| ((this.current.getLocalItem() instanceof GroupModel))) {
					return false;
				}
				if ((this.drag.getOwner() != null)
						&& (this.drag.getOwner().equals(this.current.getItem().getStorage()))) {
					return true;
				}
				if ((this.drag.getOwner() != null)
						&& ((this.current.getLocalItem() instanceof RecycleBinFolder))
						&& (this.drag.getOwner()
								.equals(this.current.getItem().getStorage()))) {
					return true;
				}

				if (DragSupport.noneOwned(this.drag.getSelection())) {
					return true;
				}
			} else {
				// On a remote position the target must be a RemoteNode that accepts new files, and
				// at least one dragged item must be non-local; an empty selection counts as all
				// local and is refused.
				FileNode3 onto = this.current.getItem();
				if (((onto instanceof RemoteNode))
						&& (onto.getAttributes()
								.allows(Permission.ADD_FILES))) {
					return !DragSupport.allOwned(this.drag.getSelection());
				}
			}
		} catch (ContentException ex) {
			return false;
		}
		// Any case not matched above refuses the move.
		return false;
	}

	public boolean isLinkable() {
		try {
			if (this.current == null)
				return false;
			// Links go only to local positions that are neither groups nor the recycle bin, and
			// only from a draggable selection that the position accepts.
			if (!this.current.isLocal()) {
				return false;
			}
			if ((this.current.getLocalItem() instanceof GroupModel))
				return false;
			if ((this.current.getLocalItem() instanceof RecycleBinFolder)) {
				return false;
			}
			return (this.drag != null)
					&& (this.drag.isDraggable())
					&& (this.current.canLinkItems(this.drag.getSelection()));
		} catch (ContentException ex) {
		}
		return false;
	}

	public boolean canCopy() {
		try {
			// With no drag instance the copyable check is skipped.
			if ((this.drag != null) && (!this.drag.isCopyable())) {
				return false;
			}
			// Real files, or data with no drag instance, need ADD_FILES; a selection of links
			// alone needs only ADD_LINKS. For example, two link views give containsFiles false, so
			// ADD_LINKS is checked.
			Permission permission = (this.drag == null)
					|| (this.drag.containsFiles()) ? Permission.ADD_FILES
					: Permission.ADD_LINKS;

			if (this.current == null)
				return false;
			if (!this.current.isTopLevel())
				return false;
			if (this.current.isLocal()) {
				return this.current.getPermissions().allows(permission);
			}

			// A remote position additionally needs a RemoteNode item.
			return this.current.getPermissions().allows(permission)
					&& ((this.current.getItem() instanceof RemoteNode));
		} catch (ContentException ex) {
			return false;
		}
	}

	public void drop(Object o, DropType al) {
		if (this.drag == null) {
			if ((o instanceof String[]))
				try {
					try {
						// Path arrays are first inserted directly; on a RemoteIOException they are
						// retried through transferPaths with the drop type.
						this.current.insertFiles((String[]) (String[]) o);
					} catch (RemoteIOException onto) {
						try {
							this.current.transferPaths((String[]) (String[]) o,
									al);
						} catch (InvalidFileNameException e) {
							log.error("Dropping files from fsi to skyvault failed.", e);

							this.current
									.getContext()
									.getController()
									.showError(
											new UserException(
													Messages.getString("Error.FSIDropFilesFailed.internalError"),
													e));
						} catch (RemoteStateException e) {
							log.error("Dropping files from fsi to skyvault failed.", e);

							this.current
									.getContext()
									.getController()
									.showError(
											new UserException(
													Messages.getString("Error.FSIDropFilesFailed.internalError"),
													e));
						} catch (InterruptedException e) {
							// Restores the interrupt flag and drops nothing further.
							Thread.currentThread().interrupt();
						} catch (IOException e) {
							this.current
									.getContext()
									.getController()
									.showError(
											new UserException(
													Messages.getString("Error.FSIDropFilesFailed"),
													e));
						} catch (UserException fe) {
							this.current.getContext().getController().showError(fe);
						}
					}
				} catch (ContentException e) {
					this.current
							.getContext()
							.getController()
							.showError(
									new UserException(
											Messages
													.getString("Error.FSIDropFilesFailed"),
											e));
				} catch (NoMatchFoundException e) {
					this.current
							.getContext()
							.getController()
							.showError(
									new UserException(
											Messages
													.getString("Error.FSIDropFilesFailed"),
											e));
				}
			else if ((o instanceof String))
				try {
					// Text is handed to the position; an aborted task is ignored.
					this.current.receiveText((String) o);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (TaskAbortException e) {
					// nothing to do
				} catch (UserException fe) {
					this.current.getContext().getController().showError(fe);
				}
			else
				log.error("Received unknown drop data: " + o);
		} else
			try {
				// Transfers the dragged nodes per the drop type, then fires a GENERAL event on the
				// target node. An ContentException is logged and shown to the user.
				this.current.transferItems(this.drag.getLocations(), al);
				this.current.getItem().fireEvent(
						Category.GENERAL, null);
			} catch (ContentException ex) {
				log.error("Dropping dragged items failed.", ex);
				this.current
						.getContext()
						.getController()
						.showError(
								new UserException(
										Messages
												.getString("Error.FSIDropFilesFailed"),
										ex));
			} catch (UserException fe) {
				this.current.getContext().getController().showError(fe);
			}
	}

	public String getExcuse(int mode) {
		// Returns a placeholder when there is no position.
		if (this.current == null)
			return "???";
		if (this.drag == null) {
			// Data with no drag instance is judged only by the ADD_FILES permission.
			return this.current.getDisabledReason(Permission.ADD_FILES);
		}

		// restriction for drops onto backup folders (element types 27 and 26)
		if ((this.current.getItem() != null)
				&& (this.drag.getOwner() != null)
				&& (this.current.getItem().getStorage().getElementType() == 27)
				&& ((this.drag.getOwner().equals(this.current.getItem().getStorage())) || (this.drag
						.getOwner().getElementType() == 26))) {
			return Messages.getString("DropSupport.BackupFolder.Excuse");
		}

		// A drag whose owner differs from the target's storage is refused. This check runs after
		// the backup check and before the drag's own mode check.
		if ((this.current.getItem() != null) && (this.drag.getOwner() != null)
				&& (!this.drag.getOwner().equals(this.current.getItem().getStorage()))) {
			return Messages
					.getString("Error.DropSupport.MoveBetweenIdentities");
		}

		String excuse = this.drag.getDropExcuse(mode);
		if (excuse != null) {
			return excuse;
		}
		// When no other reason applies, the message comes from the ADD_LINKS permission.
		return this.current.getDisabledReason(Permission.ADD_LINKS);
	}

	@Override
	public String toString() {
		return "DropSupport [current=" + this.current + ", drag=" + this.drag
				+ "]";
	}

	public boolean sharesParentWith() {
		if ((this.current == null) || (this.drag == null)
				|| (this.current.getItem() == null))
			return false;
		// Compares the target's root folder with the root folder of the first dragged item only.
		// For example, dragging an item from folder X into a subfolder under the same root returns
		// true.
		RemoteNode own = this.current.getItem().getRootFolder();
		FileView<?>[] items = this.drag.getSelection();
		if (items == null || items.length < 1) {
			return false;
		}
		RemoteNode other = items[0].getItem().getRootFolder();
		// A dragged item with no root never matches, even when the target also has none.
		if (other == null)
			return false;
		return other.equals(own);
	}
}
