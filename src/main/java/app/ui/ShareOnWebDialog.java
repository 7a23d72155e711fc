/*
 * Shows the web link for a shared item and, while the share is still open to change, lets the user
 * set an access key for it. fillContent builds the title, a read-only link with a copy button, a
 * collapsible key editor and a hidden change-rights button. refresh then picks one of three states
 * from the share settings and fills those widgets. Key edits go through PasswordModifyListener,
 * which replaces sharePassword and calls refresh, so the link follows the typed key. onAction
 * either just closes, or hands the change to a background ShareTask together with a modal info
 * dialog.
 */
package app.ui;

import com.lanladex.presentation.dialog.AgainFooterPane;
import com.lanladex.presentation.dialog.DialogWindowFooterPane;
import com.lanladex.presentation.dialog.FooterPane;
import com.lanladex.presentation.widget.ExpandablePane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * <b>Web share dialog</b><br>
 */
public class ShareOnWebDialog extends BaseDialog<ShareOnWebDialog2> {

    /**
     * Browser context passed on to the access-rights dialog.
     */
    final BrowserContext target;

    /**
     * Key put into the link: null for public items, taken from the link when the owner has already
     * shared it, and replaced by PasswordModifyListener on each valid edit.
     */
    Password2 sharePassword;

    /**
     * Package-visible so that CopyLinkListener can read the link to copy.
     */
    Text linkText;

    private Label titleLabel;

    private ExpandablePane changePane;

    /**
     * Editable key field, read by PasswordModifyListener on every change.
     */
    Text keyText;

    /**
     * refresh sets this to false when the item is public or already shared by its owner; onAction
     * then only closes.
     */
    private boolean changeable = true;

    /**
     * Kept hidden and out of the layout until refresh shows it for public items or for
     * unrestricted own shares.
     */
    private Button changeButton;

    /**
     * refresh dereferences titleLabel, changePane and the other content widgets, so they must
     * already exist when the constructor reaches it.
     */
    public ShareOnWebDialog(Shell parent, ShareLink share, BrowserContext target) {
        super(parent, new ShareOnWebDialog2(share));
        this.target = target;
        refresh();
    }

    @Override
    protected Shell createShell(Shell parent, ShareOnWebDialog2 model, int style) {
        // Clears the SWT.RESIZE bit from the requested style, so the shell keeps a fixed size.
        Shell result = super.createShell(parent, model, style & ~SWT.RESIZE);
        GC gc = new GC(result);
        // Width comes from the font: 60 average characters plus 20 px. For example, 7 px
        // characters give 440, so the minimum size is 440 x 280.
        final int TOTAL_WIDTH = (gc.getFontMetrics().getAverageCharWidth() * 60) + 20;
        gc.dispose();
        result.setMinimumSize(TOTAL_WIDTH, 280);
        return result;
    }

    @Override
    protected FooterPane createFooterPane(Shell parent, Footer footers) {
        // Anonymous footer whose reload slot becomes a button to the access-rights dialog,
        // following the same steps as ApplyShareRightsListener.
        AgainFooterPane dialog = new DialogWindowFooterPane(this, parent, footers) {

            @Override
            protected Button getReloadButton() {
                Button result = createButton(SWT.ARROW_DOWN);
                result.setText(Messages.getString("ShareOnWebDialog.Button.LinkAccessRights"));
                result.addSelectionListener(new SelectionAdapter() {

                    @Override
                    public void widgetSelected(SelectionEvent ev) {
                        Composite parent = getShell().getParent();
                        Shell shell = (parent instanceof Shell) ? (Shell) parent : null;
                        try {
                            FacadeApplication.getRootApp().showAccessRights(shell, new ProgressDialog(ShareOnWebDialog.this.getModel().getShareSettings(), target));
                            // Closing happens only if showAccessRights returns normally; on a
                            // ContentException the dialog stays open and shows the error.
                            getShell().close();
                        } catch (ContentException ex) {
                            showError(new UserException(ex));
                        }
                    }
                });
                return result;
            }
        };
        dialog.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return dialog;
    }

