/*
 * Dialog that lists the available icons in a two-column table and passes the chosen entry to the
 * request model on finish. The first row is a placeholder that means no icon. One button records
 * the selected row's name and rebuilds the table. The other opens an icon-creation dialog, waits
 * for it to close and rebuilds the table with the new icon selected. Each row frees its image when
 * disposed, so a rebuild releases the previous images.
 */
package app.ui;

import com.lanladex.presentation.dialog.FooterPane;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ChooseIconDialog extends BaseDialog<PromptRequest> {
	Table table;
	Button chooseButton;
	/**
	 * Name in column 1 to select after the next table build; null leaves the selection empty.
	 */
	String savedName = null;
	/**
	 * Default icon shown on the placeholder row, released by that row's dispose listener.
	 */
	ImageRef iconImage;
	private TableItem placeholderItem;

	public ChooseIconDialog(Shell parent, PromptRequest model) {
		super(parent, model);
	}

	@Override
	protected Shell createShell(Shell parent, PromptRequest data, int dialogKind) {
		Shell shell = super.createShell(parent, data, dialogKind);
		shell.setMinimumSize(400, 420);
		return shell;
	}

	@Override
	public void onFinish() {
		TableItem[] selection = table.getSelection();
		// An empty selection and the placeholder row both mean no icon, so selectIcon receives
		// null.
		if ((selection.length == 0) || (selection[0] == placeholderItem))
			getModel().selectIcon((ThumbnailSource) null);
		else
			getModel().selectIcon((ThumbnailSource) selection[0].getData());
	}

	@Override
	protected void fillContent(Composite parent, PromptRequest data) {
		parent.setLayout(new GridLayout(2, false));
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gd = new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.FILL,
				true, true, 2, 1);
		composite.setLayoutData(gd);
		composite.setLayout(new GridLayout());
		buildIconTable(data, composite);

		this.chooseButton = WidgetFactory.createPlainButton(parent, SWT.FLAT);
		this.chooseButton.setText(Messages.getString("ChooseIconDialog.1"));
		this.chooseButton.addSelectionListener(new ChooseIconSelectionListener(
				this, data, composite));

		final Button knopf = WidgetFactory.createPlainButton(parent, SWT.FLAT);
		knopf.setText(Messages.getString("ChooseIconDialog.2"));
		knopf.addSelectionListener(new ChooseIconNewIconListener(this, data,
				composite));
		updateButtonStates(getFooterPane());
	}
        /**
         * Creates the table anew on each call; savedName decides which row, if any, ends up
         * selected and scrolled into view.
         */
        private void buildIconTable(PromptRequest data,
			Composite composite) {
		ArrayList arraylist = data.listIcons();
		this.table = WidgetFactory.createTable(composite, SWT.BORDER
				| SWT.FULL_SELECTION);
		this.table.setLinesVisible(false);
		this.table.setHeaderVisible(false);

		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = 300;
		this.table.setLayoutData(gd);

		String columnNames[] = { Messages.getString("ChooseIconDialog.4"),
				Messages.getString("ChooseIconDialog.5") };
		for (int i = 0; i < columnNames.length; i++) {
			TableColumn tablecolumn = new TableColumn(this.table, 4);
			tablecolumn.setText(columnNames[i]);
		}

		// The placeholder is always row 0, ahead of every loaded icon.
		this.placeholderItem = new TableItem(this.table, 4);
		this.iconImage = new ResourceIcon(data.getDefaultIconPath())
				.obtain();
		this.placeholderItem.setImage(this.iconImage.getImage());
		this.placeholderItem
				.addDisposeListener(new ChooseIconImageDisposeListener(this));
		this.placeholderItem.setText(1, Messages.getString("ChooseIconDialog.6"));

		int i = arraylist.size();
		for (int j = 0; j < i; j++) {
			final TableItem item = new TableItem(this.table, 4);
			// An entry whose image load or name lookup throws is dropped by disposing its row, so
			// the table may hold fewer rows than listIcons returned.
			try {
				item.setData(arraylist.get(j));
				item.setImage(((ThumbnailSource) arraylist.get(j))
						.loadImage(item.getParent().getDisplay()));
				item.addDisposeListener(new ChooseIconItemDisposeListener(this,
						item));
				item.setText(1, ((ThumbnailSource) arraylist.get(j))
						.getName());
			} catch (Exception e) {
				item.dispose();
			}
		}

		this.table.getColumn(0).pack();
		this.table.getColumn(1).setWidth(320);
		if (this.savedName != null) {
			int idx = 0;
			// Stops at the first row whose column 1 text equals savedName. With no match, idx ends
			// equal to the item count, for example 5 for five rows.
			for (; idx < this.table.getItemCount(); idx++) {
				if (!this.savedName.equals(this.table.getItem(idx).getText(1))) {
					continue;
				}
				break;
			}

			this.table.select(idx);
			this.table.setTopIndex(idx);
		}
		this.table.addSelectionListener(new TableSelectionListener(this));
		this.table.addMouseListener(new TableDoubleClickListener(this));
		updateButtonStates(getFooterPane());
		composite.layout();
	}

	@Override
	protected FooterPane createFooterPane(Shell shell, Footer footer) {
		FooterPane pane = super.createFooterPane(shell, footer);
		updateButtonStates(pane);
		return pane;
	}

	/**
	 * This method only ever disables. With an empty selection and a footer pane present, it turns
	 * off both the choose button and OK, and nothing here turns them back on.
	 */
	private void updateButtonStates(FooterPane pane) {
		if (this.table.getSelectionCount() < 1 && pane != null) {
			this.chooseButton.setEnabled(false);
			pane.getOkButton().setEnabled(false);
		}
	}

	/**
	 * Picks a user or group icon facade from the request, opens the creation dialog and blocks
	 * until it closes. It then stores the facade's saved name so the rebuilt table selects the new
	 * icon.
	 */
	void chooseIcon(PromptRequest data, Composite composite) {
		Shell activeShell = getShell();
		UserSettings settings = data.getSettings();
		CreateIconFacade createiconfacade = data.isUserIcon() ? new CreateUserIconFacade(
				settings) : new CreateGroupIconFacade(settings);
		CreateIconDialog createicondialog = new CreateIconDialog(activeShell,
				createiconfacade);
		WidgetFactory.positionShell(activeShell);
		createicondialog.open();
		createicondialog.waitForClose();

		this.savedName = createiconfacade.getSavedName();
		rebuildTable(data, composite);
	}

	/**
	 * Does nothing once the composite is disposed. Otherwise the old table is disposed first,
	 * which fires the row dispose listeners that free their images.
	 */
	final void rebuildTable(PromptRequest data, Composite composite) {
		if (!composite.isDisposed()) {
			this.table.dispose();
			buildIconTable(data, composite);
		}
	}

	@Override
	public void refresh2() {
	}

}
