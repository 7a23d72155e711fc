/*
 * Shows one company member in a dialog and lets an editor promote or demote that member. The
 * dialog shows the member's icon, real name and user name, the model's status text in the email
 * row, an optional company role row, and a two-column table of group memberships. fillContent
 * builds the widgets and then calls refresh, which copies model values into them, and refresh2
 * repeats that copy. The promote button leads to promoteOrDemote, which asks for confirmation and
 * hands a PromoteTask to the pool. That task reports back through PromoteCallback on the UI
 * thread, and icons loaded in the constructor are kept in one set and disposed with the dialog.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class CompanyMemberDetailsDialog extends BaseDialog<CompanyMemberModel> {
	private Label icon;
	private Label realName;
	private Label userName;
	private Label email;
	private Label roleLabel;
	/**
	 * Package-private so ColumnResizeListener3 can hand it to resizeGroupColumns.
	 */
	Table groupTable;
	/**
	 * Created only when the model can edit members and is not read-only, otherwise null; refresh
	 * touches it only under those same two checks.
	 */
	Button promoteButton;
	/**
	 * Holds every icon obtained in loadIcons so widgetDisposed can release them together.
	 */
	private Set<ImageRef> icons;
	private ImageRef crownIcon;
	private ImageRef userIcon;

	public CompanyMemberDetailsDialog(
		final Shell parent,
		final CompanyMemberModel model
	) {
		super(parent, model);

		loadIcons();
	}

	/**
	 * Obtains the crown and user icons that refresh puts on the promote button, recording each in
	 * icons.
	 */
	private void loadIcons() {
		icons= new HashSet<>();

		crownIcon= new ResourceIcon("NEWSTYLE/crown_16.png").obtain();
		icons.add(crownIcon);

		userIcon= new ResourceIcon("NEWSTYLE/user_16.png").obtain();
		icons.add(userIcon);
	}

	@Override
	protected Shell createShell(
			final Shell parent, CompanyMemberModel model, final int style
		) {
		final Shell result = super.createShell(parent, model, style);
		// Keeps the shell from shrinking below 520 by 350 pixels so the info grid and group table
		// stay usable.
		result.setMinimumSize(520, 350);
		return result;
	}

	@Override
	protected void fillContent(
		final Composite content,
		final CompanyMemberModel model
	) {
		final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Preferred size is 550 by 300, while FILL with grab on both axes lets the content grow
		// with the shell.
		gridData.widthHint = 550;
		gridData.heightHint = 300;
		content.setLayoutData(gridData);

		// Two columns: the icon label on the left and the info section on the right; the groups
		// title and table each span both.
		final GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 20;
		gridLayout.verticalSpacing = 10;
		content.setLayout(gridLayout);

		icon= WidgetFactory.createLabel(content, SWT.NONE);
		icon.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		createInfoSection(content);
		createGroupsSection(content);
		// Fill the widgets right after building them, then lay out so the filled text sizes are
		// used.
		refresh();
		content.layout();
	}

	private void createInfoSection(final Composite content) {
		final Composite infoSection= new Composite(content, SWT.BORDER);
		infoSection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Three cells per row: bold caption, value, and a third cell that value rows take by
		// spanning 2 and the role row fills with the promote button or a hidden label.
		final GridLayout layout= new GridLayout(3, false);
		layout.horizontalSpacing = 20;
		layout.verticalSpacing = 10;
		infoSection.setLayout(layout);

		final Label realNameLabel= WidgetFactory.createLabel(infoSection, SWT.NONE);
		realNameLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		realNameLabel.setFont(FontRegistry.getInstance().getBoldFont());
		realNameLabel.setText(Messages.getString("CompanyMemberDetailsDialog.realName"));

		realName= WidgetFactory.createLabel(infoSection, SWT.NONE);
		realName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label userNameLabel= WidgetFactory.createLabel(infoSection, SWT.NONE);
		userNameLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		userNameLabel.setFont(FontRegistry.getInstance().getBoldFont());
		userNameLabel.setText(Messages.getString("CompanyMemberDetailsDialog.userName"));

		userName= WidgetFactory.createLabel(infoSection, SWT.NONE);
		userName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label emailLabel= WidgetFactory.createLabel(infoSection, SWT.NONE);
		emailLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		emailLabel.setFont(FontRegistry.getInstance().getBoldFont());
		emailLabel.setText(Messages.getString("CompanyMemberDetailsDialog.emailAddress"));

		email= WidgetFactory.createLabel(infoSection, SWT.NONE);
		email.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// The role row exists only for editors; refresh checks the same flag before touching
		// roleLabel.
		if (getModel().canEditMembers()) {
			createRoleSection(infoSection);
		}
	}

	private void createRoleSection(Composite infoSection) {
		Label roleTitle= WidgetFactory.createLabel(infoSection, SWT.NONE);
		roleTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		roleTitle.setFont(FontRegistry.getInstance().getBoldFont());
		roleTitle.setText(Messages.getString("CompanyMemberDetailsDialog.companyRole"));

		roleLabel= WidgetFactory.createLabel(infoSection, SWT.NONE);
		roleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		if (getModel().isReadOnly()) {
			// invisible placeholder fills the third column
			new Label(infoSection, SWT.NONE).setVisible(false);
		} else {
			// The text here is a placeholder; refresh sets the promote or demote text and icon.
			promoteButton= WidgetFactory.createPlainButton(infoSection, SWT.PUSH);
			promoteButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			promoteButton.setText("...");
			promoteButton.addSelectionListener(new PromoteButtonListener(this));
			promoteButton.pack();
		}
	}

	private void createGroupsSection(final Composite content) {
		final Label groupsTitle= WidgetFactory.createLabel(content, SWT.NONE);
		groupsTitle.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false, 2, 1));
		groupsTitle.setFont(FontRegistry.getInstance().getBoldFont());
		groupsTitle.setText(Messages.getString("CompanyMemberDetailsDialog.groupMemberships"));

		groupTable = WidgetFactory.createTable(content, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		groupTable.setHeaderVisible(true);
		groupTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		final TableColumn nameColumn= new TableColumn(groupTable, SWT.NONE);
		nameColumn.setText(Messages.getString("CompanyMemberDetailsDialog.Table.Group"));

		final TableColumn roleColumn= new TableColumn(groupTable, SWT.NONE);
		roleColumn.setText(Messages.getString("CompanyMemberDetailsDialog.Table.Role"));

		// Widths are recomputed on every table resize instead of being set once here.
		groupTable.addControlListener(new ColumnResizeListener3(this, nameColumn, roleColumn));
	}

	/**
	 * Example: a client area 620 wide with no visible vertical bar gives width 600, so the name
	 * column gets 400 and the role column 200; with 601 integer division still gives 400 and 200,
	 * one pixel short.
	 */
	private void resizeColumns(
		Table table,
		final TableColumn nameColumn,
		final TableColumn roleColumn
	) {
		// set the width of the columns to a ratio of 2:1
		int width= table.getClientArea().width - 20;

		// if a vertical scrollbar is visible, add its width
		if (table.getVerticalBar().isVisible())
			width+= table.getVerticalBar().getSize().x;

		nameColumn.setWidth(width * 2 / 3);
		roleColumn.setWidth(width / 3);
	}

	@Override
	public void refresh2() {
		super.refresh2();
		refresh();
		getContentPane().layout();
    }

	/**
	 * Must run on the UI thread, which the assertion checks when assertions are enabled. It clears
	 * any pending message, rewrites each label and rebuilds the group table from scratch, so
	 * repeated calls never duplicate rows.
	 */
	private void refresh() {
		assert getDisplay().getThread().equals(Thread.currentThread()) :
			"not in UI thread";

		final CompanyMemberModel model= getModel();
		setPendingMessage(MessageLevel.INFO, null);

		icon.setImage(model.getImage().getImage());
		userName.setText(model.getUserName());
		realName.setText(model.getDescription());
		email.setText(model.getStatusText());

		groupTable.removeAll();
		// Each pair becomes one row, with first in the Group column and second in the Role column;
		// both are cast to String, so a pair holding other types fails here with
		// ClassCastException.
		for (Pair group : model.getGroupList()) {
			TableItem item= new TableItem(groupTable, SWT.NONE);
			item.setText(0, (String) group.first);
			item.setText(1, (String) group.second);
		}

		if (getModel().canEditMembers()) {
			roleLabel.setText(model.getRoleLabel());

			if (!getModel().isReadOnly()) {
				// A protected member's button is only disabled, and its text and image keep what
				// they last held, the "..." placeholder on the first refresh.
				if (model.isProtected()) {
					promoteButton.setEnabled(false);
				} else if (model.isAdmin()) {
					promoteButton.setText(Messages.getString("CompanyMemberDialog.demote.button"));
					promoteButton.setImage(userIcon.getImage());
					promoteButton.setEnabled(model.canDemote());
				} else {
					promoteButton.setText(Messages.getString("CompanyMemberDialog.promote.button"));
					promoteButton.setImage(crownIcon.getImage());
					promoteButton.setEnabled(model.canPromote());
				}

	            // Repack and relayout because the text and image width change between promote and
	            // demote.
	            promoteButton.pack();
	            promoteButton.getParent().layout();
			}
		}
	}

	final void promoteOrDemote() {
		// Disabled at once so a second click cannot start another request; it is enabled again
		// below if the user declines, or by PromoteCallback if the task fails.
		promoteButton.setEnabled(false);

		// The direction is fixed here: a non-admin is promoted, an admin demoted.
		boolean promote= !getModel().isAdmin();

		String title;
		String message;
		String progressTitle;

		if (promote) {
			title= Messages.getString(
				"CompanyMemberDialog.promote.prompt.title", getModel().getUserName()
			);

			message= Messages.getString(
				"CompanyMemberDialog.promote.prompt.message", getModel().getUserName()
			);

			// Only the promote prompt carries the company role warning, after a blank line.
			message+= "\n\n";

			message+= Messages.getString(
				"CompanyMemberDialog.companyRoleWarning", getModel().getUserName()
			);

			progressTitle= Messages.getString("CompanyMemberDialog.promote.progress");
		} else {
			title= Messages.getString(
				"CompanyMemberDialog.demote.prompt.title", getModel().getUserName()
			);

			message= Messages.getString(
				"CompanyMemberDialog.demote.prompt.message", getModel().getUserName()
			);

			progressTitle= Messages.getString("CompanyMemberDialog.demote.progress");
		}

		final MessageDialog2 dialog= new MessageDialog2(getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);

		dialog.setText(title);
		dialog.setMessage(message);

		// Any answer other than YES, including closing the prompt, re-enables the button. On YES
		// the progress dialog goes to the task, which closes it through PromoteCallback.
		switch (dialog.open()) {
			case SWT.YES:
				final InfoDialog progressDialog= new InfoDialog(
					getShell(), new ResourceIcon("NEWSTYLE/crown_16.png"), progressTitle
				);

				TaskExecutor.submitToPool(new PromoteTask(this, promote, progressDialog));
				break;

			default:
				promoteButton.setEnabled(true);
		}
	}

	@Override
	public void widgetDisposed(final DisposeEvent e) {
		super.widgetDisposed(e);

		// Releases every icon from loadIcons after the base class cleanup.
		for (ImageRef i : icons) {
			i.dispose();
		}
	}

	/**
	 * Static bridge that lets ColumnResizeListener3 reach the private resizeColumns.
	 */
	static void resizeGroupColumns(
		final CompanyMemberDetailsDialog dialog,
		final Table table,
		final TableColumn nameColumn,
		final TableColumn roleColumn
	) {
		dialog.resizeColumns(table, nameColumn, roleColumn);
	}
}