    @Override
    protected void fillContent(Composite parent, ShareOnWebDialog2 model) {
        // A single column stacks, from top to bottom, the title, the link row, the change pane and
        // the change button.
        parent.setLayout(new GridLayout(1, false));
        titleLabel = WidgetFactory.createLabel(parent, SWT.WRAP);
        GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        GC gc = new GC(titleLabel);
        // The title wraps at about 60 average characters; each GC here is used only for measuring
        // and is disposed at once.
        gridData.widthHint = gc.getFontMetrics().getAverageCharWidth() * 60;
        gc.dispose();
        titleLabel.setLayoutData(gridData);

        Composite linkPanel = new Composite(parent, SWT.NONE);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridData.verticalIndent = 10;
        linkPanel.setLayoutData(gridData);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        linkPanel.setLayout(layout);

        Composite linkTextPanel = new Composite(linkPanel, SWT.NONE);
        linkTextPanel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        linkTextPanel.setLayout(layout);
        Label lbLink = WidgetFactory.createLabel(linkTextPanel, SWT.NONE);
        lbLink.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        lbLink.setFont(FontRegistry.getInstance().getLabelFont());
        lbLink.setText(Messages.getString("ShareOnWebDialog.Weblink"));

        linkText = WidgetFactory.createText(linkTextPanel, SWT.WRAP | SWT.READ_ONLY);
        gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gc = new GC(linkText);
        // The link field is hinted at 80 characters wide and wraps beyond that.
        gridData.widthHint = gc.getFontMetrics().getAverageCharWidth() * 80;
        gc.dispose();
        linkText.setLayoutData(gridData);

        Button btCopyToClipboard = WidgetFactory.createPlainButton(linkPanel, SWT.FLAT);
        btCopyToClipboard.setText(Messages.getString("ShareOnWebDialog.Button.Copy"));
        gridData = new GridData(SWT.RIGHT, SWT.TOP, false, false);
        gc = new GC(btCopyToClipboard);
        // The copy button is at least 76 px and grows only for longer labels: a 50 px label gives
        // 76, a 90 px label gives 90.
        gridData.widthHint = Math.max(76, gc.stringExtent(btCopyToClipboard.getText()).x);
        gc.dispose();
        btCopyToClipboard.setLayoutData(gridData);
        btCopyToClipboard.addSelectionListener(new CopyLinkListener(this));

        // color resources, released together with the contents
        final ColorCache colors = ColorCache.acquire(getDisplay());
        // The ColorCache used by the expandable pane is released when this content composite is
        // disposed.
        parent.addDisposeListener(new DisposeResourceListener(this, colors));

        // Change area
        changePane = new ExpandablePane(parent, colors, true);
        changePane.setTitle(Messages.getString("ShareOnWebDialog.Change"));
        changePane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        Composite infoContent = new Composite(changePane, SWT.NONE);
        changePane.setContent(infoContent);
        // The pane starts collapsed; expanding it triggers PaneShowListener, which refits the
        // shell.
        changePane.setExpanded(false);
        changePane.addListener(SWT.Expand, new PaneShowListener(this));
        layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        infoContent.setLayout(layout);
        Label keyLabel = WidgetFactory.createLabel(infoContent, SWT.NONE);
        keyLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        keyLabel.setText(Messages.getString("ShareOnWebDialog.Key"));
        keyLabel.setFont(FontRegistry.getInstance().getLabelFont());
        keyText = WidgetFactory.createText(infoContent, SWT.BORDER);
        gridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        gc = new GC(keyText);
        gridData.widthHint = gc.getFontMetrics().getAverageCharWidth() * 18;
        gc.dispose();
        keyText.setLayoutData(gridData);
        keyText.addModifyListener(new PasswordModifyListener(this));

        // Key change button
        changeButton = WidgetFactory.createPlainButton(parent, SWT.FLAT);
        changeButton.setText(Messages.getString("ShareOnWebDialog.ChangeButton"));
        // Hidden and excluded from the layout, so it takes no space until refresh reveals it.
        changeButton.setVisible(false);
        gridData = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
        gridData.verticalIndent = 10;
        gridData.exclude = true;
        gc = new GC(btCopyToClipboard);
        gridData.widthHint = Math.max(76, gc.stringExtent(changeButton.getText()).x);
        gc.dispose();
        changeButton.setLayoutData(gridData);
        changeButton.addSelectionListener(new ApplyShareRightsListener(this));
    }

