/*
 * Builds the body of a dialog about a dropped file, using the file name and options from
 * DropMetaDialogModel. It shows a wrapping message and, only when the model allows resizing, a
 * checkbox whose state NotAgainListener copies into notAgain for callers to read through
 * isNotAgain.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DropMetaDialog extends BaseDialog<DropMetaDialogModel> {

    public DropMetaDialog(Shell shell, DropMetaDialogModel dropmetadialogmodel) {
        super(shell, dropmetadialogmodel);
    }

    @Override
    protected void fillContent(Composite composite, DropMetaDialogModel dropmetadialogmodel) {
        GridLayout gridlayout = new GridLayout();
        gridlayout.marginWidth = 0;
        gridlayout.marginHeight = 0;
        composite.setLayout(gridlayout);
        // The wrap style together with the 380-pixel width hint makes long messages break onto
        // several lines instead of widening the dialog.
        Label label = WidgetFactory.createLabel(composite, SWT.WRAP);
        GridData griddata = new GridData(SWT.FILL, SWT.FILL, true, false);
        griddata.widthHint = 380;
        label.setLayoutData(griddata);
        // Ampersands in the file name are escaped because SWT labels treat a single & as a
        // mnemonic marker and would hide it.
        label.setText(Messages.getString("DropMetaDialog.Message", Formatter.escapeAmpersands(dropmetadialogmodel.getFileName())));
        // Without resizing there is no checkbox, so notAgain keeps its default of false.
        if (dropmetadialogmodel.isResizeAllowed()) {
            Button button = WidgetFactory.createPlainButton(composite, SWT.CHECK);
            button.setText(Messages.getString("DropMetaDialog.NotAgain"));
            button.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
            button.addSelectionListener(new NotAgainListener(this, button));
        }
    }

    public boolean isNotAgain() {
        return notAgain;
    }

    /**
     * Package-private so NotAgainListener can write it directly.
     */
    boolean notAgain;
}
