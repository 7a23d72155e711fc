/*
 * Properties dialog for several items. It shows their common parent path, their combined size and
 * the owner of that parent. The size row follows the facade's counting loader: each progress
 * refresh reaches PropertiesDialogListener, which posts a SizeUpdateTask. refresh2 posts a full
 * refresh. refresh disposes the name or owner row when there is nothing to show and then refits
 * the shell.
 */
package app.ui;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 *         Dialog displaying the properties of several items.
 *         Supports refresh of the item list.
 */
public class MultiPropertiesDialog extends BaseDialog<MultiPropertiesFacade> {

	/**
	 * Created in fillContent. refresh may dispose nameRow and ownerRow, and a disposed row is
	 * skipped from then on rather than rebuilt.
	 */
	private LabelledControl sizeRow, ownerRow, nameRow;

	public MultiPropertiesDialog(Shell parent, MultiPropertiesFacade model) {

		super(parent, model);

		// Forwards each loader refresh to scheduleSizeUpdate.
		final ProgressObserver listener = new PropertiesDialogListener(this);
		model.addListener(listener);

		// refresh reads all three rows, so fillContent must have created them before this call.
		refresh();
	}

	@Override
	protected int getStyle() {
		return SWT.BORDER | SWT.RESIZE | SWT.TITLE | SWT.CLOSE;
	}

	@Override
	protected Shell createShell(Shell parent, MultiPropertiesFacade model, int style) {

		final Shell shell = super.createShell(parent, model, style);

		shell.setMinimumSize(500, 400);

		return shell;
	}