    /**
     * True when the item's sharing is restricted; this decides whether the change button may
     * appear.
     */
    private boolean isLinkRestricted() {
        return getModel().getShareSettings().getItem().isRestricted();
    }

    /**
     * Refreshes the display.
     */
    final void refresh() {
        try {
            // There are three states: a public item, a link already shared by this owner, or a new
            // or parent-shared link whose key can still be edited.
            ShareLink link = getModel().getShareSettings();
            if (link.getItem().isPublic()) {
                // password may not change
                titleLabel.setText(Messages.getString("ShareOnWebDialog.Public", link.getTitle()));
                // For a public item no key is used, so the key editor is hidden and excluded from
                // the layout, and the change button is shown instead.
                changePane.setVisible(false);
                ((GridData) changePane.getLayoutData()).exclude = true;
                changePane.getParent().layout();
                // getLinkText below therefore receives null in this state.
                sharePassword = null;
                changeable = false;
                // Checked only with assertions enabled: a public item is expected never to be
                // restricted.
                assert !isLinkRestricted();
                ((GridData) changeButton.getLayoutData()).exclude = false;
                changeButton.setVisible(true);
                // The footer does not offer any option
                Composite parent = getFooterPane().getParent();
                // The footer is removed completely, and its parent is laid out again to reclaim
                // the space.
                getFooterPane().dispose();
                parent.layout();
            } else if (link.hasSecret() && link.getItem().isOwnLink()) {
                titleLabel.setText(Messages.getString("ShareOnWebDialog.AlreadyShared", link.getTitle()));
                changePane.setVisible(false);
                ((GridData) changePane.getLayoutData()).exclude = true;
                changePane.getParent().layout();
                // Shows the link's existing key; nothing can be edited here, so onAction only
                // closes.
                sharePassword = link.getAccessKey();
                changeable = false;
                // Restricted shares get no change button.
                if (!isLinkRestricted()) {
                    ((GridData) changeButton.getLayoutData()).exclude = false;
                    changeButton.setVisible(true);
                }
                // The footer does not offer any option
                Composite parent = getFooterPane().getParent();
                getFooterPane().dispose();
                parent.layout();
            } else {
                if (link.hasSecret() && !link.getItem().isOwnLink()) {
                    titleLabel.setText(Messages.getString("ShareOnWebDialog.SharedParent", link.getTitle()));
                } else {
                    titleLabel.setText(Messages.getString("ShareOnWebDialog.Shared", link.getTitle()));
                }
                // The first pass creates a fresh Password2; later passes keep the one set by
                // PasswordModifyListener.
                if (sharePassword == null) {
                    sharePassword = new Password2();
                }
                // keep the caret where it was after replacing the text
                int oldPosition = keyText.getCaretPosition();
                // setText fires the modify listener, which finds the text equal to the password
                // and so does not call refresh again.
                keyText.setText(sharePassword.getPassword());
                // The caret is clamped to the new length: a caret at 6 with 4-character text ends
                // at 4.
                keyText.setSelection(Math.min(oldPosition, keyText.getText().length()));
            }
            linkText.setText(link.getItem().getLinkText(sharePassword));
            // Repacks so the shell matches the changed texts and visibility.
            getShell().pack();
        } catch (ContentException ex) {
            // On a ContentException no widget is updated, and a RetryRunnable is scheduled on the
            // UI thread 300 ms later.
            Display display = getDisplay();
            // retry shortly
            display.timerExec(300, new RetryRunnable(this));
        }
    }

    @Override
    public void onAction() {
        // Public or already-shared links have nothing to change, so OK simply closes the dialog.
        if (!changeable) {
            getShell().close();
            return;
        }
        // OK stays disabled while the change is pending, which prevents a second submission.
        getFooterPane().getOkButton().setEnabled(false);
        InfoDialog dialog = new InfoDialog(getShell(), new ResourceIcon("statusbar/lock.png"), Messages.getString("ShareDialog.ChangingAccessright"), SWT.APPLICATION_MODAL);
        // Start background task
        TaskExecutor.SHARED.submit(new ShareTask(this, dialog));

    }

    /**
     * Static hook that ends the given dialog through its onCancel.
     */
    public static void commit(ShareOnWebDialog outer) throws UserException {
        outer.onCancel();
    }

}
