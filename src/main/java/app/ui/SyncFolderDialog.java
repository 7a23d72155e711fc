/*
 * Asks for a folder name in one text field and validates it while the user types. The modify and
 * focus listeners copy the text into the model and call refresh2, which runs refresh. A validation
 * result is shown at once when the field lacks focus; while it has focus, a DelayedValidationTask
 * validates again after 1.5 seconds and shows the message then. A null result shows whatever
 * message is pending, and the footer pane is refreshed after every check.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SyncFolderDialog extends BaseDialog<CreateFolderDialogModel> {

    Text folderText;

    public SyncFolderDialog(Shell parent, CreateFolderDialogModel model) {
        super(parent, model);
    }

    @Override
    protected Shell createShell(Shell parent, CreateFolderDialogModel model, final int style) {
        final Shell shell = super.createShell(parent, model, style);
        shell.setMinimumSize(400, 233);
        return shell;
    }

    @Override
    protected void fillContent(final Composite parent, final CreateFolderDialogModel model) {
        parent.setLayout(new GridLayout(2, false));

        final Label locationLabel = WidgetFactory.createLabel(parent, SWT.NONE);
        locationLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        final String text = Messages.getString("SynchronizeLanladexFolderDialog.LanladexFolder");
        locationLabel.setText(WidgetFactory.escapeMnemonics(text));

        folderText = WidgetFactory.createText(parent, SWT.BORDER);
        folderText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        folderText.addModifyListener(new FolderTextModifyListener(this));
        folderText.addFocusListener(new FolderTextFocusListener(this));
    }

    @Override
    protected void setInitialFocus(){
        // Setting the text fires the modify listener, so the starting parent name is stored in the
        // model and validated right away.
        folderText.setText(getModel().getParentName());
        // Selecting the whole text means the first keystroke replaces the suggested name.
        folderText.selectAll();
        folderText.setFocus();

    }

    private void refresh() {
        final ValidationResult result = this.getModel().validate();
        if(result != null && !this.folderText.isFocusControl()) {
            this.setPendingMessage(result.getType(), result.getMessage());
            this.showPendingMessage();
        } else if(result != null) {
            // show the validation message only after a delay while the user is still typing
            TaskExecutor.SHARED.schedule(1500L, new DelayedValidationTask(this));
        } else {
            this.showPendingMessage();
        }

        getFooterPane().refresh();
    }

    @Override
    public void refresh2() {
        this.refresh();
    }

}
