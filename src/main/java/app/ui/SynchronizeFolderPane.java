/*
 * Builds a dialog for choosing the local folder to sync. A sync direction combo is added when the
 * model reports that a merge is needed. The model holds the path and validates it. refresh2 shows
 * the path again and re-runs validation after each model change. browseFolder writes a chosen
 * folder back into the model.
 */
package app.ui;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SynchronizeFolderPane extends BaseDialog<SyncDialogFacade> {
    private Text pathText;
    private Button browseButton;
    /**
     * Stays null unless a merge is needed, so code that reads it must allow for null.
     */
    Combo syncTypeCombo;

    public SynchronizeFolderPane(Shell shell, SyncDialogFacade facade) {
        super(shell, facade);
        // Validation runs first and may focus OK; focusing the browse button afterwards overrides
        // that, so the dialog opens on the browse button.
        showPendingMessage();
        this.browseButton.setFocus();
    }

    @Override
    protected Shell createShell(Shell shell, SyncDialogFacade dialogFacade, int i) {
        Shell createShell = super.createShell(shell, dialogFacade, i);
        // Minimum size keeps the path field, the button and the optional combo visible.
        createShell.setMinimumSize(400, 250);
        return createShell;
    }

    @Override
    protected void fillContent(Composite composite, SyncDialogFacade facade) {
        // Three columns hold the label, path field and browse button. The optional sync type label
        // and combo then wrap onto a second row.
        composite.setLayout(new GridLayout(3, false));
        Label label = WidgetFactory.createLabel(composite, SWT.NONE);
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        label.setText(WidgetFactory.escapeMnemonics(Messages.getString("SynchronizeLanladexFolderDialog.LocalFolder")));
        // The path field is read-only; the path changes only through the folder dialog.
        this.pathText = WidgetFactory.createText(composite, SWT.BORDER | SWT.READ_ONLY);
        this.pathText.setText(facade.getLocalPath());
        this.pathText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        this.browseButton = WidgetFactory.createPlainButton(composite, SWT.PUSH);
        this.browseButton.setText(Messages.getString("SynchronizeLanladexFolderDialog.SelectFolder"));
        GridData gridData = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
        // Width is computed from the button's text, so the localized label fits.
        gridData.widthHint = WidgetFactory.computeButtonWidth(this.browseButton);
        this.browseButton.setLayoutData(gridData);
        this.browseButton.addSelectionListener(new ActionSelectionListener(this));
        if (getModel().isMergeNeeded()) {
            Label syncTypeLabel = WidgetFactory.createLabel(composite, 128);
            syncTypeLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
            syncTypeLabel.setText(Messages.getString("BackupPropertiesWindow.SyncType") + ":");
            this.syncTypeCombo = WidgetFactory.createCombo(composite, SWT.READ_ONLY);
            this.syncTypeCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            this.syncTypeCombo.setItems(getModel().getDirectionLabels());
            // The first direction label is preselected, and FolderSelectionAdapter receives later
            // changes.
            this.syncTypeCombo.select(0);
            this.syncTypeCombo.setEnabled(true);
            this.syncTypeCombo.addSelectionListener(new FolderSelectionAdapter(this));
        }
    }

    @Override
    protected void showPendingMessage() {
        // A null result means the input is valid, and focus goes to OK. Otherwise the type and
        // message are queued as the pending message, and the superclass shows it.
        ValidationResult validate = getModel().validate();
        if (validate != null) {
            setPendingMessage(validate.getType(), validate.getMessage());
        } else {
            getFooterPane().getOkButton().setFocus();
        }
        super.showPendingMessage();
    }

    @Override
    public void refresh2() {
        super.refresh2();
        // The path is set as it is, abbreviated to a limit of 50.
        this.pathText
                .setText(Formatter.abbreviate(getModel().getLocalPath(), 50));
        // Validation is re-run after the path update, so the message and the footer buttons
        // reflect the new path.
        showPendingMessage();
        getFooterPane().refresh();
    }

    final void browseFolder() {
        DirectoryDialog directoryDialog = new DirectoryDialog(getShell());
        // Starts the dialog at the nearest existing folder of the current path.
        directoryDialog.setFilterPath(FileUtil.nearestExistingPath(getModel().getLocalPath()));
        directoryDialog.setText(Messages.getString("SynchronizeLanladexFolderDialog.SelectPathTitle"));
        directoryDialog.setMessage(Messages.getString("SynchronizeLanladexFolderDialog.SelectPathMessage"));
        String open = directoryDialog.open();
        // A cancelled dialog returns null, and a path that no longer exists is ignored, so the
        // model changes only to an existing folder.
        if (open != null && new File(open).exists()) {
            getModel().setLocalPath(open);
        }
    }
}
