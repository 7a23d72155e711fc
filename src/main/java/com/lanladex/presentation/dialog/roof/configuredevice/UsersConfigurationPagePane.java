package com.lanladex.presentation.dialog.roof.configuredevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.ui.BaseCredentialTask;
import app.ui.CredentialTask;
import app.ui.EditSimpleUserPane;
import app.ui.EnterKeyListener;
import app.ui.FacadeApplication;
import app.ui.FeedbackDialogController;
import app.ui.UserException;
import app.ui.FocusHandler;
import app.ui.FontRegistry;
import app.ui.ImageRef;
import app.ui.IconFactory;
import app.ui.AddUserListener;
import app.ui.ApplyUsersListener;
import app.ui.Preferences;
import app.ui.RemoveUserListener;
import app.ui.ReloadRunnable;
import app.ui.ResourceIcon;
import app.ui.SelectorList;
import app.ui.StringUtil;
import app.ui.ToolBarVisibilityListener;
import app.ui.Messages;
import app.ui.UserChangeType;
import app.ui.EditSimpleUserFacade;
import app.ui.UserEntry;
import app.ui.UsersConfigurationPageFacade;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Displays the contents of BaseCredentialTask. Supports modifying and saving
 * auth manager state.
 *
 */
public class UsersConfigurationPagePane extends DeviceConfigurationPagePane {
    /**
     * Service instance in charge of reporting error messages.
     */
    private FeedbackDialogController errorDialog;

    /**
     * All the images created within this class.
     */
    private Set<ImageRef> disposableResources;

    /** Default icon that is used if there is no user icon for the user. */
    private ImageRef defaultUserIcon;

    /** Icon to edit a the user. */
    private ImageRef editIcon;

    /** Icon to remove a the user. */
    private ImageRef deleteIcon;

    /** Icon to indicate that the user is an administrator. */
    private ImageRef adminIcon;

    /** Map that maps login emails to user icons. */
    private Map<String, Image> imageCache;

    /** Toolbars controlling the edit and delete columns. */
    private List<ToolBar> toolBars;

    private Composite contentComposite;
    private Text inviteText;
    private Composite tableComposite;
    private ScrolledComposite scrolledComposite;
    private Composite rowsComposite;
    /**
     * Creates the pane.
     *
     * @param parent parent
     * @param m the authentication manager
     * @param selector the page selector
     */
    public UsersConfigurationPagePane(final Composite parent,
            final CredentialTask m, final SelectorList<DeviceConfigurationPagePane> selector) {
        super(parent, m, selector);
    }

    /**
     * Initializes resources for the pane.
     */
    private void initResources() {
        disposableResources = new HashSet<ImageRef>();
        imageCache = new HashMap<String, Image>();
        defaultUserIcon = new ResourceIcon("NEWSTYLE/user_24.png").obtain();
        disposableResources.add(defaultUserIcon);
        editIcon = (IconFactory.getPencilIcon()).obtain();
        disposableResources.add(editIcon);
        deleteIcon = (IconFactory.getCrossIcon()).obtain();
        disposableResources.add(deleteIcon);
        adminIcon = (IconFactory.getCrownIcon()).obtain();
        disposableResources.add(adminIcon);
        toolBars = new ArrayList<ToolBar>();
    }

    @Override
    public void buildContent(final Composite parent,
            final SelectorList<DeviceConfigurationPagePane> selector) {
        // Resources are created here rather than in the constructor, so every field they set is
        // null until buildContent runs; widgetDisposed relies on this having happened.
        initResources();
        parent.setLayout(new FillLayout());
        contentComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing =0;
        layout.verticalSpacing = 18;
        contentComposite.setLayout(layout);
        // The user table and invite bar are built only for a logged-in administrator; anyone else
        // sees just the status label explaining why.
        final boolean loggedIn = getModel().isLoggedIn()
                && getModel().isCurrentUserAdmin();
        // The invite row is shown only when the model reports changes are allowed; the status
        // label text in createStatusLabel follows the same three conditions, so changing one check
        // without the other makes the label disagree with the visible controls.
        boolean noInviteRow = loggedIn && getModel().hasChanges();
        createHeaderRow(contentComposite, noInviteRow);
        if (loggedIn) {
            createUserTable(contentComposite);
        }
    }

