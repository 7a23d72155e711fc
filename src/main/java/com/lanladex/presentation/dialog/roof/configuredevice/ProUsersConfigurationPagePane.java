/*
 * Builds a users configuration page with a status label and, for a logged-in admin, a table of
 * users beside a vertical add/edit/delete toolbar, plus an invite-by-email row when the facade
 * reports changes. User data comes from the device, cast to SharedFolderFacade. Each table row
 * holds its UserEntry as item data, which selection, edit and delete read back later. Separate
 * listener classes reach the private methods and fields through public static accessors at the end
 * of the class. buildContent must run before anything else, because it creates the icons, the
 * image cache, the table and the tool items that other methods use; widgetDisposed releases the
 * icons and cached images.
 */
package com.lanladex.presentation.dialog.roof.configuredevice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.ui.UserEditDialog;
import app.ui.AddUserFacade;
import app.ui.BaseCredentialTask;
import app.ui.CredentialTask;
import app.ui.EditSimpleUserPane;
import app.ui.FacadeApplication;
import app.ui.FeedbackDialogController;
import app.ui.FontRegistry;
import app.ui.IconFactory;
import app.ui.ImageRef;
import app.ui.Preferences;
import app.ui.ProUserAddListener;
import app.ui.ProUserColumnSortListener;
import app.ui.ProUserDoubleClickListener;
import app.ui.ProUserEditListener;
import app.ui.ProUserEnterKeyListener;
import app.ui.ProUserIconPainter;
import app.ui.ProUserRemoveListener;
import app.ui.ProUserResizeListener;
import app.ui.ProUsersApplyListener;
import app.ui.ProUsersSelectionListener;
import app.ui.ResourceIcon;
import app.ui.SelectorList;
import app.ui.SharedFolderFacade;
import app.ui.Messages;
import app.ui.EditSimpleUserFacade;
import app.ui.UserEntry;
import app.ui.UserException;
import app.ui.UsersConfigurationPageFacade;
import app.ui.WidgetFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Version of the users configuration page for Pro users.
 * 
 */
public class ProUsersConfigurationPagePane extends DeviceConfigurationPagePane {

	/**
	 * Icon references obtained in initResources; widgetDisposed disposes every one of them.
	 */
	private Set<ImageRef> disposableResources;
	private ImageRef defaultUserIcon;
    private ImageRef addIcon;
    private ImageRef editIcon;
    private ImageRef deleteIcon;
    private ImageRef adminIcon;
    
    /**
     * Scaled 16x16 contact images keyed by contact name, created in loadUserIcon and disposed in
     * widgetDisposed. The shared default icon is never stored here.
     */
    private Map<String,Image> imageCache;
    
    private Composite contentComposite;
    private Composite sizingComposite;
    private Table table;
    private ToolItem editItem;
    private ToolItem addItem;
    private ToolItem deleteItem;
    private FeedbackDialogController errorDialog;
    /**
     * Set from the buildContent argument.
     */
    private SelectorList<DeviceConfigurationPagePane> pageSelector;
    private Text inviteText;
    
	/**
	 * -1 means no row; read and written only through the static accessors.
	 */
	private int selectedRow = -1;
	private boolean layoutEnabled = true;
	/**
	 * -1 means no sort column; other values match the "columnid" data (0 to 4) set on the table
	 * columns.
	 */
	private int sortColumnId = -1;
	private boolean sortAscending = true;
	
	public ProUsersConfigurationPagePane(Composite parent,CredentialTask device, SelectorList<DeviceConfigurationPagePane> pageSelector) {
		super(parent,device,pageSelector);
	}
	
