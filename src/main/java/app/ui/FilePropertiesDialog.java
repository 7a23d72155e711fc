/*
 * Shows one item from a SinglePropertiesFacade as a two-column grid of title and value rows, some
 * with a button in a nested two-column composite. fillContent builds each row and button once.
 * refresh then fills them from the model's item, disposes those with nothing to show, and
 * recreates the description, tags, copy and preview controls if their value appears later. Any
 * dispose or creation makes refresh relayout the content and refit the shell. For RemoteNode items
 * a FilePropertiesListener forwards the model's refresh notifications to scheduleRefresh.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Properties dialog for a single item.
 */
public class FilePropertiesDialog extends BaseDialog<SinglePropertiesFacade> {

	/**
	 * Each row pairs a title label with a value control. refresh disposes rows that have no value,
	 * and only the description and tags rows are ever rebuilt.
	 */
	private LabelledControl nameRow;
	private LabelledControl descriptionRow;
	private LabelledControl tagsRow;
	private LabelledControl typeRow;
	private LabelledControl sizeRow;
	private LabelledControl createdRow;
	private LabelledControl modifiedRow;
	/**
	 * Icon source last applied; refresh compares the new one with it by equals and updates the
	 * model and header only when they differ.
	 */
	private ImageSource icon;
	private LabelledControl deletedRow;
	private LabelledControl ownerRow;
	private LabelledControl locationRow;
	LabelledControl pathRow;

	/**
	 * Each button sits in its row's sub-composite beside the value. When refresh disposes one, the
	 * value is widened to span both columns so it takes the freed cell.
	 */
	private Button editButton;
	private Button copyButton;
	private Button changeButton;
	private Button previewButton;
	private Button checkButton;



	public FilePropertiesDialog(Shell parent, SinglePropertiesFacade properties) {
		super(parent, properties);
		// Only RemoteNode items get a listener, matching updateSizeRow, which tracks loading state
		// only for them. refresh assumes the row fields set by fillContent are already assigned.
		if (properties.getItem() instanceof RemoteNode)
			properties.addListener(new FilePropertiesListener(this));
		this.refresh();
	}



	@Override
	protected int getStyle() {
	    // A trimmed, resizable dialog; the minimum size set in createShell limits how far it can
	    // shrink.
	    return SWT.DIALOG_TRIM | SWT.RESIZE;
	}


	@Override
	protected Shell createShell(Shell parent, SinglePropertiesFacade properties, int style) {
		Shell shell = super.createShell(parent, properties, style);
		// Keeps the shell at least 500 by 400 pixels however it is resized.
		shell.setMinimumSize(500, 400);
		return shell;
	}


