/*
 * Shows a company's members in an SWT table, one row per member, with a crown and bold font for
 * admins, name, groups, group count and a per-row toolbar with two actions. refresh rebuilds every
 * row and toolbar from the ManageCompanyPage model while holding the model's lock, then calls
 * layoutColumns to size the columns. The invite and create buttons, and each row's tool items, are
 * wired to listener classes built with this pane. Those listeners reach the private dialog flows
 * through the static on… methods: inviting users to groups, adding one member to groups, expelling
 * a member and editing a member. Failures in the invite flows go to the controller's onError.
 */
package com.lanladex.presentation.dialog.company;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.FacadeApplication;
import app.ui.BrowserContext;
import app.ui.IdentitySelectionDialog;
import app.ui.WidgetFactory;
import app.ui.MembersListener;
import app.ui.StorageNode;
import app.ui.Group2;
import app.ui.Preferences;
import app.ui.CompanyInviteeSelection;
import app.ui.FontRegistry;
import app.ui.MessageDialog2;
import app.ui.AddMemberModel;
import app.ui.ResourceIcon;
import app.ui.ImageRef;
import app.ui.CompanyMemberModel;
import app.ui.ContentException;
import app.ui.ChoiceDialog2;
import app.ui.InfoDialog;
import app.ui.AddCompanyMemberPane;
import app.ui.ItemHeightListener;
import app.ui.CompanyMembersSelectionAdapter;
import app.ui.CompanyMemberDetailsDialog;
import app.ui.PaneResizeListener2;
import app.ui.CompanyGroupsPane2;
import app.ui.CompanyMembersListener;
import app.ui.CompanyMembersListener2;
import app.ui.ManageCompanyPage;
import app.ui.GroupsModel;
import app.ui.CompanyMembersEditListener;
import app.ui.CompanyMembersRemoveListener;
import app.ui.Messages;
import app.ui.UserException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Registers itself as its own dispose listener so the icons loaded in createIcons are released
 * together with the pane.
 */
public class CompanyMembersPane extends Composite implements DisposeListener {

    // platform id: 1 = Mac, 2 = GTK
    private static final boolean IS_MAC = FacadeApplication.getService(Preferences.class).getLevel() == 1;
    /**
     * Read once when the class loads, like IS_MAC; refresh uses both flags to decide how wide the
     * actions toolbar is made.
     */
    private static final boolean isGtk = FacadeApplication.getService(Preferences.class).getLevel() == 2;

    private final ManageCompanyPage members;
    private final MembersListener controller;
    private final Table table;
    /**
     * Holds one TableEditor per table row, each carrying that row's action toolbar; refresh
     * disposes and rebuilds all of them, and layoutColumns re-lays them out after the column
     * widths change.
     */
    private final List<TableEditor> memberEditors;

    private final TableColumn checkColumn;
    private final TableColumn nameColumn;
    private final TableColumn groupsHeaderColumn;
    private final TableColumn groupsColumn;
    private final TableColumn countColumn;
    private final TableColumn actionsColumn;

    private final Button inviteButton;
    private final Button createButton;

    private Set<ImageRef> icons;
    private ImageRef crownIcon;
    private ImageRef pencilIcon;
    private ImageRef userIcon;
    private ImageRef crossIcon;
    private ImageRef memberIcon;
    private ImageRef plusIcon;
    /**
     * Width of the actions column in pixels; it starts at 22 per tool item and on non-Mac
     * platforms is overwritten with measured button widths during refresh.
     */
    private int actionsWidth;

    //Used to calculate the width of the Actions column dependent on the number of tool items
    private final int countSteps() {
    	 // Returns 2, one for each ToolItem that refresh puts on a row's toolbar; keep it in step
    	 // with the items created there.
    	 int toolItems = 0;
    	 toolItems++;//Expel Button
    	 toolItems++;//Edit Button
    	 return toolItems;
    }