	/**
	 * Every obtained reference goes into disposableResources so it is released on dispose. This
	 * must run before createUserTable, which puts these icons on the tool items.
	 */
	private void initResources() {
		disposableResources = new HashSet<ImageRef>();
		imageCache = new HashMap<String, Image>();
		
		defaultUserIcon = new ResourceIcon("NEWSTYLE/user_16.png").obtain();
		disposableResources.add(defaultUserIcon);
		
		addIcon = IconFactory.getPlusIcon().obtain();
		disposableResources.add(addIcon);
		editIcon = IconFactory.getPencilIcon().obtain();
		disposableResources.add(editIcon);
		deleteIcon = IconFactory.getCrossIcon().obtain();
		disposableResources.add(deleteIcon);
		adminIcon = IconFactory.getCrownIcon().obtain();
		disposableResources.add(adminIcon);
	}
	
	
	@Override
	public void buildContent(Composite parent, SelectorList<DeviceConfigurationPagePane> pageSelector) {
		// Resources come first because the table and toolbar built below need them.
		this.pageSelector = pageSelector;
		initResources();
        parent.setLayout(new FillLayout());
        contentComposite = new Composite(parent, SWT.NONE);
        contentComposite.setLayout(new GridLayout(1, false));
		
		createStatusLabel();
		// Without login and admin rights only the status label is shown and table stays null;
		// resizeColumns checks for that.
		if (getFacade().isLoggedIn() && getFacade().isCurrentUserAdmin()) {
			createUserTable();
			addListedUsers();
			if (getFacade().hasChanges()) {
				createInviteRow();
			}
		}
        resizeColumns();
	}
	
