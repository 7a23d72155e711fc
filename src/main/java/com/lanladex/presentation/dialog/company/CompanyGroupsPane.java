/*
 * Shows a company's groups in a table that shares a stacked view with an empty-state message, and
 * places a create-group button below. refresh() rebuilds one row per group from the
 * ManageCompanyPage model, attaching to each row a toolbar editor with delete and manage items.
 * updateLayout() then sizes the columns and decides whether the table or the empty message is on
 * top. Listener classes outside this class reach the private operations (delete, manage, create,
 * relayout) through the static accessors at the end. The three tool icons are shared by every row
 * and released on dispose, while row editors are disposed and recreated on each refresh.
 */
package com.lanladex.presentation.dialog.company;

import java.util.HashSet;
import java.util.Set;

import app.ui.AdminGroupRequest;
import app.ui.ManageCompanyPage;
import app.ui.ConfirmNameDialog;
import app.ui.CompanyGroupsResizeListener;
import app.ui.CreateBusinessGroupDialog;
import app.ui.FacadeApplication;
import app.ui.UserException;
import app.ui.FontRegistry;
import app.ui.GroupAccessException;
import app.ui.GroupDoubleClickListener;
import app.ui.GroupSelectionListener;
import app.ui.GroupTaskCallback;
import app.ui.GroupsSelectionListener;
import app.ui.ImageRef;
import app.ui.ImportRequest;
import app.ui.GroupSelectionListener2;
import app.ui.Group2;
import app.ui.MembersListener;
import app.ui.InfoDialog;
import app.ui.Preferences;
import app.ui.ResourceIcon;
import app.ui.RowHeightListener;
import app.ui.TaskAbortException;
import app.ui.Messages;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * The groups pane of the company dialog.
 */
public class CompanyGroupsPane extends Composite implements DisposeListener {

	// Fields -------------------------------------------------------

	// Company Groups
	private final ManageCompanyPage groups;
	/**
	 * Passed to the create button's listener and handed back to other listeners through
	 * getContext.
	 */
	private final MembersListener context;

	// Images
	private final Set<ImageRef> toolImages;
	/**
	 * The three icons are obtained once and shared by every row's toolbar; they are also collected
	 * in toolImages so widgetDisposed can release them together.
	 */
	private final ImageRef deleteIcon;
	private final ImageRef manageIcon;
	private final ImageRef createIcon;

	// The container in which to show the view in
	private final StackLayout viewStack;
	/**
	 * Hosts both the empty pane and the table; updateLayout chooses which one is visible by
	 * setting viewStack.topControl.
	 */
	private final Composite viewHost;

	// The empty state pane
	private final Composite emptyPane;

	// The group table
	private final Table table;
	/**
	 * Holds one editor per table row, each carrying that row's toolbar. Keeping them lets refresh
	 * dispose the toolbars, which are children of the table rather than items and so survive
	 * table.removeAll.
	 */
	private final Set<TableEditor> rowEditors;
	private final TableColumn nameColumn;
	private final TableColumn adminsColumn;
	private final TableColumn membersColumn;
	private final TableColumn storageColumn;
	/**
	 * The actions column is not resizable, and its width always comes from actionsWidth.
	 */
	private final TableColumn actionsColumn;

	// The create button
	private final Button createButton;

	// Remembered width of the actions column
	private int actionsWidth;

	// Constructors -------------------------------------------------

