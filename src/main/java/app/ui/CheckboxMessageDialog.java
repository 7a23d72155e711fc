/*
 * Shows an information icon, a wrapped message and, when the model supplies text for it, a
 * checkbox whose state is written back to the model by CheckboxListener. The shell gets a minimum
 * size, and the message label is sized to about sixty average characters so long messages wrap
 * instead of widening the dialog. Opening waits until the shell is disposed, so the model's answer
 * and checkbox state are final once open returns.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CheckboxMessageDialog extends BaseDialog<ControlRequest> {
    
    public CheckboxMessageDialog(final ControlRequest model, Shell parent) {
        super(parent, model);
    }
    
    @Override
    protected Shell createShell(Shell parent, ControlRequest model, int style) {
        Shell tempShell = super.createShell(parent, model, style);
        tempShell.setMinimumSize(400, 140);
        
        return tempShell;
    }
    
    @Override
    protected void fillContent(final Composite parent, final ControlRequest model) {
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 15;
        layout.verticalSpacing = 15;
        parent.setLayout(layout);
        
        
        
        // The icon spans two rows, so the message and the checkbox below it both sit in the second
        // grid column.
        WidgetFactory.createImageLabel(parent, this.getDisplay().getSystemImage(SWT.ICON_INFORMATION)).setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 2));
        final Label label = WidgetFactory.createLabel(parent, SWT.WRAP);
        label.setText(WidgetFactory.escapeMnemonics(this.getModel().getMessage()));
        GridData textData = new GridData(SWT.FILL, SWT.FILL, true, false);
        GC gc = new GC(label);
        // Width hint is sixty average character widths of the label's font; with 7-pixel
        // characters, for example, the label is laid out 420 pixels wide and wraps beyond that.
        textData.widthHint = 60 * gc.getFontMetrics().getAverageCharWidth();
        gc.dispose();
        label.setLayoutData(textData);
        addCheckbox(parent);
    }
    
    @Override
    protected void onAction() throws InterruptedException, OperationException, TaskAbortException, UserException{
        super.onAction();
        // Marks the model confirmed only after the superclass action returned without throwing.
        this.getModel().setAnswer(true);
    }

    private void addCheckbox(final Composite parent) {
        String message = this.getModel().getAgainText();
        // With no again-text there is no checkbox, and the model's checked flag keeps whatever
        // value it already had.
        if (message != null) {
            Button checkbox = WidgetFactory.createButton(parent, message, SWT.CHECK);
            // The box starts from the model's current checked value, not from a fixed default.
            checkbox.setSelection(this.getModel().isChecked());
            checkbox.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, true, false));
            checkbox.addSelectionListener(new CheckboxListener(this, checkbox));
        }
    }
    

    @Override
    public void open() {
        super.open();

        WidgetFactory.blockUntilDisposed(this.getShell());
    }
}
