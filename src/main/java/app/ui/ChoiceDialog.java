/*
 * Shows a modal choice dialog for a ListRequest. It offers three radio options labelled with the
 * request's replace, insert and skip texts, and adds a checkbox in backup mode. BaseDialog drives
 * the steps: createShell sets up the shell, and fillContent builds the widgets and keeps them in
 * the fields. onAction then passes the three radio states and the checkbox state back through the
 * model's setDecision.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ChoiceDialog extends BaseDialog<ListRequest> {

    public ChoiceDialog(Shell parent, ListRequest model) {
        super(parent, model);
    }

    @Override
    protected Shell createShell(Shell parent, ListRequest model, int style) {
        Shell shell = super.createShell(parent, model, style);
        // Keeps the resizable shell from shrinking below 400 by 280 pixels.
        shell.setMinimumSize(400, 280);
        return shell;
    }

    public int getStyle() {
    	// Business and personal feature sets get a bordered title bar without the standard dialog
    	// trim. Every other case uses dialog trim with both primary and application modality. Both
    	// variants stay resizable.
    	ClientFeatures features = FacadeApplication.getService(ClientFeatures.class);
    	if (features.isBusiness() || features.isPersonal()) {
        	return SWT.BORDER | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL;
    	} else {
        	return SWT.DIALOG_TRIM | SWT.RESIZE | SWT.PRIMARY_MODAL | SWT.APPLICATION_MODAL;
    	}
    }

    @Override
    protected void fillContent(Composite parent, ListRequest model) {
        parent.setLayout(new GridLayout(1, false));
        GridData gridData = (GridData) WidgetFactory.createWrappedLabel(parent, WidgetFactory.escapeMnemonics(model.getMessage()))
                .getLayoutData();
        // Caps the wrapped message label's preferred width at 400, so long messages wrap instead
        // of widening the dialog.
        gridData.widthHint = 400;
        
        firstOptionButton = WidgetFactory.createButton(parent, model.getReplaceOption(), SWT.RADIO);
        ((GridData) firstOptionButton.getLayoutData()).horizontalIndent = 7;
        
        secondOptionButton = WidgetFactory.createButton(parent, model.getInsertOption(), SWT.RADIO);
        ((GridData) secondOptionButton.getLayoutData()).horizontalIndent = 7;

        thirdOptionButton = WidgetFactory.createButton(parent, model.getSkipOption(), SWT.RADIO);
        ((GridData) thirdOptionButton.getLayoutData()).horizontalIndent = 7;
        
        
        // When the request is not of the same type, the first option is disabled and the second is
        // preselected, so one radio always starts selected.
        if (model.isSameType()) {
        	firstOptionButton.setSelection(true);
		} else {
			firstOptionButton.setEnabled(false);
			secondOptionButton.setSelection(true);
		}
                        
        WidgetFactory.createFillLabel(parent, true);

        // extraCheckbox stays null outside backup mode; onAction allows for this by passing false
        // in that case.
        if (model.isBackupMode()) {
            extraCheckbox = WidgetFactory.createCheckbox(parent, false, model
                    .getRememberText(), 1);
        	
            ((GridData) extraCheckbox.getLayoutData()).grabExcessHorizontalSpace = true;  
            ((GridData) extraCheckbox.getLayoutData()).horizontalAlignment = GridData.FILL;            
        }
    }

    @Override
    protected void onAction() {
        getModel().setDecision(firstOptionButton.getSelection(), secondOptionButton.getSelection(), thirdOptionButton.getSelection(),
                extraCheckbox != null && extraCheckbox.getSelection());
    }

    private Button firstOptionButton;
    private Button secondOptionButton;
    private Button thirdOptionButton;
    private Button extraCheckbox;
}