	/**
	 * Creates the pane for a given parent, model and site.
	 */
	public CompanyGroupsPane(TabFolder parent, ManageCompanyPage groups, MembersListener context) {
		super(parent, SWT.NONE);

		// Initialize fields
		this.groups = groups;
		this.context = context;
		// The starting width of the actions column. It stays in effect while the preference level
		// is 1, because refresh only recomputes the width at other levels.
		this.actionsWidth = 44;

		// Images
		toolImages = new HashSet<ImageRef>();
		manageIcon = new ResourceIcon("NEWSTYLE/wrench_16.png").obtain();
		toolImages.add(manageIcon);
		deleteIcon = new ResourceIcon("NEWSTYLE/cross_16.png").obtain();
		toolImages.add(deleteIcon);
		createIcon = new ResourceIcon("NEWSTYLE/plus_16.png").obtain();
		toolImages.add(createIcon);

		// Row editors
		rowEditors = new HashSet<TableEditor>();

		// Create the layout
		this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		this.setLayout(new GridLayout(1, false));

		// Create the stack view
		viewHost = new Composite(this, SWT.NONE);
		viewHost.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewStack = new StackLayout();
		viewHost.setLayout(viewStack);

		// Create the empty state
		emptyPane = new Composite(viewHost, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 20;
		layout.marginHeight = 20;
		emptyPane.setLayout(layout);
		Label emptyLabel = WidgetFactory.createLabel(emptyPane, SWT.WRAP);
		emptyLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		emptyLabel.setText(Messages.getString("CompanyGroupsPane.noGroupsMessage"));
		emptyLabel.setFont(FontRegistry.getInstance().getTitleFont());

		// Create group list
		table = WidgetFactory.createTable(viewHost, SWT.BORDER | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		nameColumn = new TableColumn(table, SWT.NONE);
		nameColumn.setText(Messages.getString("CompanyGroupsPane.colName"));
		adminsColumn = new TableColumn(table, SWT.NONE);
		adminsColumn.setText(Messages.getString("CompanyGroupsPane.colAdmins"));
		membersColumn = new TableColumn(table, SWT.RIGHT);
		membersColumn.setText(Messages.getString("CompanyGroupsPane.colMembers"));
		storageColumn = new TableColumn(table, SWT.RIGHT);
		storageColumn.setText(Messages.getString("CompanyGroupsPane.colStorage"));
		actionsColumn = new TableColumn(table, SWT.NONE);
		actionsColumn.setResizable(false);
		// Resizing, double-click and row-height measuring are delegated to separate listener
		// classes, each of which holds this pane.
		table.addControlListener(new CompanyGroupsResizeListener(this));
		table.addMouseListener(new GroupDoubleClickListener(this));
		table.addListener(SWT.MeasureItem, new RowHeightListener(this));

		// Create button
		createButton = WidgetFactory.createPlainButton(this, SWT.PUSH);
		createButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 2, 1));
		createButton.setText(Messages.getString("CompanyGroupsPane.createGroup"));
		createButton.setImage(createIcon.getImage());
		// The button stays disabled until the first refresh asks the model whether a group can be
		// added.
		createButton.setEnabled(false);
		// The tooltip text is formatted with the model's member limit.
		createButton.setToolTipText(Messages.getString("CompanyGroupsPane.createGroup.toolTip", groups.getMemberLimit()));
		createButton.addSelectionListener(new GroupsSelectionListener(this, context));

		// Register a dispose listener
		addDisposeListener(this);
	}

	// Public methods -----------------------------------------------