    public CompanyMembersPane(TabFolder parent, ManageCompanyPage members, MembersListener controller) {
    	super(parent, SWT.NONE);
        this.members = members;
        this.controller = controller;
        // Set before any refresh so Mac rows, which never measure their buttons, still get a
        // width: 22 * 2 = 44.
        actionsWidth = 22 * countSteps();
        // Icons must exist before the buttons below, which read memberIcon and plusIcon.
        createIcons();
    	memberEditors = new ArrayList<TableEditor>();

        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        setLayout(new GridLayout(2, false));
        table = WidgetFactory.createTable(this, SWT.FULL_SELECTION | SWT.BORDER);
        table.setHeaderVisible(true);
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // Column order matters: refresh writes the crown image to index 0, texts to indexes 1 to
        // 3, and anchors the toolbar editor in the last column.
        checkColumn = new TableColumn(table, SWT.NONE);
        checkColumn.setResizable(false);
        checkColumn.setWidth(26);
        nameColumn = new TableColumn(table, SWT.NONE);
        nameColumn.setText(Messages.getString("CompanyMembersPane.colName"));
        // No separate groups header column is created; this field stays null.
        groupsHeaderColumn = null;
        groupsColumn = new TableColumn(table, SWT.LEFT);
        groupsColumn.setText(Messages.getString("CompanyMembersPane.colGroups"));
        countColumn = new TableColumn(table, SWT.CENTER);
        countColumn.setText("#");
        countColumn.setResizable(false);
        countColumn.setWidth(30);
        actionsColumn = new TableColumn( table, SWT.NONE);
        actionsColumn.setResizable(false);
        // Resize and item-measure events are handed to helper listeners that are constructed with
        // this pane.
        table.addControlListener(new PaneResizeListener2(this));
        table.addListener(SWT.MeasureItem, new ItemHeightListener(this));

        inviteButton = WidgetFactory.createPlainButton(this, SWT.PUSH);
        inviteButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
        inviteButton.setText(Messages.getString("CompanyMembersPane.inviteMember"));
        inviteButton.setToolTipText(Messages.getString("CompanyMembersPane.inviteMember.toolTip"));
        inviteButton.setImage(memberIcon.getImage());
        // Both buttons start disabled; refresh enables them only when members.isFull() returns
        // false.
        inviteButton.setEnabled(false);
        inviteButton.addSelectionListener(new CompanyMembersSelectionAdapter(this));

        createButton = WidgetFactory.createPlainButton(this, SWT.PUSH);
        createButton.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
        createButton.setText(Messages.getString("CompanyMembersPane.createMember.alt"));
        createButton.setToolTipText(Messages.getString("CompanyMembersPane.createMember.toolTip"));
        createButton.setImage(plusIcon.getImage());
        createButton.setEnabled(false);
        createButton.addSelectionListener(new CompanyMembersListener(this));
        addDisposeListener(this);
    }

    private void createIcons() {
    	icons = new HashSet<ImageRef>();
        crownIcon = new ResourceIcon("NEWSTYLE/crown_16.png").obtain(); //$NON-NLS-1$
        icons.add(crownIcon);
        pencilIcon = new ResourceIcon("NEWSTYLE/pencil_16.png").obtain(); //$NON-NLS-1$
        icons.add(pencilIcon);
        userIcon = new ResourceIcon("NEWSTYLE/user_16.png").obtain(); //$NON-NLS-1$
        icons.add(userIcon);
        crossIcon = new ResourceIcon("NEWSTYLE/cross_16.png").obtain(); //$NON-NLS-1$
        icons.add(crossIcon);
        memberIcon = new ResourceIcon("NEWSTYLE/user_16.png").obtain(); //$NON-NLS-1$
        icons.add(memberIcon);
        plusIcon = new ResourceIcon("NEWSTYLE/plus_16.png").obtain(); //$NON-NLS-1$
        icons.add(plusIcon);
    }