	@Override
	protected void fillContent(Composite body, SinglePropertiesFacade properties) {
		// Layout
		GridLayout layout = new GridLayout(2, false);
		// Two body columns: titles on the left, values or value-plus-button sub-composites on the
		// right.
		layout.verticalSpacing = 7;
		layout.horizontalSpacing = 10;
		body.setLayout(layout);
		// INHERIT_DEFAULT makes every child composite and label paint on the same white rather
		// than its own default background.
		body.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		body.setBackgroundMode(SWT.INHERIT_DEFAULT);

		// Name
		Label label = WidgetFactory.createLabel(body, SWT.NONE);
		label.setText(Messages.getString("FilePropertiesFacade.3")); //$NON-NLS-1$
		label.setFont(FontRegistry.getInstance().getSystemFont());
		GridData data = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
		// Only the name title gets a width hint, so the title column is at least 100 pixels wide
		// for every row.
		data.widthHint = 100;
		label.setLayoutData(data);

		// The name value and edit button share a margin-free two-column composite so the button
		// lines up at the row's end.
		Composite subbody = new Composite(body, SWT.NONE);
		layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		subbody.setLayout(layout);
		subbody.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label text = WidgetFactory.createLabel(subbody, SWT.WRAP);
		// Wrapping width is measured with the title label's font as 40 average characters, e.g. 7
		// px per character gives 280 px. The GC is disposed right after because it holds a native
		// resource.
		GC gc = new GC(label);
		int width = gc.getFontMetrics().getAverageCharWidth() * 40;
		data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = width;
		gc.dispose();
		text.setLayoutData(data);
		this.nameRow = new LabelledControl(label, text);

		this.editButton = WidgetFactory.createPlainButton(subbody, SWT.FLAT);
		this.editButton.setText(Messages.getString("PropertiesDialog.Edit")); //$NON-NLS-1$
		this.editButton.setToolTipText(Messages.getString("PropertiesDialog.Edit.Tooltip")); //$NON-NLS-1$
		this.editButton.addSelectionListener(new EditSelectionListener(this));
		data = new GridData(SWT.END, SWT.CENTER, false, false);
		data.widthHint = WidgetFactory.computeButtonWidth(this.editButton);
		this.editButton.setLayoutData(data);

		// Description
		label = WidgetFactory.createLabel(body, SWT.NONE);
		label.setText(Messages.getString("PropertiesDialog.Description")); //$NON-NLS-1$
		label.setFont(FontRegistry.getInstance().getSystemFont());
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));

		// The description wraps inside the same 40-character width instead of widening the dialog.
		text = WidgetFactory.createLabel(body, SWT.WRAP);
		data = new GridData(SWT.FILL, SWT.FILL, false, false);
		data.widthHint = width;
		text.setLayoutData(data);
		this.descriptionRow = new LabelledControl(label, text);

		// Tags
		this.tagsRow = this.createRow(body, Messages.getString("PropertiesDialog.Tags")); //$NON-NLS-1$

		// Path
		label = WidgetFactory.createLabel(body, SWT.NONE);
		label.setText(Messages.getString("FilePropertiesFacade.5")); //$NON-NLS-1$
		label.setFont(FontRegistry.getInstance().getSystemFont());
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		subbody = new Composite(body, SWT.NONE);
		layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		subbody.setLayout(layout);
		subbody.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// A read-only Text rather than a Label, so CopySelectionListener can select and copy its
		// contents.
		Text pathText = WidgetFactory.createText(subbody, SWT.READ_ONLY | SWT.WRAP);
		data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = width;
		pathText.setLayoutData(data);
		this.pathRow = new LabelledControl(label, pathText);

		this.copyButton = WidgetFactory.createPlainButton(subbody, SWT.FLAT);
		this.copyButton.setText(Messages.getString("PropertiesDialog.Copy")); //$NON-NLS-1$
		this.copyButton.setToolTipText(Messages.getString("PropertiesDialog.Copy.Tooltip")); //$NON-NLS-1$
		this.copyButton.addSelectionListener(new CopySelectionListener(this, pathText));
		data = new GridData(SWT.END, SWT.CENTER, false, false);
		data.widthHint = WidgetFactory.computeButtonWidth(this.copyButton);
		this.copyButton.setLayoutData(data);

		// Separator
		Label separator = WidgetFactory.createLabel(body, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		separator.setVisible(false);

		//Type
		label = WidgetFactory.createLabel(body, SWT.NONE);
		label.setText(Messages.getString("FilePropertiesFacade.7")); //$NON-NLS-1$
		label.setFont(FontRegistry.getInstance().getSystemFont());
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		subbody = new Composite(body, SWT.NONE);
		layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		subbody.setLayout(layout);
		subbody.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		text = WidgetFactory.createLabel(subbody, SWT.NONE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.typeRow = new LabelledControl(label, text);

		this.previewButton = WidgetFactory.createPlainButton(subbody, SWT.FLAT);
		this.previewButton.setText(Messages.getString("PropertiesDialog.Preview")); //$NON-NLS-1$
		this.previewButton.setToolTipText(Messages.getString("PropertiesDialog.Preview.Tooltip")); //$NON-NLS-1$
		this.previewButton.addSelectionListener(new PreviewSelectionListener(this));
		data = new GridData(SWT.END, SWT.CENTER, false, false);
		data.widthHint = WidgetFactory.computeButtonWidth(this.previewButton);
		this.previewButton.setLayoutData(data);

		//Size
		label = WidgetFactory.createLabel(body, SWT.NONE);
		label.setText(Messages.getString("FilePropertiesFacade.4")); //$NON-NLS-1$
		label.setFont(FontRegistry.getInstance().getSystemFont());
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		subbody = new Composite(body, SWT.NONE);
		layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		subbody.setLayout(layout);
		subbody.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		text = WidgetFactory.createLabel(subbody, SWT.NONE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.sizeRow = new LabelledControl(label, text);

		this.checkButton = WidgetFactory.createPlainButton(subbody, SWT.FLAT);
		this.checkButton.setText(Messages.getString("FileCheck.Label")); //$NON-NLS-1$
		// Shown only when the facade is checkable; its listener passes this same facade to
		// openDetails.
		this.checkButton.setVisible(properties.isCheckable());
		this.checkButton.addSelectionListener(new CheckSelectionListener(this, properties));
		data = new GridData(SWT.END, SWT.CENTER, false, false);
		data.widthHint = WidgetFactory.computeButtonWidth(this.checkButton);
		this.checkButton.setLayoutData(data);

		//Created
		this.createdRow = this.createRow(body, Messages.getString("FilePropertiesFacade.9")); //$NON-NLS-1$

		//Modified
		this.modifiedRow = this.createRow(body, Messages.getString("FilePropertiesFacade.10")); //$NON-NLS-1$

		//Deleted
		this.deletedRow = this.createRow(body, Messages.getString("PropertiesDialog.Deleted")); //$NON-NLS-1$

		// Separator
		separator = WidgetFactory.createLabel(body, SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		separator.setVisible(false);

		//Owner
		this.ownerRow = this.createRow(body, Messages.getString("FilePropertiesFacade.6")); //$NON-NLS-1$

		//Location
		label = WidgetFactory.createLabel(body, SWT.NONE);
		label.setText(Messages.getString("FilePropertiesFacade.8")); //$NON-NLS-1$
		label.setFont(FontRegistry.getInstance().getSystemFont());
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));

		subbody = new Composite(body, SWT.NONE);
		layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		subbody.setLayout(layout);
		subbody.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		text = WidgetFactory.createLabel(subbody, SWT.NONE);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.locationRow = new LabelledControl(label, text);

		this.changeButton = WidgetFactory.createPlainButton(subbody, SWT.FLAT);
		this.changeButton.setText(Messages.getString("PropertiesDialog.Change")); //$NON-NLS-1$
		this.changeButton.addSelectionListener(new OpenDialogListener(this));
		data = new GridData(SWT.END, SWT.CENTER, false, false);
		data.widthHint = WidgetFactory.computeButtonWidth(this.changeButton);
		this.changeButton.setLayoutData(data);
}

	/**
	 * Opens a FileCheckPane over this dialog's shell on the facade's createSharing result; reached
	 * from CheckSelectionListener.
	 */
	protected void openDetails(SinglePropertiesFacade facade) {
		new FileCheckPane(this.getShell(), facade.createSharing()).open();
	}

	/**
	 * Builds a plain, non-wrapping title and value pair directly in the body grid, for rows
	 * without a button.
	 */
	private LabelledControl createRow(Composite body, String text) {
		Label label = WidgetFactory.createLabel(body, SWT.NONE);
		label.setText(text);
		label.setFont(FontRegistry.getInstance().getSystemFont());
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));

		Label value = WidgetFactory.createLabel(body, SWT.NONE);
		value.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		return new LabelledControl(label, value);
	}

	/**
	 * @see BaseDialog#setInitialFocus
	 */
	@Override
	protected void setInitialFocus() {
		this.getFooterPane().getOkButton().setFocus();
	}
	
	
	
	final void scheduleRefresh() {
		// Called by FilePropertiesListener on each model refresh; posts a RunTaskRunnable for this
		// dialog through asyncExecWidget against the dialog's control instead of touching widgets
		// directly.
		FacadeApplication.asyncExecWidget(this.getControl(), new RunTaskRunnable(this));
	}
	
	
	/**
	 * For RemoteNode items the value is a file-and-folder count line plus the formatted maximum
	 * size; other items show their own size. Any ContentException from the item reaches refresh's
	 * catch.
	 */
	final void updateSizeRow() throws ContentException {
		SinglePropertiesFacade properties = this.getModel();
		FileNode3 item = properties.getItem();

		if (item instanceof RemoteNode) {
			long finalSize = properties.getMaxSize();
			String text = Messages.getString("PropertiesDialog.FilesInFolders", Long.valueOf(properties.getFileCount()), Long.valueOf(properties.getFolderCount())) + "\n" + Formatter.formatSize(finalSize); //$NON-NLS-1$
			
			if (!properties.isLoaded()) {
				// The title gets a second, bracketed line until the model reports that loading is
				// finished.
				this.sizeRow.setTitle(Messages.getString("FilePropertiesFacade.4") + "\n[" + Messages.getString("PropertiesDialog.Calculating2") + "]");
			} else {
				this.sizeRow.setTitle(Messages.getString("FilePropertiesFacade.4")); //$NON-NLS-1$
				// The exact byte count is added only above 1024 and only once loaded: 2048 bytes
				// gets the formatted size plus 2048, while exactly 1024 gets only the formatted
				// size.
				if (finalSize > 1024)
					text += " " + Messages.getString("FilePropertiesFacade.Bytes", Long.valueOf(finalSize)); //$NON-NLS-1$
			}
			this.sizeRow.setTextIfChanged(text);
		} else {
			long size = item.getSize();
			String text = Formatter.formatSize(size);
			if (size > 1024)
				text += " " + Messages.getString("FilePropertiesFacade.Bytes", Long.valueOf(size)); //$NON-NLS-1$
			this.sizeRow.setTextIfChanged(text);
		}
	}


	/**
	 * Brings every row in line with the current model item. hide records whether any control was
	 * disposed, created or, for location, changed, so the relayout at the end runs only when
	 * needed. A ContentException skips the remaining rows, but the icon update still runs.
	 */
	final void refresh() {
		// Collapse empty rows, control
		boolean hide = false;

		SinglePropertiesFacade properties = this.getModel();
		FileNode3 item = properties.getItem();

		try {
			// Set name
			this.nameRow.setTextIfChanged(WidgetFactory.escapeMnemonics(item.getDisplayName(true)));

			// Set edit button
			if (!this.editButton.isDisposed()) {
				boolean visible = false;

				if (item instanceof ResourceNode) {
					ResourceNode node = (ResourceNode)item;
					AbstractFileItem2 nativeItem = node.getItem();

					// Special folders are editable only by an admin of the group that is the item
					// or contains it, and company entities never are. Anything else needs edit
					// access, rename ability, or an owned storage node (&& binds before ||).
					if (nativeItem.isSpecialFolder()) {
						if (nativeItem instanceof Group2)
							visible = ((Group2)nativeItem).isAdmin();
						else if (nativeItem.getContainer() instanceof Group2)
							visible = ((Group2)nativeItem.getContainer()).isAdmin();
					} else if (nativeItem instanceof CompanyEntity) {
						visible = false;
					} else {
						AbstractLink link = node.getNativeItem();
						visible = nativeItem.getAccessLevel().allows(Permission.EDIT_ELEMENT) || link.canRename() || nativeItem instanceof StorageNode && nativeItem.isOwnedByCurrentUser();
					}
				}
				if (!visible) {
					((GridData)this.editButton.getParent().getChildren()[0].getLayoutData()).horizontalSpan = 2;
					this.editButton.dispose();
					hide = true;
				}
			}

			// Set description
			if (!this.descriptionRow.isDisposed()) {
				String desc = null;
				if (item instanceof ResourceNode)
					desc = ((ResourceNode)item).getItem().getDescription();

				// With no description the row is disposed; a later refresh rebuilds it if one
				// appears.
				if (desc == null) {
					this.descriptionRow.dispose();
					hide = true;
				} else {
					this.descriptionRow.setTextIfChanged(desc);
				}
			} else if (item instanceof ResourceNode && ((ResourceNode)item).getItem().getDescription() != null) {
				// The rebuilt row is created at the end of the content pane and then moved back to
				// its place after the name row.
				Label label = WidgetFactory.createLabel(this.getContentPane(), SWT.NONE);
				label.setText(Messages.getString("PropertiesDialog.13")); //$NON-NLS-1$
				label.setFont(FontRegistry.getInstance().getSystemFont());
				label.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));

				Label text = WidgetFactory.createLabel(this.getContentPane(), SWT.NONE);
				GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
				GC gc = new GC(label);
				data.widthHint = gc.getFontMetrics().getAverageCharWidth() * 40;
				gc.dispose();
				text.setLayoutData(data);
				this.descriptionRow = new LabelledControl(label, text);

				// The edit button may be disposed; its parent is the name row's composite
				label.moveBelow(this.nameRow.getControl().getParent());
				// The value goes directly after its title so the pair stays in the two grid
				// columns in order.
				text.moveBelow(label);
				hide = true;
			}

			// Set tags
			if (!this.tagsRow.isDisposed()) {
				String tags = null;
				if (item instanceof ResourceNode)
					tags = ((ResourceNode)item).getItem().getTagsString();

				if (tags == null) {
					this.tagsRow.dispose();
					hide = true;
				} else {
					this.tagsRow.setTextIfChanged(tags);
				}
			} else if (item instanceof ResourceNode && ((ResourceNode)item).getItem().getTagsString() != null) {
				Label label = WidgetFactory.createLabel(this.getContentPane(), SWT.NONE);
				label.setText(Messages.getString("PropertiesDialog.14")); //$NON-NLS-1$
				label.setFont(FontRegistry.getInstance().getSystemFont());
				label.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));

				Label text = WidgetFactory.createLabel(this.getContentPane(), SWT.NONE);
				GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);
				GC gc = new GC(label);
				data.widthHint = gc.getFontMetrics().getAverageCharWidth() * 40;
				gc.dispose();
				text.setLayoutData(data);
				this.tagsRow = new LabelledControl(label, text);

				// Tags follow the description value if that row exists, otherwise the name row,
				// keeping the original order.
				if (this.descriptionRow.isDisposed()) {
					label.moveBelow(this.nameRow.getControl().getParent());
				} else {
					label.moveBelow(this.descriptionRow.getControl());
				}
				text.moveBelow(label);
				hide = true;
			}

			// Set path
			if (!this.pathRow.isDisposed()) {
				String path = null;
				boolean btnVisible = false;

				if (item instanceof ResourceNode) {
					AbstractFileItem2 fileItem = ((ResourceNode)item).getItem();
					if (fileItem.isShareAccessible()) {
						path = fileItem.getCanonicalUrl(true);
						this.pathRow.setTitle(Messages.getString("FilePropertiesFacade.5")); //$NON-NLS-1$
						btnVisible = true;
					} else {
						path = buildLocationPath(fileItem);
						this.pathRow.setTitle(Messages.getString("PropertiesDialog.15")); //$NON-NLS-1$
					}
				}
				if (path == null || path.trim().length() == 0) {
					this.pathRow.dispose();
					this.copyButton.dispose();
					hide = true;
				} else {
					this.pathRow.setTextIfChanged(path);
				}

				// Set copy button
				if (!this.copyButton.isDisposed() && !btnVisible) {
					((GridData)this.copyButton.getParent().getChildren()[0].getLayoutData()).horizontalSpan = 2;
					this.copyButton.dispose();
					hide = true;
				} else if (this.copyButton.isDisposed() && btnVisible && !this.pathRow.isDisposed()) {
					((GridData)this.pathRow.getControl().getLayoutData()).horizontalSpan = 1;
					this.copyButton = WidgetFactory.createPlainButton(this.pathRow.getControl().getParent(), SWT.FLAT);
					this.copyButton.setText(Messages.getString("PropertiesDialog.16")); //$NON-NLS-1$
					this.copyButton.setToolTipText(Messages.getString("PropertiesDialog.17")); //$NON-NLS-1$
					this.copyButton.addSelectionListener(new CopyTextListener(this));
					GridData data = new GridData(SWT.END, SWT.CENTER, false, false);
					data.widthHint = WidgetFactory.computeButtonWidth(this.copyButton);
					this.copyButton.setLayoutData(data);
					hide = true;
				}
			}

			// Set type
			{
				// Recycle bin folders get the trash label, backup and sync folders their own
				// labels, and other folders stay empty. A no-write-access error falls back to the
				// generic status type; any other error goes to the outer catch.
				String type = ""; //$NON-NLS-1$
				if (item instanceof ContainerNode) {
					if (((ContainerNode)item).getFolder() instanceof RecycleBinFolder) {
						type = Messages.getString("MRecycleBin.Trash"); //$NON-NLS-1$
					} else {
						try {
							if (FolderUtils.isBackupFolder(((ContainerNode)item).getFolder()))
								type = Messages.getString("DetailsView.BackupFolder"); //$NON-NLS-1$
							else if (item instanceof ContainerNode && FolderUtils.isSyncFolder(((ContainerNode)item).getFolder()))
								type = Messages.getString("DetailsView.SyncFolder"); //$NON-NLS-1$
						} catch (ContentException ex) {
							if (ex.isNoWriteAccess())
								type = FileTypes.typeName(item.getStatus());
							else
								throw ex;
						}
					}
				} else {
					type = FileTypes.typeName(item.getStatus());
				}

				// When the link key differs from the item's raw key, the type text is wrapped in
				// the PropertiesDialog.18 message.
				if (item instanceof ResourceNode && !((ResourceNode) item).getNativeItem().getLinkKey().equals(((ResourceNode) item).getItem().getRawKey()))
					type = Messages.getString("PropertiesDialog.18", type); //$NON-NLS-1$

				this.typeRow.setTextIfChanged(type);
			}

			// Set preview button
			{
				// Preview is offered only for wrapper items whose file node reports hasNode; a
				// ContentException from that check just leaves it hidden.
				boolean btnVisible = false;
				if (item instanceof FileNodeWrapper) {
                    try {
                        btnVisible = ((FileNodeWrapper)item).getFileNode().hasNode();
                    } catch (ContentException ex) {
                    }
                }

				// Same dispose-and-rebuild pattern as the copy button, anchored to the type row's
				// sub-composite.
				if (!this.previewButton.isDisposed() && !btnVisible) {
					((GridData)this.previewButton.getParent().getChildren()[0].getLayoutData()).horizontalSpan = 2;
					this.previewButton.dispose();
					hide = true;
				} else if (this.previewButton.isDisposed() && btnVisible) {
					((GridData)this.typeRow.getControl().getLayoutData()).horizontalSpan = 1;
					this.previewButton = WidgetFactory.createPlainButton(this.typeRow.getControl().getParent(), SWT.FLAT);
					this.previewButton.setText(Messages.getString("PropertiesDialog.20")); //$NON-NLS-1$
					this.previewButton.setToolTipText(Messages.getString("PropertiesDialog.21")); //$NON-NLS-1$
					this.previewButton.addSelectionListener(new TriggerListener(this));
					GridData data = new GridData(SWT.END, SWT.CENTER, false, false);
					data.widthHint = WidgetFactory.computeButtonWidth(this.previewButton);
					this.previewButton.setLayoutData(data);
					hide = true;
				}
			}

			// Set size
			this.updateSizeRow();

			// Set created
			if (!this.createdRow.isDisposed()) {
				// Recycle bin folders have no creation or modification date rows.
				if (item instanceof ContainerNode && ((ContainerNode)item).getFolder() instanceof RecycleBinFolder) {
					this.createdRow.dispose();
					hide = true;
				} else {
					String date = Formatter.formatFullDateTime(item.getCreationDate());
					// An empty formatted date is shown as the unknown message.
					this.createdRow.setTextIfChanged("".equals(date) ? Messages.getString("PropertiesDialog.unknown") : date); //$NON-NLS-1$
				}
			}

			// Set modified
			if (!this.modifiedRow.isDisposed()) {
				if (item instanceof ContainerNode && ((ContainerNode)item).getFolder() instanceof RecycleBinFolder) {
					this.modifiedRow.dispose();
					hide = true;
				} else {
					String date = Formatter.formatFullDateTime(item.getModificationDate());
					this.modifiedRow.setTextIfChanged("".equals(date) ? Messages.getString("PropertiesDialog.unknown") : date); //$NON-NLS-1$
				}
			}

			// Set deleted
			if (!this.deletedRow.isDisposed()) {
				String text = null;
				// Only items in the bin get a deletion time; otherwise the row is disposed and
				// never rebuilt.
				if (item instanceof ResourceNode && ((ResourceNode)item).getItem().isInBin())
					text = Formatter.formatFullDateTime(((ResourceNode)item).getItem().getDeletedTime());

				if (text == null) {
					this.deletedRow.dispose();
					hide = true;
				} else {
					this.deletedRow.setTextIfChanged(text);
				}
			}

			// Set owner
			if (!this.ownerRow.isDisposed()) {
				// A null repository display name removes the owner row.
				String name = item.getRepository().getDisplayName(false);
				if (name == null) {
					this.ownerRow.dispose();
					hide = true;
				} else {
					this.ownerRow.setTextIfChanged(name);
				}
			}

			// Set location
			if (!this.locationRow.isDisposed()) {
				// Resource items show their visibility description and other non-FolderSource
				// items their usage name in lower case. FolderSource items and recycle bin folders
				// get none, which disposes the row and its change button.
				String name = null;
				if (item instanceof ResourceNode)
					name = ((ResourceNode)item).getItem().getVisibilityDescription();
				else if (!(item instanceof FolderSource))
					name = item.getUsage().toString().toLowerCase();
				if (item instanceof ContainerNode && ((ContainerNode)item).getFolder() instanceof RecycleBinFolder)
					name = null;

				if (name == null) {
					this.locationRow.dispose();
					this.changeButton.dispose();
					hide = true;
				} else if (this.locationRow.setTextIfChanged(name))
					hide = true;

				if (!this.changeButton.isDisposed()) {
					// The change button stays only for a folder with no children that allows
					// subfolders; any other item loses it for good.
					boolean empty = false;
					if (item instanceof ContainerNode) {
						FolderItem2 folder = ((ContainerNode)item).getFolder();
						empty = !folder.hasChildren() && folder.allowsSubfolders();
					}

					if (!empty) {
						((GridData)this.changeButton.getParent().getChildren()[0].getLayoutData()).horizontalSpan = 2;
						this.changeButton.dispose();
						hide = true;
					}
				}
			}
		} catch (ContentException ex) {
		    // Cancelled operations end the refresh silently; other failures are shown, and rows
		    // after the failing step keep their previous values.
		    if (!ex.isCancelled())
		        this.showError(new UserException(ex));
		}

		// Set icon; change icon if necessary
		ImageSource oldIcon = this.icon;
		if (item instanceof ResourceNode)
			this.icon = IconFactory.getIconOfSize(((ResourceNode)item).getItem(), 64);
		else if (item instanceof NasDevice) {
			NasDevice nasDevice = (NasDevice)item;
			this.icon = IconFactory.getDeviceIcon(nasDevice.getDescription(), 72, nasDevice.isWritable());
		} else {
			this.icon = IconFactory.getNodeIcon(item, true, this.getModel().getSession().getHost().getSession());
		}

		// The header is refreshed only on a change, so repeated refreshes with the same icon do no
		// extra work.
		if (!this.icon.equals(oldIcon)) {
			this.getModel().setIconSource(this.icon);
			this.getHeaderPane().refresh();
		}

		if (hide) {
			// Layout
			this.getContentPane().layout(true);
			// Fitted after the relayout so the shell size reflects rows that were added or
			// removed.
			WidgetFactory.fitToContent(this.getShell());
		}
	}


	/**
	 * Sets a busy cursor, then reuses a cached path stored under the temp directory's absolute
	 * path. If there is none, it saves the cache into the model's local file, makes the file
	 * read-only and opens it through ImageLookup.launchUrl.
	 */
	final void openPreview() {
        this.getShell().setCursor(this.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING));
        // The cast relies on the preview button existing only for FileNodeWrapper items.
        FileNode2 cache = ((FileNodeWrapper)this.getModel().getItem()).getFileNode();
        try {
            String path = cache.getCache().getAttribute(SettingsHolder.getInstance().getSettings().getTempDir()
                    .getAbsolutePath());
            if (path == null) {
                File dest = this.getModel().getLocalFile();
                FileName name = cache.getNameInfo();
                boolean exported = false;

                // Each FileAccessException3 swaps in a duplicate name and tries again; the loop
                // ends only when a save succeeds.
                while (!exported) {
                    try {
                        File file = cache.getCache().saveInto(dest, name, false, new NullMonitor());
                        file.setReadOnly();
                        path = file.getAbsolutePath();
                        exported = true;
                    } catch (FileAccessException3 ex) {
                        // Try again with a duplicate name
                        name = name.createCopyName();
                    }
                }
            }
            FacadeApplication.getService(ImageLookup.class).launchUrl(FacadeApplication.getDisplay(), path, true);
        } catch (ContentException ex) {
            this.showError(new UserException(ex));
        } catch (IOException ex) {
            this.showError(new UserException(ex));
        }
        // Reached after success or after a caught ContentException or IOException, so the busy
        // cursor is cleared in both cases.
        this.getShell().setCursor(null);
    }


	/**
	 * Walks up from the item's parent until null, a StorageNode or a GroupModel, prepending a
	 * separator and name for each folder; the item's own name and the root are left out. With a
	 * slash separator and parents A then B (B direct), B gives "/B" and then A gives "/A/B". At
	 * preference level 2 a soft hyphen follows each separator, and names use non-breaking spaces.
	 */
	private static String buildLocationPath(AbstractFileItem2 fileItem) {
		StringBuilder location = new StringBuilder();
		FolderItem2 folder = fileItem.getParentItem();
		while (folder != null && !(folder instanceof StorageNode) && !(folder instanceof GroupModel)) {
			location.insert(0, StringUtil.toNonBreakingSpaces(folder.getDisplayName()));
			location.insert(0, File.separator + (FacadeApplication.getService(Preferences.class).getLevel() == 2 ? "\u00ad" : ""));
			folder = folder.getParentItem();
		}

		return location.toString();
	}


    /**
     * Schedules a refresh of the dialog on the UI thread.
     */
    @Override
    public void refresh2() {
        // Unlike scheduleRefresh, this posts a RefreshRunnable2, which calls refresh directly when
        // run.
        FacadeApplication.asyncExecWidget(this.getControl(), new RefreshRunnable2(this));
    }
}
