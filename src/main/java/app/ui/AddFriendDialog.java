/*
 * Shows one candidate friend as a single-row, six-column table, with a message box and an avatar
 * picture below it, and sends the typed message through the facade when the dialog is confirmed.
 * fillContent lays out the widgets and attaches the table listeners. populateTable then adds the
 * columns and the one row. populateTable needs userTable, which only fillContent creates, so
 * fillContent must have run by the time the constructor body calls it. TableTooltipListener and
 * MouseDownHandler get this dialog and read userTable directly, so they rely on the column order
 * set in populateTable.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class AddFriendDialog extends BaseDialog<AddFriendDialogFacade> {
    private Text messageText;
    /**
     * Package-private so TableTooltipListener can read the cell bounds of the first row.
     */
    Table userTable;

    public AddFriendDialog(final Shell shell,
                           final AddFriendDialogFacade model) {
        super(shell, model);
        this.getFooterPane().getOkButton().setFocus();
        populateTable();
    }

    @Override
    protected void fillContent(final Composite pane,
                               final AddFriendDialogFacade model) {
        // Two columns: the table spans both, and the second row holds the message text on the left
        // and the avatar on the right.
        pane.setLayout(new GridLayout(2, false));
        userTable = WidgetFactory.createTable(pane, SWT.NO_SCROLL |
                SWT.READ_ONLY);
        userTable
                .setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        ((GridData) userTable.getLayoutData()).horizontalSpan = 2;
        userTable.setHeaderVisible(true);
        addTableListeners();
        messageText = WidgetFactory.createTextWithValue(pane, getModel()
                .getDefaultText(), 1, SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
        // The box is sized to seven text lines of the field's own font; with a font height of 15
        // pixels the heightHint is 105.
        int h7lines = 7 * lineHeight(messageText);
        GridData gdShortMsg = new GridData(SWT.FILL, SWT.CENTER, true, true);
        gdShortMsg.heightHint = h7lines;
        messageText.setLayoutData(gdShortMsg);
        // Typed input stops at 120 characters, and that text is what onAction sends.
        messageText.setTextLimit(120);


        Label picLabel = WidgetFactory.createLabel(pane, SWT.CENTER
                | SWT.BORDER);
        picLabel.setImage(getModel().loadFriendAvatar());
        GridData gdPic = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        // Fixed 96 by 96 box, so the avatar image does not resize the layout.
        gdPic.heightHint = 96;
        gdPic.widthHint = 96;
        picLabel.setLayoutData(gdPic);
        
    }

    @Override
    protected int getStyle() {
    	// The close button is left out of the style only when the platform code equals 1; the
    	// border and title are kept in both cases.
    	return FacadeApplication.getService(ClientFeatures.class).getPlatform() == 1 ? 
    	       SWT.BORDER | SWT.TITLE :
    	       SWT.BORDER | SWT.CLOSE | SWT.TITLE;
    }

    private void addTableListeners() {
        userTable.addMouseMoveListener(new TableTooltipListener(this));
        userTable.addMouseListener(new MouseDownHandler(this));
    }


    private void populateTable() {
        AddFriendDialogFacade dialogModel = getModel();
        final StorageNode newFriend = dialogModel.getFriend();
        // Columns are created in this order: icon, name, birthday, flag, gender, info. The cell
        // indices 0 to 5 used below and in TableTooltipListener depend on this order.
        TableColumn userIcon = new TableColumn(userTable, SWT.NONE);
        userIcon.setWidth(24);
        userIcon.setToolTipText(Messages.getString("AddFriendDialog.UserIcon"));
        TableColumn username = new TableColumn(userTable, SWT.NONE);
        username.setWidth(130);
        username.setText(Messages.getString("AddFriendDialog.Username"));
        TableColumn birthday = new TableColumn(userTable, SWT.NONE);
        birthday.setWidth(100);
        birthday.setText(Messages.getString("AddFriendDialog.Birthday"));
        TableColumn countryFlag = new TableColumn(userTable, SWT.NONE);
        countryFlag.setWidth(24);
        countryFlag.setToolTipText(Messages.getString("AddFriendDialog.Country"));
        TableColumn gender = new TableColumn(userTable, SWT.NONE);
        gender.setWidth(24);
        gender.setToolTipText(Messages.getString("AddFriendDialog.Gender"));
        TableColumn userInfo = new TableColumn(userTable, SWT.NONE);
        userInfo.setWidth(24);
        userInfo.setToolTipText(Messages.getString("AddFriendDialog.UserInfo"));

        // The row is created before any loader runs, so if an ItemLookupException is thrown the
        // row stays in the table with only the cells set before the failure.
        try {
            TableItem item = new TableItem(userTable, SWT.NONE);
            item.setImage(0, dialogModel.loadFriendIcon());
            item.setText(1, newFriend.getDisplayName());
            item.setText(2, newFriend.getBirthday());
            // The country code is used as the icon name to look up the flag image.
            item.setImage(3, dialogModel.loadIconByName(newFriend
                    .getCountry().getCode()));
            item.setImage(4, dialogModel.loadIconByIndex(newFriend
                    .getGender()));
            item.setImage(5, dialogModel.loadDefaultIcon());

        } catch (ItemLookupException e) {
        }

    }


    @Override
    protected void onAction() throws UserException {
        // Sends the current contents of the message box; a UserException from the facade passes
        // out of onAction to the caller.
        getModel().sendRequest(messageText.getText());
    }

    @Override
    public void refresh2() {
        
        
    }

    /**
     * Measures one line of text in the control's font, using a temporary GC that draws on the
     * control.
     */
    private int lineHeight(final Control cmp) {
        final GC myGC = new GC(cmp);
        try {
            myGC.setFont(cmp.getFont());
            return myGC.getFontMetrics().getHeight();
        } finally {
            // Disposing in finally frees the native GC even if reading the font metrics throws.
            myGC.dispose();
        }
    }
}