	/**
	 * Synchronized on the pane and reads the model under the model's own lock, so the member count
	 * and the per-index getters agree for the whole loop.
	 */
	public synchronized void refresh() {
        table.removeAll();
        // Editor controls are not table items, so removeAll leaves them in place; each toolbar and
        // its editor must be disposed here or they would stay on screen over the new rows.
        for (TableEditor editor : memberEditors) {
        	editor.getEditor().dispose();
        	editor.dispose();
        }
        memberEditors.clear();
        synchronized (members) {
            for (int i = 0; i < members.getMemberCount(); i++) {
                TableItem item = new TableItem(table, SWT.NONE);
                int column = 0;
                // Admins get the crown image in the first column and the header font across the
                // whole row.
                if (members.isAdmin(i)) {
                    item.setImage(column, crownIcon.getImage());
                    item.setFont(FontRegistry.getInstance().getHeaderFont());
                }
                column++;
                item.setText(column++, members.getMemberName(i));
                item.setText(column++, members.getMemberGroups(i));
                item.setText(column++, members.getMemberGroupCount(i));

                // The toolbar is created as a child of the table so the TableEditor below can
                // place it over the actions cell.
                ToolBar toolBar = new ToolBar(table, SWT.FLAT | SWT.RIGHT_TO_LEFT);
				toolBar.setBackground(FacadeApplication.getRootApp().getTheme().getBackgroundColor());

				String name = members.getMemberDisplayName(i);
				StorageNode member = members.getMember(i);
				Object action = null;
				ToolItem buttonItem = new ToolItem(toolBar, SWT.PUSH);
				buttonItem.setImage(crossIcon.getImage());
				buttonItem.setToolTipText(Messages.getString(
						"CompanyMembersPane.expelMember.toolTip", name));
				// Only the first item's enabled state depends on the member, through
				// canRemoveMember; the second item is left enabled.
				buttonItem.setEnabled(members.canRemoveMember(i));
				buttonItem.addSelectionListener(new CompanyMembersEditListener(this, member));

				action = null;
				buttonItem = new ToolItem(toolBar, SWT.PUSH);
				buttonItem.setImage(pencilIcon.getImage());
				buttonItem.setToolTipText(Messages.getString(
						"CompanyMembersPane.editMember.toolTip", name));
				buttonItem.addSelectionListener(new CompanyMembersRemoveListener(this, member));

				action = null;
				TableEditor editor = new TableEditor(table);
				// Anchors the toolbar to this row's last column, which is the actions column.
				editor.setEditor(toolBar, item, table.getColumnCount() - 1);
				// On Mac the constructor's width is kept; elsewhere the two item widths are
				// summed. Each row overwrites actionsWidth, so the last row's measurement is the
				// one layoutColumns applies. Example on GTK with both items 24 wide: 24 + 24 + 4 =
				// 52.
				if (!IS_MAC) {
					actionsWidth = 0;
					actionsWidth += buttonItem.getWidth();
					// buttonItem still holds the second item here, so index 0 is needed to reach
					// the first one.
					buttonItem = toolBar.getItem(0);
					actionsWidth += buttonItem.getWidth();
					if (isGtk) {
						actionsWidth += 4;
					}
				}
				// Height is fixed at 21; the editor's minimum size is copied from the toolbar so
				// the cell does not squeeze it.
				toolBar.setSize(actionsWidth, 21);
				editor.minimumWidth = toolBar.getSize().x;
				editor.minimumHeight = toolBar.getSize().y;
				memberEditors.add(editor);
            }
            // With zero members the loop is skipped but the buttons are still updated, and
            // actionsWidth keeps its previous value.
            inviteButton.setEnabled(!members.isFull());
            createButton.setEnabled(!members.isFull());
        }
        // Runs after the loop so the actions column receives the width measured from the new
        // toolbars.
        layoutColumns();
    }

    /**
     * Returns the chosen users only when the selection model reports a change; otherwise it
     * returns an empty set, which inviteUsersToGroups treats as nothing to do.
     */
    private Set<StorageNode> pickUsers() {
    	BrowserContext ctx = FacadeApplication.getRootApp().getBrowserContext();
        CompanyInviteeSelection data = members.createMemberPicker(ctx);
        IdentitySelectionDialog pane = new IdentitySelectionDialog(getShell(), data);
        pane.open();
        pane.onThirdChoice();
        if (data.isSelectionChanged()) {
            return data.getSelectedUsers();
        }
        return Collections.emptySet();
    }

    /**
     * Same pattern for groups over the model's group list: the result is non-empty only when the
     * dialog's model reports confirmation.
     */
    private Set<Group2> pickGroups() {
        GroupsModel data = new GroupsModel(members.getGroupList());
        CompanyGroupsPane2 pane = new CompanyGroupsPane2(getShell(), data);
        pane.open();
        pane.onThirdChoice();
        if (data.isConfirmed()) {
            return data.getSelectedGroups();
        }
        return Collections.emptySet();
    }

    /**
     * Asks for users first and only then for groups; an empty answer at either step ends the flow
     * without calling the model. A ContentException from any step is wrapped in a UserException
     * and passed to the controller.
     */
    private void inviteUsersToGroups() {
        try {
            Set<StorageNode> selectedMembers = pickUsers();
            if (!selectedMembers.isEmpty()) {
                Set<Group2> selectedGroups = pickGroups();
                if (!selectedGroups.isEmpty()) {
                    InfoDialog dialog = new InfoDialog(getShell(), null, Messages.getString("CompanyMembersPane.invitingUsers")); //$NON-NLS-1$
                    // The progress dialog is handed to the callback together with the pane.
                    members.addMembersToGroups(selectedMembers, selectedGroups, new CompanyMembersListener2(this, dialog));
                }
            }
        } catch (ContentException e) {
            controller.onError(new UserException(e));
        }

    }

