/*
 * Base for hover tooltips on a control: the constructor loads a shared icon and wires one
 * TipHandler to the control's mouse, key and dispose events, and TipHandler calls hitTest and
 * populateTip to build each tip shell. The protected helpers fill tip labels from file items.
 * Several of them add a listener to the item before reading, remove it after a successful read and
 * keep it when a ContentException says the data is not ready, so the listener's Refresh runnable
 * rewrites the label and repacks the shell later.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Shows a tooltip shell for the item under the mouse pointer of a control
 * and offers helpers that fill labels of that tooltip and keep them updated.
 */
public abstract class OverlayFacade<T> {
	/**
	 * Shared by the tips of this facade; null after the control has been disposed.
	 */
	private ImageRef icon;

	public OverlayFacade(Control control) {
		// Obtained once per facade, not once per tip; FacadeDisposeListener releases it with the
		// control.
		icon = new ResourceIcon("misc/Fz_News.png").obtain();
		control.addDisposeListener(new FacadeDisposeListener(this));

		// TipHandler attaches this listener to each tip's content for MouseExit and MouseDown.
		Listener tipListener = new TipEventListener(this);
		Listener tipHandler = new TipHandler(this, control, tipListener);

		// One handler serves all seven event types and switches on event.type to close, keep or
		// build the tip.
		control.addListener(SWT.Dispose, tipHandler);
		control.addListener(SWT.MouseDown, tipHandler);
		control.addListener(SWT.KeyDown, tipHandler);
		control.addListener(SWT.MouseMove, tipHandler);
		control.addListener(SWT.MouseHover, tipHandler);
		control.addListener(SWT.MouseExit, tipHandler);
		control.addListener(SWT.MouseWheel, tipHandler);
	}

	protected ImageRef getIcon() {
		return icon;
	}

	/**
	 * Package-private so FacadeDisposeListener can clear the field after disposing the icon.
	 */
	final void setIcon(ImageRef icon) {
		this.icon = icon;
	}

	/**
	 * Returns the item and column at the control-relative point, or null; TipHandler compares
	 * results with equals to decide whether an open tip still matches.
	 */
	public abstract Pair<T, FileColumn> hitTest(int x, int y);

	protected abstract void populateTip(Composite composite, Pair<T, FileColumn> hit);


	/**
	 * Registers a delete listener first so a change during the lookup triggers a refresh; the
	 * listener is removed only when the text was read without an ContentException.
	 */
	protected void setFavoriteText(Label label, FileNode3 item) {
		final FavoriteListener listener = new FavoriteListener(this, label, item);
		item.addDeleteListener(listener);

		try {
			// A locked node is offered the remove wording, an unlocked one the add wording.
			String toolTipText = "";

			if (item.isLocked())
				toolTipText += Messages.getString("StarOverlayFacade.RemoveFromYourFavorites");
			else
				toolTipText += Messages.getString("StarOverlayFacade.AddToYourFavorites");

			label.setText(toolTipText);

			//removing deletion listener
			item.removeDeleteListener(listener);
		}catch(ContentException i) {
		}
	}

	/**
	 * Gets text for the comment count given the view
	 * @param view the view
	 * @return the comment count if number of comments is &gt; 0, an empty string if otherwise
	 */
	protected String getCommentCountText(FileView<?> view) {
		// -1 marks an unavailable item and, like zero, falls through to the empty string; a count
		// of 3 returns "3".
		int commentCount = -1;
		try {
			commentCount = view.getLocalItem().getCommentCount();
		} catch (ContentException i) {
		}

		if (commentCount > 0) {
			return Integer.toString(commentCount);
		}
		return "";
	}

	protected void setFilePropertiesText(Label label, AbstractFileItem2 item) {
		// Stays registered when the description throws, so FilePropsRefresh later replaces the
		// "..." text.
		final FilePropsListener listener = new FilePropsListener(this, label, item);
		item.getListeners().add(listener);

		try {
			String toolTipText = "";
			toolTipText += Messages.format("{0} {1}", Messages.getString("FilePropertiesFacade.8"), item.getVisibilityDescription());
			label.setText(toolTipText);

			//removing listener
			item.getListeners().remove(listener);
		} catch (ContentException i) {
			label.setText(Messages.format("{0} {1}", Messages.getString("FilePropertiesFacade.8"), "..."));
		}
	}