	/**
	 * When the facade has changes, every listed user gets a row; otherwise only users the facade
	 * reports through containsItem are shown.
	 */
	private void addListedUsers() {
		boolean expectChanges = getFacade().hasChanges();
		for (UserEntry user : getFacade().listItems()) {
			if (expectChanges || getFacade().containsItem(user)) {
				addRow(user.getLogin());
			}
		}
		resizeColumns();
	}
	/**
	 * Lays out a two-column grid: the table fills the left cell and the toolbar sits top-left in
	 * the right cell.
	 */
	private void createUserTable() {
		Composite tableComposite = new Composite(contentComposite, SWT.NONE);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gridLayout = new GridLayout(2, false);
		tableComposite.setLayout(gridLayout);
        //table and actions column  
        table = WidgetFactory.createTable(tableComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
        table.addSelectionListener(new ProUsersSelectionListener(this));
        table.setLinesVisible(false);
        table.setHeaderVisible(true);
        GridData gd= new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.heightHint = 171;
		// Takes the width hint from sizingComposite's GridData when that composite exists.
		if (sizingComposite!=null) {
        	gd.widthHint = ((GridData)sizingComposite.getLayoutData()).widthHint;
        }
        table.setLayoutData(gd);
        // Column 0 has zero width and cannot be resized; it is forced back to 0 in resizeColumns.
        // Every column carries a "columnid" value equal to its index.
        TableColumn sortcolumn = new TableColumn(table,SWT.NONE, 0);
        sortcolumn.setWidth(0);
        sortcolumn.setResizable(false);
        sortcolumn.setData("columnid",Integer.valueOf(0));
    	
        // Fixed 25px icon column; resizeColumns subtracts the same 25px before splitting the rest.
        TableColumn tc=new TableColumn(table,SWT.NONE, 1);
        tc.setWidth(25);
        tc.setResizable(false);
        tc.setAlignment(SWT.LEFT);
        tc.setData("columnid", Integer.valueOf(1));
        
        TableColumn col=new TableColumn(table, SWT.NONE, 2);
        col.setText(Messages.getString("UsersConfigurationPagePane.tableheader.name"));
        col.setAlignment(SWT.LEFT);
        col.setWidth(110);
        col.setData("columnid", Integer.valueOf(2));
        
        col=new TableColumn(table, SWT.NONE, 3);
        col.setText(Messages.getString("UsersConfigurationPagePane.tableheader.wualaname"));
        col.setAlignment(SWT.LEFT);
        col.setWidth(110);
        col.setData("columnid", Integer.valueOf(3));
        
        col=new TableColumn(table, SWT.NONE, 4);
        col.setText(Messages.getString("UsersConfigurationPagePane.tableheader.email"));
        col.setAlignment(SWT.LEFT);
        col.setWidth(110);
        col.setData("columnid", Integer.valueOf(4));
        
        // Items are painted by a custom handler; the admin icon is made available to it through
        // getAdminIcon.
        table.addListener(SWT.PaintItem, new ProUserIconPainter(this));
        table.addMouseListener(new ProUserDoubleClickListener(this));

        //Toolbar
        ToolBar editBar = new ToolBar(tableComposite, SWT.VERTICAL|SWT.FLAT);
        editBar.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        
        addItem = new ToolItem(editBar, SWT.PUSH);
        addItem.setImage(addIcon.getImage());
        addItem.addSelectionListener(new ProUserAddListener(this));
        addItem.setToolTipText(Messages.getString("UsersConfigurationPagePane.tooltip.add"));
        // Adding is possible only while changes are allowed and the facade can take more users;
        // updateToolItems and showAddUserDialog apply the same rule.
        addItem.setEnabled(getFacade().hasChanges() && getFacade().canAddMore());
        
        editItem = new ToolItem(editBar, SWT.PUSH);
        editItem.setImage(editIcon.getImage());
        editItem.addSelectionListener(new ProUserEditListener(this));
        editItem.setToolTipText(Messages.getString("UsersConfigurationPagePane.tooltip.edit"));
        
        deleteItem = new ToolItem(editBar, SWT.PUSH);
        deleteItem.setImage(deleteIcon.getImage());
        deleteItem.addSelectionListener(new ProUserRemoveListener(this));
        deleteItem.setToolTipText(Messages.getString("UsersConfigurationPagePane.tooltip.delete"));
        // The resize listener can call resizeColumns through callResizeColumns so the column split
        // follows the table width.
        table.addControlListener(new ProUserResizeListener(this));
                
        //sorter
        ProUserColumnSortListener sorter=new ProUserColumnSortListener(this);
        table.getColumn(2).addListener(SWT.Selection,  sorter);
        TableColumn lanladexNameColumn=table.getColumn(3);
        lanladexNameColumn.addListener(SWT.Selection, sorter);
        TableColumn emailColumn=table.getColumn(4);
        emailColumn.addListener(SWT.Selection, sorter);
        TableColumn iconColumn=table.getColumn(1);
        iconColumn.addListener(SWT.Selection, sorter);
        
        // Nothing is selected yet, so this disables edit and delete.
        updateToolItems();
	}
	
	/**
	 * Edit and delete are enabled only when exactly one row is selected and the facade allows that
	 * action on the row's UserEntry. Zero rows, or more than one, disable both.
	 */
	private void updateToolItems() {
		TableItem[] sel = table.getSelection();
        if (sel.length==1) {
        	UserEntry e=(UserEntry)sel[0].getData();
        	if (getFacade().canEdit(e)) {
        		editItem.setEnabled(true);
        	} else {
        		editItem.setEnabled(false);
        	}
        	if (getFacade().canDelete(e)) {
       			deleteItem.setEnabled(true);
        	} else {
        		deleteItem.setEnabled(false);
        	}
        } else {
        	editItem.setEnabled(false);
       		deleteItem.setEnabled(false);
        }
        addItem.setEnabled(getFacade().hasChanges() && getFacade().canAddMore());
        // When changes are allowed but the user limit is reached, the add tooltip explains why the
        // button is disabled instead of showing the normal hint.
        if (getFacade().hasChanges() && !getFacade().canAddMore()) {
        	addItem.setToolTipText(Messages.getString("UsersConfigurationPagePane.tooManyUsers",10));
        } else {
        	addItem.setToolTipText(Messages.getString("UsersConfigurationPagePane.tooltip.add"));
        }
	}
	
	private void showAddUserDialog() throws UserException {
		// Refuses before any dialog opens, so the dialog never starts when the limit is reached.
		if (!getFacade().canAddMore()) throw new UserException(Messages.getString("UsersConfigurationPagePane.tooManyUsers",10),false);
		AddUserFacade facade=getFacade().createAddUserFacade();
		UserEditDialog dialog=new UserEditDialog(getShell(), facade);
		dialog.open();
		// Blocks until the dialog returns a result. A row is added only when the dialog facade
		// reports success, and it is looked up by the returned login.
		dialog.waitForResult();
		if (facade.isSuccess()) {
			addRow(facade.getLogin());
		}
		addItem.setEnabled(getFacade().hasChanges() && getFacade().canAddMore());
	}
	/**
	 * Label spanning both columns, then the input field and the invite button on the next line.
	 */
	private void createInviteRow() {
		Composite c=new Composite(contentComposite, SWT.NONE);
		c.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth=0;
		c.setLayout(gl);
		Label i=new Label(c, SWT.NONE);
		GridData igd = new GridData(SWT.BEGINNING,SWT.CENTER, true,false);
		igd.horizontalSpan = 2;
		i.setLayoutData(igd);
		i.setText(Messages.getString("ProUsersConfigurationPagePane.inviteByMail"));
		inviteText= new Text(c, SWT.BORDER);
		inviteText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		inviteText.addKeyListener(new ProUserEnterKeyListener(this));
		inviteText.setMessage(Messages.getString("UsersConfigurationPagePane.inviteMessage"));
		Button btn=new Button(c, SWT.NONE);
		GridData gd = new GridData(SWT.LEFT,SWT.CENTER, false,false);
		gd.widthHint = 90;
		btn.setLayoutData(gd);
		btn.setText(Messages.getString("UsersConfigurationPagePane.invite"));
		btn.addSelectionListener(new ProUsersApplyListener(this));
		// Making the button the shell default means Enter in the shell triggers the invite, as the
		// key listener on the field also can.
		getShell().setDefaultButton(btn);
	}
	
	@Override
	public void showError(UserException e) {
		// Skips reporting when the pane or its shell is already disposed, because the dialog needs
		// a live shell.
		if (!isDisposed() && !getShell().isDisposed()) {
	        // The feedback dialog is created lazily once and reused. Its modality depends on the
	        // platform.
	        if (errorDialog==null) {
	        	Preferences p = FacadeApplication.getService(Preferences.class);
	        	// On Mac the dialog is application modal; elsewhere it is primary modal.
	        	errorDialog = new FeedbackDialogController(getShell(),SWT.BORDER | SWT.TITLE | (p.isMacPlatform()?SWT.APPLICATION_MODAL:SWT.PRIMARY_MODAL));
	        	errorDialog.onError(e);
	        } else {
	        	errorDialog.onError(e);
	        }
		}
	}

	
	/**
	 * Gets the "hidden" default for the dialog
	 */
	@Override
	public Button getDefaultButton() {
		// Each call creates a new invisible button; gd.exclude keeps it from taking space in the
		// grid layout.
		Button defB= new Button(contentComposite,SWT.NONE);
		defB.setVisible(false);
		GridData gd = new GridData();
		gd.exclude = true;
		defB.setLayoutData(gd);
		return defB;
	}
	
	/**
	 * Input is trimmed first. Whitespace-only input such as "   " just clears the field. A plain
	 * email clears the field and adds a row. Anything else stays in the field and throws an error
	 * that quotes the value.
	 */
	private void inviteFromField() throws UserException {
		String value=inviteText.getText().trim();
		if (value.length()==0) {
			inviteText.setText("");
			return;
		}
		if (UsersConfigurationPageFacade.isPlainEmail(value)) {
			String s=value;
			inviteText.setText("");				
			// The facade's readSecret result, not the typed address, is the key passed to addRow
			// and findItem.
			addRow(getFacade().readSecret(s));
		} else {
			throw new UserException(Messages.getString("UsersConfigurationPagePane.invalidInput",value),false);
		}
	}
	
	/**
	 * Column 2 shows the login with the contact icon, column 3 the lanladex account and column 4
	 * the email. Storing the entry as item data lets updateToolItems, editRow and the listeners
	 * find it again.
	 */
	private void addRow(String s) {
		UserEntry entry = getFacade().findItem(s, false);
		TableItem item = new TableItem(table, SWT.NONE);
		item.setText(2, entry.getLogin());
		item.setText(4, entry.getEmail());
		item.setText(3, entry.getLanladexAccount());
		Image img = loadUserIcon(entry.getLanladexAccount());
		if (img!=null) {
			item.setImage(2, img);
		}
		item.setData(entry);
	}
	
	/**
	 * Rewrites the texts from the entry already stored on the item, so changes made in the edit
	 * dialog show up. The image is replaced only when a non-null image is returned.
	 */
	private void refreshRow(TableItem item) {
		UserEntry entry = (UserEntry)item.getData();
		item.setText(2, entry.getLogin());
		item.setText(4, entry.getEmail());
		item.setText(3, entry.getLanladexAccount());
		Image img = loadUserIcon(entry.getLanladexAccount());
		if (img!=null) {
			item.setImage(2, img);
		}
	}
	
	/**
	 * Looks in the cache first. On a miss, the contact's image is fetched, copied at 16x16,
	 * cached, and the fetched reference is disposed because only the copy is kept.
	 */
	private Image loadUserIcon(String contact) {
		Image img = imageCache.get(contact);
		if (img == null) {
			ImageRef defImg = null;
			try {
				defImg = UsersConfigurationPageFacade.findUserByContactName(contact);
			} catch (InterruptedException e) {
			    Thread.currentThread().interrupt();
			}
			if (defImg != null) {
				ImageData idata = defImg.getImage().getImageData().scaledTo(16, 16);
				defImg.dispose();
				img = new Image(getDisplay(),idata);
				imageCache.put(contact,img);
			} else {
				// The default icon is not cached, so a later call for the same contact tries the
				// lookup again.
				img = defaultUserIcon.getImage();
			}
		}
		return img;
	}
	
	/**
	 * Removing the last admin is refused with an error.
	 */
	private void removeUser(UserEntry user) throws UserException {
		if (getFacade().isLastAdmin(user)) {
			throw new UserException(Messages.getString("UsersConfigurationPagePane.error.lastAdmin",user),false);
		}
		// The share is loaded first so that the share check and the confirmation can use it.
		getFacade().loadShare(user);
		if (user.getShare() != null && getFacade().isSoleUserAccess(user)) {
			// Asks for confirmation only when the user has a share that only this user can access.
			// The answer is stored on the entry before deleteUser receives it.
			user.setRemovalConfirmed(FacadeApplication.getRootApp().confirm(
					getShell(), Messages.getString("UsersConfigurationPagePane.removeConfirmation.title"),
					Messages.getString("UsersConfigurationPagePane.removeConfirmation.removeShare",user.getShare().getName())));
		}
		getFacade().deleteUser(user);
	}
	
	private void editRow(TableItem item) throws UserException {
		UserEntry user = (UserEntry)item.getData();
		// Rows without an entry are ignored; rows whose entry cannot be edited raise an error.
		if (user!=null) {
			if (getFacade().canEdit(user)) {
				EditSimpleUserFacade model = getFacade().openItem(user);
				EditSimpleUserPane dialog=new EditSimpleUserPane(getShell(), model);
				dialog.open();
				// Waits for the dialog to close, then refreshes the row whatever the outcome.
				dialog.waitForResult();
				refreshRow(item);
			} else {
				throw new UserException(Messages.getString("UsersConfigurationPagePane.error.modify", user), false);
			}
		}
	}
	
	private void resizeColumns() {
		if (table != null) {
        	TableColumn[] columns = table.getColumns();
        	int tableWidth = table.getSize().x;
        	// A width of 0 means the table has not been laid out yet, so the columns keep the
        	// widths set when they were created.
        	if (tableWidth != 0) {
	        	int scrollbarwidth = hasVerticalBar() ? table.getVerticalBar().getSize().x : 0;
	        	// The name, lanladex-name and email columns share the width left after the fixed 25px
	        	// icon column in a 30/40/30 split. The email column also gives up the scrollbar
	        	// width plus 5px. For a 525px table with a 17px scrollbar: nameWidth = 150, emailWidth = 200 - 17
	        	// - 5 = 178, lanladexNameWidth = 150.
	        	int nameWidth = (tableWidth - 25) * 30/100;
	        	int emailWidth = (tableWidth - 25) * 40/100 - scrollbarwidth - 5;
	        	int lanladexNameWidth = (tableWidth - 25) * 30/100;
	        	// Column 1 keeps its fixed 25px and column 0 stays hidden.
	        	columns[0].setWidth(0);
	        	columns[2].setWidth(nameWidth);
	        	columns[4].setWidth(emailWidth);
	        	columns[3].setWidth(lanladexNameWidth);
        	}
		}
    }

	private boolean hasVerticalBar() {
    	// Any difference between the client-area width and the bounds width is taken to mean that
    	// a vertical scrollbar is showing.
    	return (table.getClientArea().width!=table.getBounds().width);
	}

	/**
	 * Follows the same login and admin checks as buildContent, picking one of three messages.
	 */
	private void createStatusLabel() {
		Composite c = new Composite(contentComposite, SWT.NONE);
        GridLayout gl = new GridLayout(1, false);
        gl.marginWidth = 0;
        c.setLayout(gl);
        Label description = new Label(c, SWT.NONE);
        description.setLayoutData(new GridData(SWT.BEGINNING,SWT.CENTER, true,false));
        String text;
        if (!getFacade().isLoggedIn()) {
        	text = Messages.getString("UsersConfigurationPagePane.notconnected");
        } else if (!getFacade().isCurrentUserAdmin()) {
        	text = Messages.getString("UsersConfigurationPagePane.missingUser");
        } else {
        	text = Messages.getString("ProUsersConfigurationPagePane.connected");
        }
        description.setText(text);
        description.setFont(FontRegistry.getInstance().getSystemFont());
    }
               
	@Override
	public void save() throws InterruptedException, UserException {
		// Saving is delegated entirely to the facade.
		getFacade().save();
	}

	/**
	 * The device given to the constructor must be a SharedFolderFacade, or this cast throws
	 * ClassCastException.
	 */
	public SharedFolderFacade getFacade() {
		return (SharedFolderFacade)super.getDevice();
	}

	//dispose resources
	@Override
	public void widgetDisposed(DisposeEvent e) {
		for (ImageRef ref: disposableResources) {
			if (ref!=null) ref.dispose();
		}
		for (Image img: imageCache.values()) {
			if (img!=null) img.dispose();
		}
	}

	@Override
	public BaseCredentialTask getDevice() {
		return getFacade();
	}

	// Static accessors for the page's private members
	public static void callUpdateToolItems(ProUsersConfigurationPagePane pane) {
		pane.updateToolItems();
	}

	public static ImageRef getAdminIcon(ProUsersConfigurationPagePane pane) {
		return pane.adminIcon;
	}

	public static Table getTable(ProUsersConfigurationPagePane pane) {
		return pane.table;
	}

	public static void callEditRow(ProUsersConfigurationPagePane pane, TableItem item) throws UserException {
		pane.editRow(item);
	}

	public static void callResizeColumns(ProUsersConfigurationPagePane pane) {
		pane.resizeColumns();
	}

	public static void callShowAddUserDialog(ProUsersConfigurationPagePane pane) throws UserException {
		pane.showAddUserDialog();
	}

	public static void callRemoveUser(ProUsersConfigurationPagePane pane, UserEntry user) throws UserException {
		pane.removeUser(user);
	}

	public static int getSelectedRow(ProUsersConfigurationPagePane pane) {
		return pane.selectedRow;
	}

	/**
	 * Returns the value just stored.
	 */
	public static boolean setLayoutEnabled(ProUsersConfigurationPagePane pane, boolean layoutEnabled) {
		pane.layoutEnabled = layoutEnabled;
		return layoutEnabled;
	}

	public static boolean isLayoutEnabled(ProUsersConfigurationPagePane pane) {
		return pane.layoutEnabled;
	}

	public static void callRefreshRow(ProUsersConfigurationPagePane pane, TableItem item) {
		pane.refreshRow(item);
	}

	/**
	 * Returns the value just stored.
	 */
	public static int setSelectedRow(ProUsersConfigurationPagePane pane, int selectedRow) {
		pane.selectedRow = selectedRow;
		return selectedRow;
	}

	public static void callInviteFromField(ProUsersConfigurationPagePane pane) throws UserException {
		pane.inviteFromField();
	}

	public static int getSortColumnId(ProUsersConfigurationPagePane pane) {
		return pane.sortColumnId;
	}

	public static void setSortColumnId(ProUsersConfigurationPagePane pane, int sortColumnId) {
		pane.sortColumnId = sortColumnId;
	}

	public static boolean isSortAscending(ProUsersConfigurationPagePane pane) {
		return pane.sortAscending;
	}

	public static void setSortAscending(ProUsersConfigurationPagePane pane, boolean sortAscending) {
		pane.sortAscending = sortAscending;
	}

}