    /**
     * Picks one member, then groups. If no group was chosen, a warning offers a single retry:
     * answer 0 reopens the group picker, any other answer keeps the empty set, and then nothing is
     * added.
     */
    private void inviteNewMember() {
        try {
            AddMemberModel data = members.createAddMemberModel();
            AddCompanyMemberPane pane = new AddCompanyMemberPane(getShell(), data);
            pane.open();
            pane.onThirdChoice();
            StorageNode member = data.getSelectedMatch();
            if (member != null) {
                Set<Group2> selectedGroups = pickGroups();
                if (selectedGroups.isEmpty()) {
                    ChoiceDialog2 warning = new ChoiceDialog2(getShell(),
                                                                                            Messages.getString("CompanyMemberPane.noGroupWarning.title"), //$NON-NLS-1$
                                                                                            Messages.getString("CompanyMemberPane.noGroupWarning.message"), //$NON-NLS-1$
                                                                                            Messages.getString("CompanyMemberPane.noGroupWarning.select"), //$NON-NLS-1$
                                                                                            Messages.getString("CompanyMemberPane.noGroupWarning.cancel")); //$NON-NLS-1$
                    if (warning.open() == 0) {
                        selectedGroups = pickGroups();
                    }
                }
                if (!selectedGroups.isEmpty()) {
                    InfoDialog dialog = new InfoDialog(getShell(), null, Messages.getString("CompanyMembersPane.invitingUsers")); //$NON-NLS-1$
                    members.addMemberToGroups(member, selectedGroups, new CompanyMembersListener2(this, dialog));
                }
            }
        } catch (ContentException i) {
            controller.onError(new UserException(i));
        }
    }

    /**
     * Removes the member only when the confirmation returns SWT.YES; any other answer leaves the
     * model unchanged.
     */
    private void expelMember(StorageNode member) {
        MessageDialog2 warning = new MessageDialog2(getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
        warning.setText(Messages.getString("CompanyMembersPane.expel.title"));
        warning.setMessage(Messages.getString("CompanyMembersPane.expel.message", member.getDisplayName(), members.getCompanyName()));
        int answer = warning.open();
        if (answer == SWT.YES) {
            InfoDialog dialog = new InfoDialog(getShell(), null, Messages.getString("CompanyMembersPane.expelingMember")); //$NON-NLS-1$
            members.removeMember(member, new CompanyMembersListener2(this, dialog));
        }
    }

    private void openMemberEditor(StorageNode member) {
        CompanyMemberDetailsDialog pane = new CompanyMemberDetailsDialog(getShell(),
                                                                                                           new CompanyMemberModel(members, member, false));
        pane.open();
        pane.onThirdChoice();
    }

    /**
     * Splits what is left after the fixed columns between name and groups in a 1 : 3 ratio.
     * Example: client width 600 and actions 44 give 600 - 26 - 44 - 30 - 20 = 480, so name gets
     * 120 and groups 360; integer division drops any remainder.
     */
    private void layoutColumns() {
		actionsColumn.setWidth(actionsWidth);
        int nameWidth = table.getClientArea().width - checkColumn.getWidth() - actionsColumn.getWidth() - countColumn.getWidth() - 20;
        if (table.getVerticalBar().isVisible()) {
            nameWidth += table.getVerticalBar().getSize().x;
        }
        nameColumn.setWidth(nameWidth / 4);
        groupsColumn.setWidth(3 * nameWidth / 4);
        table.redraw();
        table.update();
        // Editors are placed relative to column positions, so they must be laid out again after
        // the widths change or the toolbars would stay at the old offsets.
        for (TableEditor editor : memberEditors) {
        	editor.layout();
        	editor.getEditor().redraw();
        	editor.getEditor().update();
        }
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
       // Releases every ImageRef collected in createIcons once the pane is disposed.
       for (ImageRef image : icons) {
            image.dispose();
        }
    }

	/**
	 * These static entry points let the listener classes built with this pane reach its private
	 * actions and fields.
	 */
	public static void onLayoutColumns(CompanyMembersPane pane) {
		pane.layoutColumns();
	}

	public static void onInviteUsers(CompanyMembersPane pane) {
		pane.inviteUsersToGroups();
	}

	public static void onInviteMember(CompanyMembersPane pane) {
		pane.inviteNewMember();
	}

	public static void onExpelMember(CompanyMembersPane pane, StorageNode member) {
		pane.expelMember(member);
	}

	public static void onOpenMemberEditor(CompanyMembersPane pane, StorageNode member) {
		pane.openMemberEditor(member);
	}

	public static ManageCompanyPage getMembers(CompanyMembersPane pane) {
		return pane.members;
	}

	public static MembersListener getController(CompanyMembersPane pane) {
		return pane.controller;
	}

}