	/**
	 * Refreshes this group table.
	 */
	synchronized public void refresh() {

		// Clear items
		table.removeAll();

		// Reset
		for (TableEditor editor : rowEditors) {
			// The toolbar is disposed explicitly, because disposing a TableEditor does not dispose
			// the control it carries.
			editor.getEditor().dispose();
			editor.dispose();
		}
		rowEditors.clear();

		// Add items for each group
		int rowCount = groups.getGroupCount();
		// Every groups query inside this loop uses the same row index i, so the row contents and
		// the enabled states all describe one group.
		for (int i = 0; i < rowCount; i++) {

			// Get the group
			final Group2 group = groups.getGroup(i);

			// Create the table item
			TableItem item = new TableItem(table, SWT.NONE);

			// Grey out the current group
			if (groups.isCurrent(i)) {
				// The current group is greyed out, and its delete and manage items below are
				// disabled as well.
				item.setForeground(this.getDisplay().getSystemColor(SWT.COLOR_GRAY));
			}

			// Set the text
			item.setText(0, groups.getGroupName(i));
			item.setText(1, groups.getGroupMemberNames(i));
			// The members column shows the description value and the member limit joined by a
			// slash; for example, "3" and a limit of 10 give "3/10".
			item.setText(2, groups.getGroupDescription(i) + "/" + groups.getMemberLimit());
			item.setText(3, groups.getGroupQuotaText(i));

			// Create the tool bar
			ToolBar toolBar = new ToolBar(table, SWT.FLAT | SWT.HORIZONTAL | SWT.RIGHT_TO_LEFT);
			toolBar.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());
			final ToolItem delete = new ToolItem(toolBar, SWT.PUSH);
			// Without the delete-any permission, deletion is also blocked when only one group
			// exists. With a count of 1, that single non-current group therefore cannot be
			// deleted.
			if (groups.canDeleteAnyGroup()) {
				delete.setEnabled(!groups.isCurrent(i));
			} else {
				delete.setEnabled(!groups.isCurrent(i) && groups.getGroupCount() > 1);
			}
			delete.setImage(deleteIcon.getImage());
			// A tooltip is set only for enabled items, so a disabled delete item shows no hint.
			if (delete.isEnabled()) {
				delete.setToolTipText(Messages.getString("CompanyGroupsPane.deleteGroup.toolTip", groups.getGroupName(i)));
			}
			delete.addSelectionListener(new GroupSelectionListener(this, group));
			final ToolItem manage = new ToolItem(toolBar, SWT.PUSH);
			manage.setImage(manageIcon.getImage());
			manage.setEnabled(!groups.isCurrent(i));
			if (manage.isEnabled()) {
				manage.setToolTipText(Messages.getString("CompanyGroupsPane.manageGroup.toolTip", groups.getGroupName(i)));
			}
			manage.addSelectionListener(new GroupSelectionListener2(this, group));

			// Add it to the table
			TableEditor edit = new TableEditor(table);
			// Column 4 is the actions column, which is where the toolbar sits.
			edit.setEditor(toolBar, item, 4);
			// At levels other than 1, the width becomes the sum of the two item widths, plus 4 at
			// level 2. For example, two 22-pixel items give 44, or 48 at level 2. Each row
			// overwrites actionsWidth, so updateLayout uses the last row's value.
			if (FacadeApplication.getService(Preferences.class).getLevel() != 1) {
				actionsWidth = manage.getWidth() + delete.getWidth();
				if (FacadeApplication.getService(Preferences.class).getLevel() == 2) {
					actionsWidth += 4;
				}
			}
			// The toolbar gets a fixed height of 21, and the editor's minimum size copies the
			// toolbar size so the cell does not shrink it.
			toolBar.setSize(actionsWidth, 21);
			edit.minimumWidth = toolBar.getSize().x;
			edit.minimumHeight = toolBar.getSize().y;
			rowEditors.add(edit);
		}

		// Check the create group state
		createButton.setEnabled(groups.canAddGroup());