	protected void fillComments(Label label, Composite composite, AbstractFileItem2 item) {
		// Registered before reading so changes during the lookup trigger a CommentsRefresh, and
		// removed only after every row is built.
		final CommentsListener listener = new CommentsListener(this, label, composite, item);
		item.getListeners().add(listener);

		try {
			// Rows from an earlier call are disposed first, since CommentsRefresh calls this again
			// on the same container.
			Control[] children = composite.getChildren();
			for (Control child : children)
				child.dispose();

			GridLayout layout = new GridLayout();
			layout.marginWidth = 0;
			composite.setLayout(layout);

			int commentCount = item.getCommentCount();

			label.setFont(FontRegistry.getInstance().getSystemFont());
			label.setText(WidgetFactory.escapeMnemonics(Messages.getString("CommentsTooltip.CommentsFor", commentCount, item.getDisplayName())));

			Color textColor = FacadeApplication.getRootApp().getTheme().getTextColor();
			// At most the first three comments get rows; with five comments, indices 0 to 2 are
			// shown while the header still states five.
			for (int i = 0; i < commentCount && i < 3; i++) {
				CommentNode comment = item.getComment(i);
				Composite tipLine = new Composite(composite, SWT.NONE);
				tipLine.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
				GridLayout tipLineLayout = new GridLayout(2, false);
				tipLineLayout.marginWidth = 0;
				tipLine.setLayout(tipLineLayout);

				Label userName = WidgetFactory.createLabel(tipLine, SWT.NONE);
				userName.setFont(FontRegistry.getInstance().getSystemFont());
				userName.setForeground(textColor);

				// Falls back to the comment's stored name when the user cannot be loaded, so one
				// missing user does not abort the list.
				String fallback = null;
				try {
					fallback = comment.getUser().getDisplayName();
				} catch (ContentException e) {
					fallback = comment.getFallbackName();
				}
				userName.setText(WidgetFactory.escapeMnemonics(fallback));
				userName.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));

				Label date = WidgetFactory.createLabel(tipLine, SWT.NONE);
				date.setForeground(textColor);
				date.setText(Formatter.formatTimestamp(comment.getDate()));
				date.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

				Label commentStr = WidgetFactory.createLabel(tipLine, SWT.WRAP);
				commentStr.setForeground(textColor);
				commentStr.setText(WidgetFactory.escapeMnemonics(comment.getContent()));
				GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
				gd.widthHint = 250;
				commentStr.setLayoutData(gd);
			}