	@Override
	protected void fillContent(Composite container, MultiPropertiesFacade model) {

		final GridLayout layout = new GridLayout(2, false);
		layout.verticalSpacing = 7;
		layout.horizontalSpacing = 10;
		container.setLayout(layout);

		final Label titleLabel = WidgetFactory.createLabel(container, SWT.NONE);
		titleLabel.setText(Messages.getString("PropertiesDialog.15"));
		titleLabel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

		final Text title = WidgetFactory.createText(container, SWT.READ_ONLY | SWT.WRAP);
		final GridData txtLayout = new GridData(GridData.FILL, GridData.FILL, true, false);

		// A GC on the label measures its font to set the title field's width to 40 average
		// characters, for example 7 px gives 280 px. It is disposed straight away because a GC
		// holds a native resource.
		final GC gc = new GC(titleLabel);
		txtLayout.widthHint = gc.getFontMetrics().getAverageCharWidth() * 40;
		gc.dispose();

		title.setLayoutData(txtLayout);

		nameRow = new LabelledControl(titleLabel, title);

		// The separator spans both grid columns, so the rows below start again in the first
		// column.
		WidgetFactory.createLabel(container, SWT.HORIZONTAL | SWT.SEPARATOR).setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 2, 1));

		// add description elements
		Label sizeLbl = WidgetFactory.createLabel(container, SWT.NONE);
		sizeLbl.setText(Messages.getString("FilePropertiesFacade.4"));
		sizeLbl.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		Label size = WidgetFactory.createLabel(container, SWT.NONE);
		size.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

		// set rows to be updateable
		sizeRow = new LabelledControl(sizeLbl, size);

		Label ownerLbl = WidgetFactory.createLabel(container, SWT.NONE);
		ownerLbl.setText(Messages.getString("FilePropertiesFacade.6"));
		ownerLbl.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

		final Label owner = WidgetFactory.createLabel(container, SWT.NONE);
		owner.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		ownerRow = new LabelledControl(ownerLbl, owner);
	}

	@Override
	protected void setInitialFocus() {
		getFooterPane().getOkButton().setFocus();
	}

	/**
	 * Called from PropertiesDialogListener.onRefresh; updateSizeInfo then runs through
	 * asyncExecWidget, bound to the dialog's control.
	 */
	final void scheduleSizeUpdate() {
		FacadeApplication.asyncExecWidget(getControl(), new SizeUpdateTask(this));
	}

	/**
	 * Builds the size text from the facade's counters, which are read whether or not counting has
	 * finished. With no folders it uses the Files message, and otherwise FilesInFolders with both
	 * counts, followed by the formatted size on a second line.
	 */
	final void updateSizeInfo() {

		final MultiPropertiesFacade facade = getModel();

		final long sizeOnDisk = facade.getMaxSize();
		final long folders = facade.getFolderCount();

		String description;

		if (folders == 0) {
			description = Messages.getString("PropertiesDialog.Files", facade.getFileCount()) + '\n' + Formatter.formatSize(sizeOnDisk);
		} else {
			description = Messages.getString("PropertiesDialog.FilesInFolders", facade.getFileCount(), folders) + '\n' + Formatter.formatSize(sizeOnDisk);
		}

		// While counting is still running, the row title gains a second line marking the figures
		// as still calculating.
		if (!facade.isLoaded()) {
			sizeRow.setTitle(Messages.getString("FilePropertiesFacade.4") + '\n' + '[' + Messages.getString("PropertiesDialog.Calculating2") + ']');
		} else {
			sizeRow.setTitle("Size:");

			// After loading, the exact byte count is appended above 1024 bytes; for example, 2048
			// gets it and 1000 does not.
			if (sizeOnDisk > 1024) {
				description += ' ' + Messages.getString("FilePropertiesFacade.Bytes", sizeOnDisk);
			}
		}

		sizeRow.setTextIfChanged(description);
	}

	/**
	 * Finds the parent folder shared by all items, then fills or disposes the name and owner rows
	 * and refreshes the size row. A disposed row sets needsResize so the shell is refitted to what
	 * remains.
	 */
	final void refresh() {

		boolean needsResize = false;

		final List<FileNode3> items = getModel().getItems();

		RemoteNode parentRemote = null;

		try {

			for (final FileNode3 item : items) {

				if (parentRemote == null) {

					// An item whose parent is null leaves parentRemote null, so the next item's
					// parent is taken in its place. An empty list leaves it null.
					parentRemote = item.getParentFolder();

				} else if (!parentRemote.equals(item.getParentFolder())) {

					// Items with different parents have no common path or owner, so both rows end
					// up disposed.
					parentRemote = null;
					break;
				}
			}

			if (!nameRow.isDisposed()) {

				String text = null;

				if (parentRemote != null) {
					text = buildPathText(parentRemote);
				}

				// A missing or blank path removes the name row instead of showing an empty field.
				if (text == null || (text.trim()).length() == 0) {
					nameRow.dispose();
					needsResize = true;
				} else {
					nameRow.setTextIfChanged(text);
				}
			}

			updateSizeInfo();

			if (!ownerRow.isDisposed()) {

				String text = null;

				// An owner name is available only when the common parent is a ResourceNode;
				// otherwise the owner row is removed.
				if (parentRemote instanceof ResourceNode) {
					text = ((ResourceNode) parentRemote).getItem().getParentName();
				}

				if (text == null) {
					ownerRow.dispose();
					needsResize = true;
				} else {
					ownerRow.setTextIfChanged(text);
				}
			}

		} catch (ContentException e) {

			// Cancelled loads pass silently; any other failure is shown. Rows already disposed
			// before the failure still trigger the resize below.
			if (!e.isCancelled()) {
				showError(new UserException(e));
			}
		}

		// The relayout runs before fitToContent so the shell is sized to the layout without the
		// disposed rows.
		if (needsResize) {
			getContentPane().layout(true);
			WidgetFactory.fitToContent(getShell());
		}
	}

	/**
	 * Builds the path by prepending names from parentRemote upward, stopping below the first root
	 * folder, whose own name is left out. Example with a Unix separator and level not 2, chain
	 * Root > A > B: "/B", then "/A/B", then Root stops the loop.
	 */
	private String buildPathText(RemoteNode parentRemote) throws ContentException {

		final StringBuilder pathSeq = new StringBuilder();

		// in separator mode 2 a soft hyphen follows each separator
		pathSeq.insert(0, StringUtil.toNonBreakingSpaces(parentRemote.getDisplayName(true)));
		// Names get non-breaking spaces so the wrapping title field does not break inside a name.
		// In level 2 the soft hyphen after each separator offers a break point there.
		pathSeq.insert(0,
				File.separator + (FacadeApplication.getService(Preferences.class).getLevel() == 2 ? "\u00ad" : ""));

		// still depth left
		RemoteNode parent = parentRemote.getParentFolder();

		while (parent != null && !isRootFolder(parent)) {

			parentRemote = parent;
			parent = parentRemote.getParentFolder();

			pathSeq.insert(0, StringUtil.toNonBreakingSpaces(parentRemote.getDisplayName(true)));
			pathSeq.insert(0, File.separator
					+ (FacadeApplication.getService(Preferences.class).getLevel() == 2 ? "\u00ad" : ""));
		}

		return pathSeq.toString();
	}

	private boolean isRootFolder(RemoteNode node) {

		// A null node counts as a root, which ends the upward walk.
		if (node == null) {
			return true;
		}
		if (node instanceof ContainerNode) {
			final FolderItem2 item = ((ContainerNode) node).getFolder();
			// Only a ContainerNode whose folder is a Container or a GroupModel counts as a root;
			// every other node is treated as an ordinary folder.
			return (item instanceof Container || item instanceof GroupModel);
		}
		return false;
	}

	@Override
	public void refresh2() {
		// Posts a PropertiesRefreshTask through asyncExecWidget bound to the dialog's control
		// instead of calling refresh directly.
		FacadeApplication.asyncExecWidget(getControl(), new PropertiesRefreshTask(this));
	}
}
