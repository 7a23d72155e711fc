package app.ui;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Fills the fragment file table with the current page of the model, sorted by the chosen column,
 * and puts delete, download and move buttons into the last column of each row.
 */
class PageRefreshTask implements Runnable {

	final FileListPane owner;

	PageRefreshTask(final FileListPane fileList) {
		this.owner = fileList;
	}

	@Override
	public void run() {
		synchronized (owner) {
			owner.updatePending = false;
			owner.lastUpdate = Clock.milliTime();
		}
		Table table = owner.table;
		if (table == null || table.isDisposed()) {
			return;
		}
		ErrorDetail model = owner.getModel();
		int pageCount = model.getPageCount();
		if (owner.currentPage > pageCount) {
			owner.currentPage = pageCount;
		}

		for (TableEditor editor : owner.editors) {
			if (editor.getEditor() != null) {
				editor.getEditor().dispose();
			}
			editor.dispose();
		}
		owner.editors.clear();
		table.removeAll();

		List<FragmentFileItem> page = model.getPage(owner.sortColumn, owner.currentPage);
		int actionColumn = table.getColumnCount() - 1;
		for (FragmentFileItem entry : page) {
			TableItem row = new TableItem(table, SWT.NONE);
			row.setData(entry);
			Object[] columns = entry.getColumns();
			for (int i = 0; i < columns.length && i < actionColumn; i++) {
				if (columns[i] instanceof Image) {
					row.setImage(i, (Image) columns[i]);
				} else if (columns[i] != null) {
					row.setText(i, columns[i].toString());
				}
			}
			row.setForeground(entry.getTextColor());
			addActions(table, row, entry.getHolder(), actionColumn);
		}
		owner.updatePageLabel(owner.currentPage, pageCount);
	}

	private void addActions(Table table, TableItem row, final PreviewNode node, int column) {
		Composite buttons = new Composite(table, SWT.NONE);
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.marginLeft = layout.marginRight = layout.marginTop = layout.marginBottom = 0;
		layout.spacing = 0;
		buttons.setLayout(layout);

		final ErrorDetail model = owner.getModel();
		addButton(buttons, owner.crossIcon, Messages.getString("FragmentFilesWindow.ConvertSelected"),
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						model.deleteFiles(node);
					}
				});
		addButton(buttons, owner.downloadIcon, Messages.getString("FragmentFilesWindow.DownloadAndDeleteSelected"),
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						model.previewFiles(node);
					}
				});
		addButton(buttons, owner.folderIcon, null,
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						model.moveFiles(node);
					}
				});

		TableEditor editor = new TableEditor(table);
		editor.minimumWidth = owner.buttonWidth;
		editor.minimumHeight = owner.buttonHeight;
		editor.horizontalAlignment = SWT.LEFT;
		editor.setEditor(buttons, row, column);
		owner.editors.add(editor);
	}

	private void addButton(Composite parent, ImageRef icon, String toolTip, SelectionListener action) {
		Button button = new Button(parent, SWT.FLAT);
		button.setImage(icon.getImage());
		button.setToolTipText(toolTip);
		button.addSelectionListener(action);
	}
}