			item.getListeners().remove(listener);

		} catch (ContentException i) {
			// On failure the header shows "..." and partly built rows are removed; the listener
			// stays for a later refresh.
			label.setText("...");
			Control[] children = composite.getChildren();
			for (Control control : children) {
				control.dispose();
			}
		}

	}

	protected void setStatusImage(Label statusImage, AbstractFileItem2 item) {
		final LinkListener listener = new LinkListener(this, statusImage, item);
		item.getListeners().add(listener);

		try {
			if (item.hasShareOrAccess()) {
				// Obtained for this label and released by ImageDisposer when the label is
				// disposed.
				final ImageRef icon = new Thumbnail(item.getImage((byte) 54)).obtain();

				statusImage.setImage(icon.getImage());
				statusImage.addDisposeListener(new ImageDisposer(this, icon));
			} else {
				// Without share or access there is no image, and disposing the label removes it
				// and its border from the tip.
				statusImage.dispose();
			}

			item.getListeners().remove(listener);
		} catch (ContentException i) {
			// For a deleted item the listener is dropped and the label removed; any other failure
			// shows a placeholder and keeps listening.
			if (i.isDeleted()) {
				item.getListeners().remove(listener);
				statusImage.dispose();
			} else {
				final ImageRef icon = new PlaceholderThumbnailIcon(192).obtain();

				statusImage.setImage(icon.getImage());
				statusImage.addDisposeListener(new FallbackImageDisposer(this, icon));
			}
		}
	}

	protected String getLinksToText(AbstractFileItem2 item) throws ContentException {
		// Shared items report their link source's target path, others their own path; a
		// LinkException is rethrown unchecked, while ContentException reaches the caller.
		if (item.isShared()) {
			try {
				return Messages.getString("LinkOverlayFacade.LinksTo", item.getLinkSource().getTarget().awaitPath().toString());
			}catch(LinkException lk) {
				throw new LinkedRuntimeException(lk);
			}
		}

		return Messages.getString("LinkOverlayFacade.LinksTo", item.awaitPath().toString());
	}

	protected String getGoToText(AbstractFileItem2 item) {
		// Unlike getLinksToText, a ContentException here yields the original-context text instead
		// of propagating.
		try {
			if (item.isShared()) {
				return Messages.getString("LinkOverlayFacade.GoToLanlaDex") + item.getLinkSource().getTarget().awaitPath().toString();
			}

			return Messages.getString("LinkOverlayFacade.GoToLanlaDex") + item.awaitPath().toString();
		} catch (LinkException lk) {
			throw new LinkedRuntimeException(lk);
		} catch (ContentException i) {
			return Messages.getString("LinkOverlayFacade.GoToOriginalContext");
		}
	}

	protected void setDetailsText(Label label, EntryNode folder) {
		// Added before the checks so a later folder event triggers DetailsRefresh, which removes
		// this listener and calls back in here.
		final DetailsListener listener = new DetailsListener(this, folder, label);

		folder.getListeners().add(listener);
		try {
			// Missing share or access is handled like missing data: the label stays hidden and the
			// listener stays registered.
			if (!folder.hasShareOrAccess())
				throw new ContentException();

			int children = folder.countChildren();
			TransferProgress size = null;
			// Stays true only if getSizeInfo succeeds; otherwise the count still shows, but the
			// listener is kept so the size can be added later.
			boolean cached = true;
			try {
				size = folder.getSizeInfo();
			} catch (ContentException i) {
				cached = false;
			}

			// The size is appended only when known, not timed out and the folder is not empty; 12
			// children with a known size give the count then the formatted size in parentheses,
			// and 0 children give the count alone.
			label.setText(Messages.getString("DetailsView.Tooltip.NofItems", children) +
					(size == null || size.isTimedOut() || children == 0 ? "" : " (" + Formatter.formatSize(size.getSize()) + ")"));
			((GridData) label.getLayoutData()).exclude = false;
			label.setVisible(true);
			if (cached) { // stop listening once the size info was available
				folder.getListeners().remove(listener);
			}
		} catch (ContentException i) {
			return;
		}
	}

	protected void setBackupSyncText(Label label, FileView<?> view) {
		// Stays null when the item is under neither root, which leaves the label empty and hidden.
		FileStatus status = view.getSyncStatus();
		String statusString = "";
		Boolean isBackup = null;

		try {
			if (FolderUtils.isUnderBackupRoot(view.getLocalItem())) {
				isBackup = true;
			}
			// Checked after backup, so an item under both roots is reported as sync.
			if (FolderUtils.isUnderSyncRoot(view.getLocalItem())) {
				isBackup = false;
			}
		} catch (ContentException i) {
			return;
		}

		boolean visible = false;
		if (status != null && isBackup != null) {
			statusString = isBackup ? Messages.getString("BackupSyncTooltips.BackupStatus") : Messages.getString("BackupSyncTooltips.SyncStatus");
			// Only four statuses add text; any other status keeps visible false, so the prefix is
			// set but hidden.
			switch (status) {
				case FILTERED:
					statusString += " " + Messages.getString("BackupSyncTooltips.Filtered");
					visible = true;
					break;
				case OK:
					statusString += " " + Messages.getString("BackupSyncTooltips.AllOK");
					visible = true;
					break;
				case IN_PROGRESS:
					statusString += " " + Messages.getString("BackupSyncTooltips.InProgress");
					visible = true;
					break;
				case MODIFIED:
					statusString += " " + Messages.getString("BackupSyncTooltips.Modified");
					visible = true;
					break;
			}
		}

		// exclude follows visibility so a hidden label takes no space; the label's layout data
		// must be a GridData.
		label.setText(statusString);
		label.setVisible(visible);
		((GridData) label.getLayoutData()).exclude = !visible;
	}
}