		// Update the layout
		updateLayout();
	}

	// Utility methods ----------------------------------------------

	/**
	 * Deletes a group after the user confirmed its name.
	 */
	private void deleteGroup(Group2 group) {
		try {
			// Deletion proceeds only when the name typed in the confirmation prompt matches the
			// group name.
			if (confirmDelete(group.getNameString())) {
				InfoDialog dialog = new InfoDialog(this.getShell(), null, Messages.getString("CompanyGroupsPane.deletingGroup"));
				// startOperation is called before reassignGroup. The callback receives the
				// progress dialog together with this pane.
				groups.startOperation();
				groups.reassignGroup(group, new GroupTaskCallback(this, dialog));
			}
		} catch (GroupAccessException ex) {
			showNoAccessMessage();
		}
	}

	/**
	 * Manages a group item based on the tool item that is used.
	 */
	private void manageGroup(Group2 group) {
		try {
			FacadeApplication.getRootApp().showAdminGroup(getShell(), new AdminGroupRequest(groups.getContext(), group));
		} catch (GroupAccessException ex) {
			showNoAccessMessage();
		}
	}

	/**
	 * Opens the dialog for a new group and reloads the groups once it is completed.
	 */
	private void manageMembers() throws UserException {
		try {
			// The model is reloaded only if the request reports completion after the dialog has
			// returned from waitForResult.
			ImportRequest request = groups.getNewGroupRequest();
			CreateBusinessGroupDialog dialog = new CreateBusinessGroupDialog(this.getShell(), request);
			dialog.open();
			dialog.waitForResult();
			if (request.isCompleted()) {
				groups.startOperation();
				groups.reload();
			}
		} catch (GroupAccessException ex) {
			// An access error becomes a UserException for the caller instead of showing the
			// no-access box.
			throw new UserException(ex);
		}
	}

	/**
	 * Confirms deletion.
	 */
	private boolean confirmDelete(String groupName) {
		// The arguments are the title with the quoted name, the prompt text, an empty initial
		// value, the button label, and the group name that must be typed.
		ConfirmNameDialog dialog = new ConfirmNameDialog(this, Messages.getString("GroupRemoveGroupAction.1") + " '" + groupName + "'",
														 Messages.getString("GroupRevmoveGroupAction.EnterGroupName", groupName) + "\n" +
														 Messages.getString("GroupRemoveGroupAction.CannotBe.Undone", groupName), "",
														 Messages.getString("CompanyGroupsPane.delete"), groupName);
		try {
			String newName = FacadeApplication.getRootApp().promptText(this.getShell(), dialog);
			// The comparison is exact and case-sensitive; typing "sales" for a group named "Sales"
			// returns false.
			return groupName.equals(newName);
		} catch (TaskAbortException ex) {
			// Aborting the prompt counts as not confirmed, so nothing is deleted.
			return false;
		}
	}

	/**
	 * Shows "you have no access message"
	 */
	private void showNoAccessMessage() {
		MessageBox box = new MessageBox(this.getShell(), SWT.ICON_WARNING);
		box.setText(Messages.getString("CompanyGroupsPane.noAccess.title"));
		box.setMessage(Messages.getString("CompanyGroupsPane.noAccess.message"));
		box.open();
	}

	/**
	 * Adjusts the table column sizes and chooses between the table and the empty view.
	 */
	private void updateLayout() {
		actionsColumn.setWidth(actionsWidth);
		membersColumn.setWidth(80);
		storageColumn.setWidth(100);
		// The name and admins columns split whatever width remains. For example, a 600-pixel
		// client area with an actions width of 44 gives 600-80-100-44-20=356, so each column gets
		// 178. The width of a visible vertical scrollbar is added back before splitting, and the
		// integer division drops an odd remainder.
		int size = table.getClientArea().width - membersColumn.getWidth() - storageColumn.getWidth() - actionsColumn.getWidth() - 20;
		if (table.getVerticalBar().isVisible()) {
			size += table.getVerticalBar().getSize().x;
		}
		nameColumn.setWidth(size / 2);
		adminsColumn.setWidth(size / 2);

		// update the table
		table.redraw();
		table.update();

		// update the editors
		for (TableEditor edit : rowEditors) {
			// Each editor is laid out again so its toolbar follows the new column widths and row
			// positions.
			edit.layout();
			edit.getEditor().redraw();
			edit.getEditor().update();
		}

		// update the empty view
		if (groups.isLoading() || groups.getError() != null || groups.getGroupCount() != 0 || !groups.canAddGroup()) {
			viewStack.topControl = table;
		} else {
			viewStack.topControl = emptyPane;
		}
		// Without this layout call, the StackLayout would not show a changed topControl.
		viewHost.layout();
	}

	// Listeners ----------------------------------------------------

	/**
	 * Handles the disposure of the widget.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Only the shared icons are released here; the widgets themselves are disposed by SWT as
		// children of this pane.
		for (ImageRef ref : toolImages) {
			ref.dispose();
		}
	}

	// Accessors for the pane's listeners ---------------------------

	public static void relayout(CompanyGroupsPane pane) {
		// Lets the resize listener re-run the column sizing whenever the table changes size.
		pane.updateLayout();
	}

	public static ManageCompanyPage getGroups(CompanyGroupsPane pane) {
		return pane.groups;
	}

	public static Table getTable(CompanyGroupsPane pane) {
		return pane.table;
	}

	public static void showNoAccess(CompanyGroupsPane pane) {
		pane.showNoAccessMessage();
	}

	public static void runManageMembers(CompanyGroupsPane pane) throws UserException {
		pane.manageMembers();
	}

	public static void requestDelete(CompanyGroupsPane pane, Group2 group) {
		pane.deleteGroup(group);
	}

	public static void requestManage(CompanyGroupsPane pane, Group2 group) {
		pane.manageGroup(group);
	}

	public static MembersListener getContext(CompanyGroupsPane pane) {
		return pane.context;
	}
}
