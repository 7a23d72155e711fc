/*
 * A dialog for choosing who may reach a folder. Three radio buttons pick private, group or public
 * access; under the group choice, a friends table and a web-link table each get a toolbar.
 * fillContent builds the widgets once and hands them, together with this dialog, to separate
 * listener classes, which call back into the package-private reload, update and selection methods.
 * The tables are rebuilt from the AccessRights model and from the folder's ancestors, and
 * refreshAccessState then derives checkbox and enablement states from the radio choice and the
 * table contents. Several refresh steps retry after 200 ms when a folder element has not arrived
 * yet, and onAction applies the changes in a blocking run behind a progress dialog.
 */
package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.dialog.share.rights.ManageFolderAccessDialogFooterPane;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ManageFolderAccessDialog extends BaseDialog<AccessRights> {

    /**
     * Rows hold AccessCandidate data and are filled by reloadFriendsTable.
     */
    Table friendsTable;

    /**
     * Read directly by RemoveAccessListener. Rows hold Password2 entries, with ancestor owner
     * groups first and the folder's own secret link last.
     */
    Table accessTable;

    private ToolItem addFriendButton;

    ToolItem removeFriendButton;

    private ToolItem addEntryButton;

    private ToolItem removeEntryButton;

    ToolItem editEntryButton;

    private ToolItem copyLinkButton;

    /**
     * Row icons: inherited rows use the disabled image of the inherited variants, and the others
     * use the plain icons.
     */
    ImageRef worldLinkIcon;

    ImageRef worldLinkInheritedIcon;

    ImageRef friendIcon;

    ImageRef friendInheritedIcon;

    Button shareFriendsButton;

    Button webAccessButton;

    Button privateButton;

    private Button groupButton;

    Button publicButton;

    /**
     * Stays null until getColorCache runs, which happens only when a muted, inherited row is
     * filled.
     */
    ColorCache colorCache;

    public ManageFolderAccessDialog(Shell shell, AccessRights accessModel) {
        super(shell, accessModel);
        try {
            // The assert only checks when assertions are enabled; an ContentException while checking
            // also fails the assert, with the exception message.
            assert !accessModel.getFolder().isSpecialFolder() || accessModel.getFolder().getLink().isPublic() || accessModel.getFolder().isPublic() : "trying to open Mange Folder Access Dialog on a non-public group folder";
        } catch (ContentException e) {
            assert false : e.getMessage();
        }
    }

    protected Shell createShell(Shell shell, AccessRights accessModel, int buttonBar) {
        Shell dialogShell = super.createShell(shell, accessModel, buttonBar);
        // Sets a minimum size of 400 by 400 pixels on the base shell.
        dialogShell.setMinimumSize(400, 400);
        return dialogShell;
    }

    protected FooterPane createFooterPane(Shell shell, final Footer footer) {
        // Replaces the base footer with the folder-access footer pane, which receives this dialog;
        // it fills its cell without grabbing extra space.
        AgainFooterPane result = new ManageFolderAccessDialogFooterPane(this, shell, footer);
        result.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return result;
    }

    protected void fillContent(Composite composite, final AccessRights model) {
        composite.setLayout(new GridLayout());
        // The four row icons stay in fields for fillFolderRow and fillEntryRow. The three folder
        // icons are local and are passed, with this dialog, to a dispose listener on the
        // composite.
        worldLinkIcon = new ResourceIcon("misc/world_link.png").obtain();
        worldLinkInheritedIcon = new ResourceIcon("misc/world_link_inherited.png").obtain();
        friendIcon = new ResourceIcon("misc/friend.png").obtain();
        friendInheritedIcon = new ResourceIcon("misc/friend_inherited.png").obtain();
        final ImageRef privateFolderIcon = new ResourceIcon("folder/FP_small.png").obtain();
        final ImageRef friendFolderIcon = new ResourceIcon("folder/FF_small.png").obtain();
        final ImageRef publicFolderIcon = new ResourceIcon("folder/FU_small.png").obtain();
        composite.addDisposeListener(new IconDisposeListener(this, privateFolderIcon,
                friendFolderIcon, publicFolderIcon));
        // Each radio gets its own listener bound to this dialog and the model; which radio is
        // selected is set later from the model's state.
        privateButton = new Button(composite, SWT.RADIO);
        privateButton.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false));
        privateButton.setText(Messages.getString("AccessControlDialogFacade.13"));
        privateButton.addSelectionListener(new PrivateAccessListener(this, model));
        Composite privatePanel = new Composite(composite, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        privatePanel.setLayout(layout);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridData.horizontalIndent = 20;
        privatePanel.setLayoutData(gridData);
        Label privateLabelIcon = WidgetFactory.createLabel(privatePanel, SWT.NONE);
        privateLabelIcon.setImage(privateFolderIcon.getImage());
        privateLabelIcon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        Label privateLabel = WidgetFactory.createLabel(privatePanel, SWT.WRAP);
        // Measures the average character width once and uses it to size every wrapped label and
        // both tables to about 60 characters; for example, an average of 7 pixels gives a width
        // hint of 420. The GC is disposed right after measuring because it holds a native
        // resource.
        GC gc = new GC(privateLabel);
        FontMetrics fontMetrics = gc.getFontMetrics();
        int labelWidth = fontMetrics.getAverageCharWidth() * 60;
        gc.dispose();
        privateLabel.setText(Messages.getString("AccessControlDialogFacade.14"));
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridData.widthHint = labelWidth;
        privateLabel.setLayoutData(gridData);
        groupButton = new Button(composite, SWT.RADIO);
        gridData = new GridData(SWT.LEFT, SWT.FILL, false, false);
        gridData.verticalIndent = 5;
        groupButton.setLayoutData(gridData);
        groupButton.setText(Messages.getString("AccessControlDialogFacade.15"));
        groupButton.addSelectionListener(new GroupAccessListener(this, model));
        Composite groupPanel = new Composite(composite, SWT.NONE);
        layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        groupPanel.setLayout(layout);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.horizontalIndent = 20;
        groupPanel.setLayoutData(gridData);
        Composite friendsPanel = new Composite(groupPanel, SWT.NONE);
        layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        friendsPanel.setLayout(layout);
        friendsPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        Label friendsLabelIcon = WidgetFactory.createLabel(friendsPanel, SWT.NONE);
        friendsLabelIcon.setImage(friendFolderIcon.getImage());
        friendsLabelIcon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        Label friendsLabel = WidgetFactory.createLabel(friendsPanel, SWT.WRAP);
        friendsLabel.setText(Messages.getString("AccessControlDialogFacade.16"));
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridData.widthHint = labelWidth;
        friendsLabel.setLayoutData(gridData);
        shareFriendsButton = WidgetFactory.createPlainButton(groupPanel, SWT.CHECK);
        shareFriendsButton.setText(Messages.getString("AccessControlPanel.ShareFriends"));
        shareFriendsButton.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 2, 1));
        shareFriendsButton.addSelectionListener(new ShareFriendsListener(this));
        friendsTable = WidgetFactory.createTable(groupPanel, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.horizontalIndent = 20;
        // The height hint shows four rows plus the top and bottom borders; for example, an item
        // height of 18 and a border of 1 give 74 pixels.
        gridData.heightHint = 2 * friendsTable.getBorderWidth() + 4
                * friendsTable.getItemHeight();
        gridData.widthHint = labelWidth;
        friendsTable.setLayoutData(gridData);
        ToolBar friendToolBar = new ToolBar(groupPanel, SWT.FLAT);
        friendToolBar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        webAccessButton = WidgetFactory.createPlainButton(groupPanel, SWT.CHECK);
        webAccessButton.setText(Messages.getString("AccessControlPanel.WebAccess"));
        gridData = new GridData(SWT.LEFT, SWT.FILL, false, false, 2, 1);
        gridData.verticalIndent = 20;
        webAccessButton.setLayoutData(gridData);
        webAccessButton.addSelectionListener(new WebAccessListener(this, model));
        accessTable = WidgetFactory.createTable(groupPanel, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.horizontalIndent = 20;
        // This table is sized for two rows, using the same formula as the friends table.
        gridData.heightHint = 2 * accessTable.getBorderWidth() + 2 * accessTable.getItemHeight();
        gridData.widthHint = labelWidth;
        accessTable.setLayoutData(gridData);
        // Right-click requests go to TableMouseListener; createContextMenu below builds a menu
        // only when rows are selected.
        accessTable.addListener(SWT.MenuDetect, new TableMouseListener(this));
        ToolBar accessToolBar = new ToolBar(groupPanel, SWT.FLAT);
        accessToolBar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
        // Toolbar images are collected here and handed to DisposeAllListener at the end. The plus
        // and cross images are each obtained once and shared by both toolbars.
        List<ImageRef> images = new ArrayList<ImageRef>();
        ImageRef addFriendIcon = new ResourceIcon("NEWSTYLE/plus_16.png").obtain();
        images.add(addFriendIcon);
        addFriendButton = new ToolItem(friendToolBar, SWT.PUSH);
        addFriendButton.setToolTipText(Messages.getString("AccessControlPanel.Add"));
        addFriendButton.setImage(addFriendIcon.getImage());
        addFriendButton.addSelectionListener(new AddFriendListener(this));
        ImageRef removeIcon = new ResourceIcon("NEWSTYLE/cross_16.png").obtain();
        images.add(removeIcon);
        removeFriendButton = new ToolItem(friendToolBar, SWT.PUSH);
        removeFriendButton.setToolTipText(Messages.getString("AccessControlPanel.Remove"));
        removeFriendButton.setImage(removeIcon.getImage());
        // Remove starts disabled; updateFolderButtons enables it once an editable friend row is
        // selected.
        removeFriendButton.setEnabled(false);
        removeFriendButton.addSelectionListener(new RemoveFriendListener(this));
        addEntryButton = new ToolItem(accessToolBar, SWT.PUSH);
        addEntryButton.setToolTipText(Messages.getString("AccessControlPanel.Add"));
        addEntryButton.setImage(addFriendIcon.getImage());
        addEntryButton.addSelectionListener(new AddAccessListener(this, model));
        removeEntryButton = new ToolItem(accessToolBar, SWT.PUSH);
        removeEntryButton.setToolTipText(Messages.getString("AccessControlPanel.Remove"));
        removeEntryButton.setImage(removeIcon.getImage());
        // Remove starts disabled; updateEntryButtons enables it once the folder's own link row is
        // selected.
        removeEntryButton.setEnabled(false);
        removeEntryButton.addSelectionListener(new RemoveAccessListener(this, model));
        editEntryButton = new ToolItem(accessToolBar, SWT.PUSH);
        editEntryButton.setToolTipText(Messages.getString("AccessControlPanel.Edit"));
        ImageRef editIcon = new ResourceIcon("NEWSTYLE/pencil_16.png").obtain();
        images.add(editIcon);
        editEntryButton.setImage(editIcon.getImage());
        editEntryButton.addSelectionListener(new RunTaskSelectionListener(this, model));
        copyLinkButton = new ToolItem(accessToolBar, SWT.PUSH);
        copyLinkButton.setToolTipText(Messages.getString("AccessControlPanel.CopyLink"));
        ImageRef copyIcon = new ResourceIcon("misc/page_copy.png").obtain();
        images.add(copyIcon);
        copyLinkButton.setImage(copyIcon.getImage());
        copyLinkButton.addSelectionListener(new OpenPaneSelectionListener(this));
        // Selection changes in either table go to their own listeners, which receive this dialog.
        friendsTable.addSelectionListener(new EditPropertiesSelectionListener(this));
        accessTable.addSelectionListener(new ExecuteTaskSelectionListener(this, model));
        publicButton = new Button(composite, SWT.RADIO);
        gridData = new GridData(SWT.LEFT, SWT.FILL, false, false);
        gridData.verticalIndent = 5;
        publicButton.setLayoutData(gridData);
        publicButton.setText(Messages.getString("AccessControlDialogFacade.19"));
        publicButton.addSelectionListener(new PublicToggleListener(this, model));
        Composite publicPanel = new Composite(composite, SWT.NONE);
        layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        publicPanel.setLayout(layout);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridData.horizontalIndent = 20;
        publicPanel.setLayoutData(gridData);
        Label publicLabelIcon = WidgetFactory.createLabel(publicPanel, SWT.NONE);
        publicLabelIcon.setImage(publicFolderIcon.getImage());
        publicLabelIcon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        Label publicLabel = WidgetFactory.createLabel(publicPanel, SWT.WRAP);
        publicLabel.setText(Messages.getString("AccessControlDialogFacade.9"));
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridData.widthHint = labelWidth;
        publicLabel.setLayoutData(gridData);
        // When the model is not editable, the public choice and its description are hidden rather
        // than only disabled.
        publicButton.setVisible(model.isEditable());
        publicPanel.setVisible(model.isEditable());
        composite.addDisposeListener(new DisposeAllListener(this, images));
        // refresh2 fills both tables before any radio is selected, so its refreshAccessState pass
        // disables them. The radio chosen below and the later updateButtons call then set the real
        // states.
        refresh2();
        // Private takes precedence over public, and the group radio is the fallback when neither
        // holds.
        if (model.isPrivate()) {
            privateButton.setSelection(true);
            privateButton.setFocus();
        } else if (model.isPublic()) {
            publicButton.setSelection(true);
            publicButton.setFocus();
        } else {
            groupButton.setSelection(true);
            groupButton.setFocus();
        }
        updateButtons();
    }

    final void updateButtons() {
        // All three radios follow isEditable; refreshAccessState runs in between and also updates
        // both toolbars.
        privateButton.setEnabled(getModel().isEditable());
        groupButton.setEnabled(getModel().isEditable());
        refreshAccessState();
        publicButton.setEnabled(getModel().isEditable());
    }

    final Menu createContextMenu() {
        // Returns null when nothing is selected; otherwise returns a popup with a single copy
        // item.
        if (accessTable.getSelectionCount() > 0) {
            Menu menu = new Menu(accessTable.getShell(), SWT.POP_UP);
            MenuItem copyItem = new MenuItem(menu, SWT.NONE);
            copyItem.addSelectionListener(new ReloadSelectionListener2(this));
            copyItem.setText(Messages.getString("AccessControlPanel.Copy"));
            return menu;
        }
        return null;
    }

    final Password2 toEntry(AbstractFileItem2 liveItem) {
        // Returns the folder's owner group only for an EntryNode. Any other item, including null,
        // gives null, and AddAccessListener then creates a new Password2.
        if (liveItem instanceof EntryNode) {
            return getModel().getFolder().getOwnerGroup();
        }
        return null;
    }

    final void copySelectedLinks() {
        // Collects the selected rows that hold Password2 data and joins their group URLs with
        // newlines; for example, two rows give "urlA\nurlB".
        List<Password2> entries = new ArrayList<Password2>();
        TableItem[] items = accessTable.getSelection();
        for (int i = 0; i < items.length; i++) {
            TableItem item = items[i];
            if (item.getData() instanceof Password2) {
                Password2 entry = (Password2) item.getData();
                entries.add(entry);
            }
        }
        String links = "";
        for (Iterator<Password2> iter = entries.iterator(); iter.hasNext();) {
            Password2 entry = iter.next();
            try {
                links += getModel().getFolder().buildGroupUrl(entry);
                if (iter.hasNext()) {
                    links += "\n";
                }
            } catch (ContentException e) {
                showError(new UserException(e));
            }
        }
        // Nothing is copied when no URL was built.
        if (!"".equals(links)) {
            AbstractCopyAction.copyText(copyLinkButton.getDisplay(), links);
        }
    }

    @Override
    public void onAction() {
        // The progress dialog is created before the blocking run, and every outcome closes it as
        // long as the shell still exists.
        final InfoDialog progressDialog = new InfoDialog(getShell(), new ResourceIcon(
                "statusbar/lock.png"), getModel().getChangeAccessMessage(), 65536);
        try {
            // On success, both the progress dialog and this dialog close; each branch touches the
            // shell only if it is not yet disposed.
            runBlocking(new ProcessCallable(this));
            if (!getShell().isDisposed()) {
                progressDialog.close();
                getShell().close();
            }
        } catch (UserException error) {
            if (!getShell().isDisposed()) {
                progressDialog.close();
                // The error display goes through asyncExec, so it runs after this handler returns
                // and after the progress dialog has closed.
                getDisplay().asyncExec(new ErrorDisplayTask(this, error));
            }
        } catch (InterruptedException ie) {
            // Restores the interrupt flag before reporting, so code further up the stack can still
            // see the interruption.
            Thread.currentThread().interrupt();
            if (!getShell().isDisposed()) {
                progressDialog.close();
                getDisplay().asyncExec(new InterruptDisplayTask(this, ie));
            }
        } catch (InvocationTargetException ite) {
            if (!getShell().isDisposed()) {
                progressDialog.close();
                getDisplay().asyncExec(new InvocationDisplayTask(this, ite));
            }
        }
    }

    final void selectEntry(Password2 entry) {
        // A null entry does nothing, not even a button update. Rows are matched with equals on
        // their data, and the first match replaces the current selection.
        if (entry != null) {
            for (TableItem item : accessTable.getItems()) {
                if (entry.equals(item.getData())) {
                    accessTable.setSelection(item);
                    break;
                }
            }
            updateEntryButtons();
        }
    }

    final void refreshAccessState() {
        try {
            // With the group radio on, an ancestor owner group locks web access on and keeps the
            // link table usable. Otherwise, the checkbox and the table both follow whether the
            // model has a secret link.
            if (groupButton.getSelection()) {
                if (hasInheritedEntry()) {
                    webAccessButton.setEnabled(false);
                    webAccessButton.setSelection(true);
                    accessTable.setEnabled(true);
                } else {
                    webAccessButton.setEnabled(true);
                    webAccessButton.setSelection(getModel().getSecretLink() != null);
                    accessTable.setEnabled(getModel().getSecretLink() != null);
                }
                // In the same way, any granted inherited candidate locks friend sharing on;
                // otherwise, sharing follows whether the friends table has any rows.
                if (hasExplicitAccess()) {
                    shareFriendsButton.setEnabled(false);
                    shareFriendsButton.setSelection(true);
                    friendsTable.setEnabled(true);
                } else {
                    shareFriendsButton.setEnabled(true);
                    boolean flag = hasFriendEntries();
                    shareFriendsButton.setSelection(flag);
                    friendsTable.setEnabled(flag);
                }
            } else {
                // With private or public selected, both checkboxes and both tables are disabled.
                shareFriendsButton.setEnabled(false);
                webAccessButton.setEnabled(false);
                friendsTable.setEnabled(false);
                accessTable.setEnabled(false);
            }
            // The toolbars are updated only when none of the checks above threw.
            updateEntryButtons();
            updateFolderButtons();
        } catch (ContentException ie) {
            // element not loaded yet: try again shortly
            if (ie.getCause() instanceof ElementNotYetArrivedException) {
                // Schedules RetryRefreshTask on the UI thread after 200 ms. Any other cause is
                // reported as a UserException and is not retried.
                getDisplay().timerExec(200, new RetryRefreshTask(this));
            } else {
                showError(new UserException(ie));
            }
        }
    }

    private boolean hasFriendEntries() {
        // Counts table rows, so the result reflects the last reloadFriendsTable rather than the
        // model itself.
        return friendsTable.getItems().length > 0;
    }

    /**
     * Despite its name, this is true when some granted candidate is not editable, i.e. inherited.
     */
    private boolean hasExplicitAccess() {
        // Checks users, groups and others in turn and stops at the first match.
        for (AccessCandidate candidate : ((AccessRights) getModel()).getUsers()) {
            if (candidate.isGranted() && !candidate.isEditable()) {
                return true;
            }
        }
        for (AccessCandidate candidate : ((AccessRights) getModel()).getGroups()) {
            if (candidate.isGranted() && !candidate.isEditable()) {
                return true;
            }
        }
        for (AccessCandidate candidate : ((AccessRights) getModel()).getOthers()) {
            if (candidate.isGranted() && !candidate.isEditable()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasInheritedEntry() {
        // Walks up from the folder's parent and stops at a null parent or at the group's node
        // space. It returns true if any ancestor it visits has an owner group; the folder itself
        // is not checked.
        FolderItem2 parent = getModel().getFolder().getParentItem();
        GroupModel groupModel = parent.getModel().getNodeSpace();
        for (; parent != null
                && !parent.equals(groupModel); parent = parent.getParentItem()) {
            if (parent.getOwnerGroup() != null) {
                return true;
            }
        }
        return false;
    }

    final void updateFolderButtons() {
        boolean canRemove = false;
        // Remove needs at least one selected row that holds an editable candidate, so a selection
        // of inherited rows alone cannot be removed. Add needs only the group radio.
        TableItem items[] = friendsTable.getSelection();
        for (int i = 0; i < items.length; i++) {
            TableItem testItem = items[i];
            if (testItem.getData() instanceof AccessCandidate
                    && ((AccessCandidate) testItem.getData()).isEditable()) {
                canRemove = true;
                break;
            }
        }
        addFriendButton.setEnabled(groupButton.getSelection());
        removeFriendButton.setEnabled(canRemove && groupButton.getSelection());
    }

    final void updateEntryButtons() {
        boolean canRemove = false;
        // Edit and remove are enabled only when the selection includes the row for the model's own
        // secret link; ancestor link rows never qualify.
        TableItem items[] = accessTable.getSelection();
        for (int i = 0; i < items.length; i++) {
            TableItem testItem = items[i];
            if (testItem.getData() instanceof Password2
                    && getModel().getSecretLink() != null
                    && getModel().getSecretLink().equals(testItem.getData())) {
                canRemove = true;
                break;
            }
        }
        canRemove &= groupButton.getSelection();
        editEntryButton.setEnabled(canRemove);
        removeEntryButton.setEnabled(canRemove);
        copyLinkButton.setEnabled(accessTable.getSelectionCount() > 0
                && groupButton.getSelection());
        // Add is offered only while there is no secret link, since the model keeps a single secret
        // link of its own.
        addEntryButton.setEnabled(getModel().getSecretLink() == null
                && groupButton.getSelection());
    }

    private void fillFolderRow(TableItem friendItem, AccessCandidate candidate) {
        String inherited = "";
        // A non-editable candidate is shown as inherited: it gets the localized suffix, a muted
        // color and the disabled inherited icon. Passing null restores the table's default
        // foreground.
        if (!candidate.isEditable()) {
            inherited = Messages.format(" ({0})", Messages.getString("AccessControlPanel.inherited"));
            friendItem.setForeground(getColorCache().getMutedColor());
            friendItem.setImage(friendInheritedIcon.getDisabledImage());
        } else {
            friendItem.setForeground(null);
            friendItem.setImage(friendIcon.getImage());
        }
        friendItem.setText(candidate.getSimpleName() + inherited);
        friendItem.setData(candidate);
    }

    private void fillEntryRow(TableItem item, Password2 entry) {
        String inherited = "";
        // Any entry other than the model's secret link counts as inherited, which covers every
        // ancestor row.
        if (getModel().getSecretLink() == null || !getModel().getSecretLink().equals(entry)) {
            inherited = Messages.format(" ({0})", Messages.getString("AccessControlPanel.inherited"));
            item.setImage(worldLinkInheritedIcon.getDisabledImage());
            item.setForeground(getColorCache().getMutedColor());
        } else {
            item.setForeground(null);
            item.setImage(worldLinkIcon.getImage());
        }
        String url;
        try {
            url = getModel().getFolder().buildGroupUrl(entry);
        } catch (ContentException ie) {
            // Shows "..." when the URL cannot be built. A not-yet-arrived element schedules
            // RetryRowTask after 200 ms; other errors leave the placeholder without a report.
            url = "...";
            if (ie.getCause() instanceof ElementNotYetArrivedException) {
                getDisplay().timerExec(200, new RetryRowTask(this));
            }
        }
        item.setText(url + inherited);
        item.setData(entry);
    }

    private ColorCache getColorCache() {
        // The cache is acquired on first use and released through a listener on the shell; the
        // null check keeps that listener from being added twice.
        if (colorCache == null) {
            colorCache = ColorCache.acquire(getDisplay());
            getShell().addDisposeListener(new ColorDisposeListener(this));
        }
        return colorCache;
    }

    final void reloadFriendsTable() {
        // Only granted candidates get a row, and within each half the order is users, then groups,
        // then others.
        friendsTable.removeAll();
        List<AccessCandidate> userCandidates = ((AccessRights) getModel())
                .getUsers();
        List<AccessCandidate> groupCandidates = ((AccessRights) getModel())
                .getGroups();
        List<AccessCandidate> publicCandidates = ((AccessRights) getModel())
                .getOthers();
        // inherited entries first, then the direct ones
        for (AccessCandidate candidate : userCandidates) {
            if (!candidate.isGranted() || candidate.isEditable()) {
                continue;
            }
            TableItem friendItem = new TableItem(friendsTable, SWT.NONE);
            fillFolderRow(friendItem, candidate);
        }
        for (AccessCandidate candidate : groupCandidates) {
            if (!candidate.isGranted() || candidate.isEditable()) {
                continue;
            }
            TableItem friendItem = new TableItem(friendsTable, SWT.NONE);
            fillFolderRow(friendItem, candidate);
        }
        for (AccessCandidate candidate : publicCandidates) {
            if (!candidate.isGranted() || candidate.isEditable()) {
                continue;
            }
            TableItem friendItem = new TableItem(friendsTable, SWT.NONE);
            fillFolderRow(friendItem, candidate);
        }
        for (AccessCandidate candidate : userCandidates) {
            if (!candidate.isGranted() || !candidate.isEditable()) {
                continue;
            }
            TableItem friendItem = new TableItem(friendsTable, SWT.NONE);
            fillFolderRow(friendItem, candidate);
        }
        for (AccessCandidate candidate : groupCandidates) {
            if (!candidate.isGranted() || !candidate.isEditable()) {
                continue;
            }
            TableItem friendItem = new TableItem(friendsTable, SWT.NONE);
            fillFolderRow(friendItem, candidate);
        }
        for (AccessCandidate candidate : publicCandidates) {
            if (!candidate.isGranted() || !candidate.isEditable()) {
                continue;
            }
            TableItem friendItem = new TableItem(friendsTable, SWT.NONE);
            fillFolderRow(friendItem, candidate);
        }
        // Both calls come after the fill because refreshAccessState reads the row count through
        // hasFriendEntries.
        updateFolderButtons();
        refreshAccessState();
    }

    final void reloadEntryTable() {
        // Returns early when the table is already disposed, for example when a delayed retry fires
        // after the dialog has closed.
        if (accessTable.isDisposed()) {
            return;
        }
        // Only the length of the old selection is used, to tell whether anything was selected
        // before the rows were cleared.
        TableItem[] oldItems = accessTable.getSelection();
        accessTable.removeAll();
        try {
            FolderItem2 parent = getModel().getFolder().getParentItem();
            Password2 last = null;
            // Walks up to the first GroupModel and adds each ancestor's owner group, skipping one
            // equal to the group added just before. For example, owner groups A, A, none, B give
            // rows A and B; only consecutive repeats are skipped.
            while (parent != null && !(parent instanceof GroupModel)) {
                Password2 entry = parent.getOwnerGroup();
                if (entry != null && !entry.equals(last)) {
                    TableItem item = new TableItem(accessTable, SWT.NONE);
                    fillEntryRow(item, entry);
                    last = entry;
                }
                parent = parent.getParentItem();
            }
        } catch (ContentException ie) {
            if (ie.getCause() instanceof ElementNotYetArrivedException) {
                getDisplay().timerExec(200, new RetryReloadTask(this));
            } else {
                showError(new UserException(ie));
            }
        }
        // The folder's own secret link is appended after the ancestors, so it is the last row; it
        // is added even when the ancestor walk failed.
        if (getModel().getSecretLink() != null) {
            TableItem item = new TableItem(accessTable, SWT.NONE);
            fillEntryRow(item, getModel().getSecretLink());
        }
        // With no earlier selection, the last row is selected, which is the secret link when one
        // exists. Otherwise, a table with exactly one row has that row selected.
        if (oldItems.length == 0 && accessTable.getItemCount() > 0) {
            accessTable.setSelection(accessTable.getItemCount() - 1);
        } else if (accessTable.getItemCount() == 1) {
            accessTable.setSelection(0);
        }
        updateEntryButtons();
        refreshAccessState();
    }

    @Override
    public void refresh2() {
        // The tables are rebuilt after the button states are set, and each reload reruns
        // refreshAccessState, so the checkboxes reflect the new rows.
        super.refresh2();
        updateButtons();
        refreshAccessState();
        reloadFriendsTable();
        reloadEntryTable();
    }

	public static void cancelDialog(ManageFolderAccessDialog dialog) throws UserException {
		// A static entry point that cancels the given dialog through its own onCancel.
		dialog.onCancel();
	}
}