    private void createHeaderRow(final Composite parent,
            boolean noInviteRow) {
        Composite composite = new Composite(parent,SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 9;
        composite.setLayout(layout);
        createStatusLabel(composite);
        if (noInviteRow) {
            createInviteBar(composite);
            inviteText.forceFocus();
        }
    }

    /**
     * Creates the user rows depending on the contents of the user model.
     *
     * @param parent parent composite
     */
    private void createUserTable(final Composite parent) {
        tableComposite = new Composite(parent, SWT.BORDER);
        tableComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        GridLayout layout = new GridLayout(3, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        tableComposite.setLayout(layout);

        final Composite headerComposite = new Composite(tableComposite, SWT.NONE);
        headerComposite.setLayoutData(new GridData(GridData.FILL,
                GridData.CENTER, true, false, 3, 1));
        final Color headerColor = new Color(getDisplay(), new RGB(233,233,233));
        headerComposite.setBackground(headerColor);
        headerComposite.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(final DisposeEvent event) {
                headerColor.dispose();
            }
        });
        headerComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        GridLayout headerLayout = new GridLayout();
        headerLayout.marginHeight = 5;
        headerLayout.marginWidth = 10;
        headerComposite.setLayout(headerLayout);

        Label label = WidgetFactory.createLabel(headerComposite, SWT.NONE);
        label.setText(Messages.getString("UsersConfigurationPagePane.tableheader.name"));
        label.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 3, 1));
        label.setFont(FontRegistry.getInstance().getHeaderFont());
        scrolledComposite = new ScrolledComposite(tableComposite, SWT.V_SCROLL);
        scrolledComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        scrolledComposite.setBackground(tableComposite.getBackground());
        scrolledComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        scrolledComposite.addListener(SWT.Activate, new FocusHandler(this));
        // The scroll step is tripled, for example an increment of 10 pixels becomes 30.
        scrolledComposite.getVerticalBar().setIncrement(
                scrolledComposite.getVerticalBar().getIncrement() * 3);
        rebuildUserRows();
    }

    /**
     * Creates the user rows in combination with existing user table header.
     */
    private void rebuildUserRows() {
        // Rows can only be rebuilt once createUserTable has created the scrolled composite; before
        // that, and for non-admin users, this is a no-op.
        if (scrolledComposite!=null){
            // The old rows composite is disposed before a new one is created so repeated rebuilds
            // do not stack row sets inside the scrolled composite.
            if (rowsComposite!=null)
                rowsComposite.dispose();
            rowsComposite = new Composite(scrolledComposite, SWT.NONE);
            rowsComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
            rowsComposite.setLayout(new GridLayout(1, false));

            // The list is cleared because the toolbars of disposed rows must not stay reachable
            // from the mouse-move listeners of the new rows.
            toolBars.clear();
            // When changes are not allowed, rows the model no longer contains are hidden; deleted
            // entries are always skipped.
            final boolean showInvisibleRows = getModel().hasChanges();
            boolean first = true;
            for (UserEntry entry : getModel().listItems()) {
                // User row should display if either it is visible or the user
                // may need to change its visibility.
                if (entry.getState() == UserChangeType.DELETED
                        || !showInvisibleRows
                        && !getModel().containsItem(entry)) {
                    continue;
                }
                // Separators go only between rows, so n shown rows get n - 1 separators and an
                // empty list gets none.
                if (first) {
                    first = false;
                } else {
                    addSeparator(rowsComposite);
                }
                addUserRow(rowsComposite, entry);
            }
            // The content must be packed before setContent, since the scrolled composite sizes its
            // scroll range from the content's current size.
            rowsComposite.pack();
            scrolledComposite.setContent(rowsComposite);
            scrolledComposite.setExpandHorizontal(true);
            layout();
            redraw();
            update();
        }
    }

    /**
     * Adds a separator between two user rows.
     *
     * @param grid grid that displays the user rows
     */
    private void addSeparator(final Composite grid) {
        WidgetFactory.createLabel(grid, SWT.SEPARATOR | SWT.HORIZONTAL)
                .setLayoutData(
                        new GridData(GridData.FILL, GridData.CENTER, true, false));
    }

    /**
     * Adds the user row to the grid.
     *
     * @param grid grid containing the user rows
     * @param userEntry user row
     */
    private void addUserRow(final Composite grid, final UserEntry userEntry) {
        final String email = userEntry.getEmail();
        Composite backgroundComposite = new Composite(grid, SWT.NONE);
        backgroundComposite.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
        GridLayout bcLayout = new GridLayout(4, false);
        bcLayout.horizontalSpacing = 10;
        bcLayout.marginHeight = 0;
        backgroundComposite.setLayout(bcLayout);

        Label labelIcon = WidgetFactory.createLabel(backgroundComposite, SWT.NONE);
        labelIcon.setLayoutData(new GridData(SWT.LEFT, GridData.CENTER, false, false));
        labelIcon.setImage(loadUserIcon(userEntry.getLogin()));

        Label labelName = WidgetFactory.createLabel(backgroundComposite, SWT.NONE);
        labelName.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
        labelName.setForeground(getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
        labelName.setText(userDisplayName(userEntry));

        final ToolBar toolBar = new ToolBar(backgroundComposite, SWT.HORIZONTAL);
        toolBar.setLayoutData(new GridData(SWT.LEFT, GridData.CENTER, true, false));

        ToolItem itemEdit = new ToolItem(toolBar, SWT.PUSH);
        itemEdit.setImage(editIcon.getImage());
        // The edit and delete actions are enabled per row from the model, and the admin crown is
        // shown only where saveCredential returns true for the row's email.
        itemEdit.setEnabled(getModel().removeItem(userEntry));
        itemEdit.setToolTipText(Messages.getString("UsersConfigurationPagePane.tooltip.edit"));
        itemEdit.addSelectionListener(new AddUserListener(this, userEntry));

        ToolItem itemDel = new ToolItem(toolBar, SWT.PUSH);
        itemDel.setImage(deleteIcon.getImage());
        itemDel.setEnabled(getModel().addItem(userEntry));
        itemDel.setToolTipText(Messages.getString("UsersConfigurationPagePane.tooltip.delete"));
        itemDel.addSelectionListener(new RemoveUserListener(this, email, userEntry));

        Label labelAdmin = WidgetFactory.createLabel(backgroundComposite, SWT.NONE);
        labelAdmin.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
        labelAdmin.setAlignment(SWT.RIGHT);
        labelAdmin.setImage(adminIcon.getImage());
        labelAdmin.setVisible(getModel().saveCredential(email, true));

        // Toolbars start hidden; the mouse-move listener receives the shared list so it can switch
        // among all rows' toolbars when the pointer moves over a row.
        toolBars.add(toolBar);
        toolBar.setVisible(false);
        addMouseMoveHandler(backgroundComposite, toolBar, toolBars);
    }

    /**
     * This method defines the button that should be automatically triggered
     * when the user presses the Enter key.
     *
     * @return button
     */
    @Override
    public Button getDefaultButton() {
        // Hide the dummy button.
        Button button = new Button(contentComposite, SWT.NONE);
        button.setVisible(false);
        GridData layoutData = new GridData();
        layoutData.exclude = true;
        button.setLayoutData(layoutData);
        return button;
    }

    /**
     * Shows an error that occurred on invoking the service method.
     *
     * @param e exception
     */
    @Override
    public void showError(final UserException e) {
        // Errors reported after the shell is disposed are dropped silently.
        if (!isDisposed() && !getShell().isDisposed()) {
            // The dialog controller is created once, on the first error, and reused for later
            // errors; its modality is chosen from the platform at that time.
            if (errorDialog == null) {
                final Preferences preferences = FacadeApplication
                        .getService(Preferences.class);
                errorDialog = new FeedbackDialogController(getShell(),
                        SWT.BORDER | SWT.TITLE
                        | (preferences.isMacPlatform() ? SWT.APPLICATION_MODAL
                                : SWT.PRIMARY_MODAL));
                errorDialog.onError(e);
            } else {
                errorDialog.onError(e);
            }
        }
    }

    /**
     * Handles the input of a email address.
     *
     * @throws UserException
     */
    private void inviteUser() throws UserException {
        String inviteMail = inviteText.getText().trim();
        // Whitespace-only input is cleared and ignored without raising an error.
        if (inviteMail.length() == 0) {
            inviteText.setText("");
            return;
        }

        // When the model is not open for more users, the invite is refused with the too-many-users
        // message, which is passed the number 10.
        if (getModel().isOpen() == false) {
            throw new UserException(Messages.getString(
                    "UsersConfigurationPagePane.tooManyUsers",
                    10), false);
        }

        // The text box is cleared only for accepted input; invalid input stays in the box so the
        // user can correct it.
        if (UsersConfigurationPageFacade.isPlainEmail(inviteMail)) {
            // Valid Email.
            inviteText.setText("");
            getModel().readSecret(inviteMail);
            rebuildUserRows();
        } else {
            throw new UserException(Messages.getString(
                    "UsersConfigurationPagePane.invalidInput", inviteMail), false);
        }
    }

    /**
     * Removes the user from the model.
     *
     * @param user user to be removed
     * @throws UserException
     */
    private void removeUser(final UserEntry user) throws UserException {
        // A true result from deleteItem means the removal was refused, and the user is told the
        // last administrator cannot be removed; only on false is the entry updated.
        if (getModel().deleteItem(user)) {
            // Model should prevent user deleting himself if is the last
            // superuser.
            throw new UserException(Messages.getString(
                    "UsersConfigurationPagePane.error.lastAdmin", user), false);
        } else {
            try {
                getModel().updateItem(user);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Opens the dialog that lets the user modify the user.
     *
     * @param user user to be modified
     * @throws UserException
     */
    private void editUser(final UserEntry user) throws UserException {
        // Editing is checked with the same model call that enables the edit tool item, so a stale
        // button still cannot edit a locked entry.
        if (!getModel().removeItem(user)) {
            throw new UserException(Messages.getString(
                    "UsersConfigurationPagePane.error.modify", user), false);
        }
        final EditSimpleUserFacade item = getModel().openItem(user);
        EditSimpleUserPane userDlg = new EditSimpleUserPane(getShell(), item);
        userDlg.open();
        userDlg.onThirdChoice();
    }

    /**
     * Retrieves an icon to be displayed alongside a user.
     *
     * @param key the email key of the user
     * @return the image that represents the user
     */
    private Image loadUserIcon(final String key) {
        // Only loaded icons are cached; users without an icon get the shared default image each
        // time and trigger a new lookup on every call.
        Image image = imageCache.get(key);
        if (image == null) {
            ImageRef loadedImage = null;
            try {
                loadedImage = UsersConfigurationPageFacade
                        .findUserByContactName(key);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (loadedImage == null) {
                image = defaultUserIcon.getImage();
            } else {
                // The loaded image is scaled to 24 by 24 pixels to match the default icon, then
                // its source reference is disposed because only the scaled copy is kept.
                ImageData imageData = loadedImage.getImage().getImageData()
                        .scaledTo(24, 24);
                loadedImage.dispose();
                image = new Image(getDisplay(), imageData);
                imageCache.put(key, image);
            }
        }
        return image;
    }

    /**
     * Returns a display name for the specified user.
     *
     * @param userEntry user whose display name should be returned
     * @return display name
     */
    private String userDisplayName(final UserEntry userEntry) {
        if (!StringUtil.isEmpty(userEntry.getLogin())) {
            String contactName = UsersConfigurationPageFacade
                    .getContactKey(userEntry.getLogin());
            if (contactName == null) {
                contactName = userEntry.getLogin();
            } else {
                contactName += " (" + userEntry.getLogin() + ")";
            }
            return contactName;
        }
        return userEntry.getEmail();
    }

    @Override
    public void onPageHidden() {
        rebuildUserRows();
        // The invite text exists only when the invite bar was built, so it may be null here.
        if (inviteText != null) {
            inviteText.setFocus();
        }
    }

    /**
     * Creates a label that indicates if the user is connected or not.
     *
     * @param parent parent composite
     */
    private void createStatusLabel(final Composite parent) {
        final Label connectLabel = new Label(parent, SWT.NONE);
        connectLabel.setLayoutData(new GridData(GridData.FILL,
                GridData.CENTER, true, false,2, 1));
        final String connectText;
        if (getModel().isLoggedIn()) {
            if (getModel().isCurrentUserAdmin()) {
                if (getModel().hasChanges()) {
                    connectText = Messages.getString(
                            "UsersConfigurationPagePane.connectedAdmin");
                } else {
                    connectText = Messages.getString(
                            "UsersConfigurationPagePane.connectedRegular");
                }
            } else {
                connectText = Messages.getString(
                        "UsersConfigurationPagePane.missingUser");
            }
        } else {
            connectText = Messages.getString(
                    "UsersConfigurationPagePane.notconnected");
        }
        connectLabel.setText(connectText);
        connectLabel.setFont(FontRegistry.getInstance().getHeaderFont());
    }

    /**
     * Creates a text box that is used for inviting a new user.
     *
     * @param parent parent composite
     */
    private void createInviteBar(final Composite parent) {
        inviteText = new Text(parent, SWT.BORDER);
        inviteText.setLayoutData(new GridData(GridData.FILL,
                GridData.CENTER, true, false));
        inviteText.addKeyListener(new EnterKeyListener(this));
        inviteText.setMessage(Messages.getString(
                "UsersConfigurationPagePane.inviteMessage"));
        final Button inviteButton = new Button(parent, SWT.NONE);
        GridData gridData = new GridData(SWT.LEFT,
                GridData.CENTER, false, false);
        gridData.widthHint = 90;
        inviteButton.setLayoutData(gridData);
        inviteButton.setText(Messages.getString(
                "UsersConfigurationPagePane.invite"));
        inviteButton.addSelectionListener(new ApplyUsersListener(this));
        // The invite button becomes the shell's default button so pressing Enter anywhere in the
        // dialog triggers an invite.
        getShell().setDefaultButton(inviteButton);
    }

    @Override
    public void save() throws InterruptedException, UserException {
        try {
            getModel().save();
        } catch (UserException e) {
            // On a failed save the page is reloaded asynchronously so the rows reflect the model's
            // state, and the error is still rethrown to the caller.
            FacadeApplication.asyncExecWidget(contentComposite,
                    new ReloadRunnable(this));
            throw e;
        }
    }

    /**
     * Returns the underlying model.
     *
     * @return model - the associated {@link BaseCredentialTask}
     */
    public CredentialTask getModel() {
        return (CredentialTask) super.getDevice();
    }

    /**
     * Dispose resources when the pane is disposed.
     *
     * @param e disposed event
     */
    @Override
    public void widgetDisposed(final DisposeEvent e) {
        // Icons obtained in initResources are released here; cached user images were created by
        // this class and must be disposed separately, while the shared default image is never put
        // in the cache and so is not disposed twice.
        for (ImageRef disposable : disposableResources) {
            if (disposable != null) {
                disposable.dispose();
            }
        }
        // Pictures need to be freed separately.
        for (Image image : imageCache.values()) {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * Adapts the toolbar by the handler so that it follows the move events of the
     * parent widget.
     *
     * @param composite parent composite
     * @param toolBar toolbar
     * @param toolBars toolbars
     */
    private static void addMouseMoveHandler(final Composite composite, final ToolBar toolBar, final List<ToolBar> toolBars) {
        // The listener is attached to the row composite, so it only reacts while the pointer is
        // over that row.
        composite.addListener(SWT.MouseMove, new ToolBarVisibilityListener(toolBars, toolBar));
    }

    @Override
    public BaseCredentialTask getDevice() {
        return getModel();
    }

    // Accessors used by the listener classes.

    public static ScrolledComposite accessScrolledComposite(final UsersConfigurationPagePane pane) {
        return pane.scrolledComposite;
    }

    public static void accessEditUser(final UsersConfigurationPagePane pane, final UserEntry user)
            throws UserException {
        pane.editUser(user);
    }

    public static void accessRebuildUserRows(final UsersConfigurationPagePane pane) {
        pane.rebuildUserRows();
    }

    public static void accessRemoveUser(final UsersConfigurationPagePane pane, final UserEntry user)
            throws UserException {
        pane.removeUser(user);
    }

    public static void accessInviteUser(final UsersConfigurationPagePane pane) throws UserException {
        pane.inviteUser();
    }
}
